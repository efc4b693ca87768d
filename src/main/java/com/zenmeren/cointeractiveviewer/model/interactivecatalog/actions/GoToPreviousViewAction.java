package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Goes back to the page seen before.
 */
public class GoToPreviousViewAction extends BaseCatalogAction {

	public GoToPreviousViewAction(DOMElementWithMemory element) {
		super(element);
	}
}
