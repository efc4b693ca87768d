/*
 * Receives a video container's moves into and out of full screen, each before it happens, and its
 * start and stop.
 */
package com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.video;

public interface IVideoContainerViewListener {

	void videoWillStartFullScreen(VideoContainerView videoContainerView);

	void videoWillEndFullScreen(VideoContainerView videoContainerView);

	void videoStarted(VideoContainerView videoContainerView, boolean inFullScreen);

	void videoStopped(VideoContainerView videoContainerView);
}
