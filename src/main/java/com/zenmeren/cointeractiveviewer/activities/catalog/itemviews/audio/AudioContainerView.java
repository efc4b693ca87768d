package com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.audio;

import android.content.Context;
import android.widget.FrameLayout;

import com.zenmeren.cointeractiveviewer.model.pageitem.PageAudioItem;

/**
 * Plays an audio item of the page.
 */
public class AudioContainerView extends FrameLayout {

	public AudioContainerView(Context context) {
		super(context);
	}

	public PageAudioItem getPageAudioItem() {
		throw new UnsupportedOperationException("#9");
	}

	public boolean isPlaying() {
		throw new UnsupportedOperationException("#9");
	}

	public void playAudio() {
		throw new UnsupportedOperationException("#9");
	}

	public void stopAudio() {
		throw new UnsupportedOperationException("#9");
	}

	public void resumeAudio() {
		throw new UnsupportedOperationException("#9");
	}

	public void pauseAudio() {
		throw new UnsupportedOperationException("#9");
	}
}
