package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Starts the catalog's autoplay on the current page.
 */
public class StartAutoPlayAction extends BaseCatalogAction {

	public StartAutoPlayAction(DOMElementWithMemory element) {
		super(element);
	}
}
