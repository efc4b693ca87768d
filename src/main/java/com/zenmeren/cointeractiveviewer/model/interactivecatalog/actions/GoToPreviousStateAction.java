package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Shows the previous state of a multi-state object, going round unless stopInFirst.
 */
public class GoToPreviousStateAction extends ItemCatalogAction {

	private final boolean stopInFirst;

	public GoToPreviousStateAction(DOMElementWithMemory element) {
		super(element);
		stopInFirst = element.getAttributeAsBoolean("stopInFirst", false);
	}

	public boolean isStopInFirst() {
		return stopInFirst;
	}
}
