package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Draws on the canvas with the touched button's colour.
 */
public class SetCanvasColorAction extends BaseCatalogAction {

	public SetCanvasColorAction(DOMElementWithMemory element) {
		super(element);
	}
}
