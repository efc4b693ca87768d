/*
 * Built for type="PlayVideo"; it holds only the itemId read by ItemCatalogAction.
 */
package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Plays a video item.
 */
public class PlayVideoAction extends ItemCatalogAction {

	public PlayVideoAction(DOMElementWithMemory element) {
		super(element);
	}
}
