package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Subtracts a value from a variable of the page.
 */
public class SubstractValueAction extends VariableCatalogAction {

	public SubstractValueAction(DOMElementWithMemory element) {
		super(element);
	}
}
