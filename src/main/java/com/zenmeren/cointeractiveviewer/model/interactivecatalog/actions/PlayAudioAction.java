package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Plays an audio item, or only starts it when it is not playing.
 */
public class PlayAudioAction extends ItemCatalogAction {

	private final boolean playOnlyIfStopped;

	public PlayAudioAction(DOMElementWithMemory element) {
		super(element);
		playOnlyIfStopped = element.getAttributeAsBoolean("playOnlyIfStopped", false);
	}

	public boolean isPlayOnlyIfStopped() {
		return playOnlyIfStopped;
	}
}
