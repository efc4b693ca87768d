/*
 * Base of the SetValue, AddValue and SubstractValue actions; each reads the variable's name and
 * the number it applies.
 */
package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * An action on a variable of the page, with a value.
 */
public abstract class VariableCatalogAction extends BaseCatalogAction {

	private final String variable;
	private final double value;

	protected VariableCatalogAction(DOMElementWithMemory element) {
		super(element);
		variable = element.getAttributeAsString("variable");
		// Stored as a primitive double, unboxed from the attribute's Double.
		value = element.getAttributeAsDouble("value");
	}

	public String getVariable() {
		return variable;
	}

	public double getValue() {
		return value;
	}
}
