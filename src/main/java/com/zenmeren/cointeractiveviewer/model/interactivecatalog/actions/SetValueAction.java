package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Sets a variable of the page to a value.
 */
public class SetValueAction extends VariableCatalogAction {

	public SetValueAction(DOMElementWithMemory element) {
		super(element);
	}
}
