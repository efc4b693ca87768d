package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Goes forward again in the pages seen.
 */
public class GoToNextViewAction extends BaseCatalogAction {

	public GoToNextViewAction(DOMElementWithMemory element) {
		super(element);
	}
}
