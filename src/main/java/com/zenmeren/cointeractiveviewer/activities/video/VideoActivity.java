/*
 * Plays the video at the EXTRA_VIDEO_URI extra in a full-width VideoView, centred on the
 * EXTRA_BACKGROUND_COLOR background, with a media controller.
 */
package com.zenmeren.cointeractiveviewer.activities.video;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zenmeren.cointeractiveviewer.activities.CatalogContentActivity;

/**
 * Plays a video catalog (EXTRA_VIDEO_URI) with its controls, on EXTRA_BACKGROUND_COLOR.
 */
public class VideoActivity extends CatalogContentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout layout = new FrameLayout(this);
		// Falls back to black when no colour extra is given.
		layout.setBackgroundColor(getIntent().getIntExtra("EXTRA_BACKGROUND_COLOR", Color.BLACK));
		VideoView videoView = new VideoView(this);
		videoView.setMediaController(new MediaController(this));
		layout.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(layout);
		videoView.setVideoURI((Uri) getIntent().getParcelableExtra("EXTRA_VIDEO_URI"));
		// VideoView holds the start request and begins playback once the media is prepared.
		videoView.start();
	}
}
