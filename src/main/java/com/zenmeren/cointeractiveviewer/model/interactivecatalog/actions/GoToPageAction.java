/*
 * Built for type="GoToPage"; holds numPage, the zero-based root page to show, read as an Integer.
 */
package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Shows the page numPage (from 0).
 */
public class GoToPageAction extends BaseCatalogAction {

	private final Integer numPage;

	public GoToPageAction(DOMElementWithMemory element) {
		super(element);
		numPage = element.getAttributeAsInteger("numPage");
	}

	public Integer getNumPage() {
		return numPage;
	}
}
