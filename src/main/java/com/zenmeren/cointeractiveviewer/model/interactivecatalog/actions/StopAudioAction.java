/*
 * Built for type="StopAudio"; it holds only the itemId read by ItemCatalogAction.
 */
package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Stops an audio item.
 */
public class StopAudioAction extends ItemCatalogAction {

	public StopAudioAction(DOMElementWithMemory element) {
		super(element);
	}
}
