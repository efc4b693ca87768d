package com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.video;

import android.content.Context;
import android.widget.FrameLayout;

import com.zenmeren.cointeractiveviewer.model.pageitem.PageVideoItem;

/**
 * Plays a video item of the page, in its frame or full screen.
 */
public class VideoContainerView extends FrameLayout {

	public VideoContainerView(Context context) {
		super(context);
	}

	public PageVideoItem getPageVideoItem() {
		throw new UnsupportedOperationException("#9");
	}

	public void changeOrientation() {
		throw new UnsupportedOperationException("#9");
	}

	public void playVideo() {
		throw new UnsupportedOperationException("#9");
	}

	public void stopVideo() {
		throw new UnsupportedOperationException("#9");
	}

	public void resumeVideo() {
		throw new UnsupportedOperationException("#9");
	}

	public void pauseVideo() {
		throw new UnsupportedOperationException("#9");
	}
}
