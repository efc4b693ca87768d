/*
 * Built for type="StopVideo"; it holds only the itemId read by ItemCatalogAction.
 */
package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Stops a video item.
 */
public class StopVideoAction extends ItemCatalogAction {

	public StopVideoAction(DOMElementWithMemory element) {
		super(element);
	}
}
