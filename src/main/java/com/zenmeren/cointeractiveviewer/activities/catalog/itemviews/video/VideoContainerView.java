/*
 * Holds a VideoView filling this frame. A click while the video plays moves this view from its
 * page parent to the full-screen parent, saving the parent and layout params, and a click in full
 * screen puts it back. The listener hears of each move first. Stopping, or the video finishing,
 * ends full screen and tells the listener.
 */
package com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.zenmeren.cointeractiveviewer.model.pageitem.PageVideoItem;

/**
 * Plays a video item of the page in its frame. A touch while it plays takes it full screen over the
 * viewer's root layout, and back.
 */
public class VideoContainerView extends FrameLayout {

	private final PageVideoItem pageVideoItem;
	private final IVideoContainerViewListener listener;
	private final ViewGroup fullScreenParent;
	private final VideoView videoView;
	/**
	 * True between a play or resume and the next stop; it makes stopVideo act only once.
	 */
	private boolean started;
	/**
	 * Saved on entering full screen and read back by endFullScreen.
	 */
	private ViewGroup frameParent;
	private ViewGroup.LayoutParams frameLayoutParams;

	public VideoContainerView(Context context, PageVideoItem pageVideoItem, IVideoContainerViewListener listener, ViewGroup fullScreenParent) {
		super(context);
		this.pageVideoItem = pageVideoItem;
		this.listener = listener;
		this.fullScreenParent = fullScreenParent;
		videoView = new VideoView(context);
		addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				// Completion goes through stopVideo, so full screen ends and the listener hears of
				// the stop.
				stopVideo();
			}
		});
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// A click when neither in full screen nor playing does nothing.
				if (isFullScreen()) {
					endFullScreen();
				} else if (videoView.isPlaying()) {
					VideoContainerView.this.listener.videoWillStartFullScreen(VideoContainerView.this);
					// The frame's parent and params are kept, so endFullScreen can return the view
					// to the same frame.
					frameParent = (ViewGroup) getParent();
					frameLayoutParams = getLayoutParams();
					frameParent.removeView(VideoContainerView.this);
					VideoContainerView.this.fullScreenParent.addView(VideoContainerView.this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				}
			}
		});
	}

	public PageVideoItem getPageVideoItem() {
		return pageVideoItem;
	}

	public boolean isFullScreen() {
		// Full screen is judged by which parent the view has, not by a flag.
		return getParent() == fullScreenParent;
	}

	private void endFullScreen() {
		listener.videoWillEndFullScreen(this);
		fullScreenParent.removeView(this);
		// Re-added with its old params, as the parent's last child.
		frameParent.addView(this, frameLayoutParams);
	}

	/**
	 * Lays the full-screen video out again over the turned screen.
	 */
	public void changeOrientation() {
		requestLayout();
	}

	public void playVideo() {
		// The path is set on every play, so playback starts from the file's beginning.
		videoView.setVideoPath(pageVideoItem.getVideoFile().getAbsolutePath());
		videoView.start();
		started = true;
		listener.videoStarted(this, isFullScreen());
	}

	public void stopVideo() {
		if (started) {
			started = false;
			videoView.stopPlayback();
			if (isFullScreen()) {
				endFullScreen();
			}
			// Told only after full screen has ended.
			listener.videoStopped(this);
		}
	}

	public void resumeVideo() {
		videoView.start();
		// Marked started so that a later stopVideo runs.
		started = true;
	}

	public void pauseVideo() {
		videoView.pause();
	}

	public boolean isPlaying() {
		return videoView.isPlaying();
	}
}
