package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Starts filling with the touched button's colour.
 */
public class StartBucketAction extends BaseCatalogAction {

	public StartBucketAction(DOMElementWithMemory element) {
		super(element);
	}
}
