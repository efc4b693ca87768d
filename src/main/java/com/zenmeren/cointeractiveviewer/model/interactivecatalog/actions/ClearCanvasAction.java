/*
 * Built by createAction for type="ClearCanvas"; it holds only the base action settings.
 */
package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Clears the page's canvas.
 */
public class ClearCanvasAction extends BaseCatalogAction {

	public ClearCanvasAction(DOMElementWithMemory element) {
		super(element);
	}
}
