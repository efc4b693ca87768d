/*
 * Built for type="PauseAudio"; it holds only the itemId read by ItemCatalogAction.
 */
package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Pauses an audio item.
 */
public class PauseAudioAction extends ItemCatalogAction {

	public PauseAudioAction(DOMElementWithMemory element) {
		super(element);
	}
}
