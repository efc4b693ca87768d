/*
 * Built for type="PauseVideo"; it holds only the itemId read by ItemCatalogAction.
 */
package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Pauses a video item.
 */
public class PauseVideoAction extends ItemCatalogAction {

	public PauseVideoAction(DOMElementWithMemory element) {
		super(element);
	}
}
