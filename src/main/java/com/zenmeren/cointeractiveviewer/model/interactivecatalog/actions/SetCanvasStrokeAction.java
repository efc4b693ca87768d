/*
 * Built for type="SetCanvasStroke"; holds the line width for drawing on the page's canvas.
 */
package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Draws on the canvas with that stroke width.
 */
public class SetCanvasStrokeAction extends BaseCatalogAction {

	private final float strokeWidth;

	public SetCanvasStrokeAction(DOMElementWithMemory element) {
		super(element);
		// The attribute is read as a Double and narrowed to float.
		strokeWidth = element.getAttributeAsDouble("strokeWidth").floatValue();
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}
}
