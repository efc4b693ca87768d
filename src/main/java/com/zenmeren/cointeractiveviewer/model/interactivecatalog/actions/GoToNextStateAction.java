package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Shows the next state of a multi-state object, going round unless stopInLast.
 */
public class GoToNextStateAction extends ItemCatalogAction {

	private final boolean stopInLast;

	public GoToNextStateAction(DOMElementWithMemory element) {
		super(element);
		stopInLast = element.getAttributeAsBoolean("stopInLast", false);
	}

	public boolean isStopInLast() {
		return stopInLast;
	}
}
