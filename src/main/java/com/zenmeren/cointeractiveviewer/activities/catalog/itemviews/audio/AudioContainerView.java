/*
 * Wraps one MediaPlayer for a page's audio item. Each play builds a new player on the item's file,
 * and stop releases it, so each view holds at most one player. Pause and resume act on the current
 * player.
 */
package com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.FrameLayout;

import com.zenmeren.cointeractiveviewer.model.pageitem.PageAudioItem;
import com.zenmeren.commons.utils.LogUtils;

import java.io.IOException;

/**
 * Plays an audio item of the page.
 */
public class AudioContainerView extends FrameLayout {

	private final PageAudioItem pageAudioItem;
	private MediaPlayer mediaPlayer;

	public AudioContainerView(Context context, PageAudioItem pageAudioItem) {
		super(context);
		this.pageAudioItem = pageAudioItem;
	}

	public PageAudioItem getPageAudioItem() {
		return pageAudioItem;
	}

	public boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	/**
	 * Plays the audio from its start.
	 */
	public void playAudio() {
		// Releases any earlier player first, so a replay starts over instead of overlapping the
		// old one.
		stopAudio();
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(pageAudioItem.getAudioFile().getAbsolutePath());
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			// A failed load is only logged; the caller is not told.
			LogUtils.e(e);
		}
	}

	public void stopAudio() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public void resumeAudio() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	public void pauseAudio() {
		if (isPlaying()) {
			mediaPlayer.pause();
		}
	}
}
