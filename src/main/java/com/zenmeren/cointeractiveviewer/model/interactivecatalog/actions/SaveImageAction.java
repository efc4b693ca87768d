package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Saves the touched image button's image to the gallery.
 */
public class SaveImageAction extends BaseCatalogAction {

	public SaveImageAction(DOMElementWithMemory element) {
		super(element);
	}
}
