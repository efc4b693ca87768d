package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Adds a value to a variable of the page.
 */
public class AddValueAction extends VariableCatalogAction {

	public AddValueAction(DOMElementWithMemory element) {
		super(element);
	}
}
