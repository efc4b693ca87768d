package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Shows the current page again from its start.
 */
public class ReloadPageAction extends BaseCatalogAction {

	public ReloadPageAction(DOMElementWithMemory element) {
		super(element);
	}
}
