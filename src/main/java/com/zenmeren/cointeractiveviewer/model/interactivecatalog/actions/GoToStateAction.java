package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Shows the state of a multi-state object with that name.
 */
public class GoToStateAction extends ItemCatalogAction {

	private final String stateName;

	public GoToStateAction(DOMElementWithMemory element) {
		super(element);
		stateName = element.getAttributeAsStringNullIfEmpty("stateName");
	}

	public String getStateName() {
		return stateName;
	}
}
