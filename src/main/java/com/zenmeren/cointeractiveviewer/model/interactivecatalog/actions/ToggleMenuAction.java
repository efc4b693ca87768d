package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Shows or hides the viewer's menu.
 */
public class ToggleMenuAction extends BaseCatalogAction {

	public ToggleMenuAction(DOMElementWithMemory element) {
		super(element);
	}
}
