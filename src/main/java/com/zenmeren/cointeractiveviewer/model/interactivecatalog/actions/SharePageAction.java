package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Shares a screenshot of the page.
 */
public class SharePageAction extends BaseCatalogAction {

	public SharePageAction(DOMElementWithMemory element) {
		super(element);
	}
}
