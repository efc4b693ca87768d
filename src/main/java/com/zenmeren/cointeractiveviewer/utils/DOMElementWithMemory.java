/*
 * Wraps a DOM Element and reads its attributes as strings, booleans, integers or doubles, and
 * lists its direct child elements. Element.getAttribute returns "" for an absent attribute, so
 * each typed reader treats an empty string as missing.
 */
package com.zenmeren.cointeractiveviewer.utils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.ArrayList;

/**
 * A DOM element with typed reads of its attributes; an absent attribute reads as "".
 */
public class DOMElementWithMemory {

	private final Element element;

	public DOMElementWithMemory(Element element) {
		this.element = element;
	}

	/**
	 * The direct child elements with that name, in document order.
	 */
	public ArrayList<DOMElementWithMemory> getChildElementsWithName(String name) {
		ArrayList<DOMElementWithMemory> children = new ArrayList<DOMElementWithMemory>();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			// Only direct element children whose node name matches exactly are kept; text,
			// comments and deeper descendants are skipped.
			if (node instanceof Element && node.getNodeName().equals(name)) {
				children.add(new DOMElementWithMemory((Element) node));
			}
		}
		return children;
	}

	public String getAttributeAsString(String name) {
		return element.getAttribute(name);
	}

	public String getAttributeAsStringNullIfEmpty(String name) {
		String value = element.getAttribute(name);
		return value.length() == 0 ? null : value;
	}

	public boolean getAttributeAsBoolean(String name, boolean defaultValue) {
		String value = element.getAttribute(name);
		// "TRUE" gives true, while "1" or "yes" give false.
		return value.length() == 0 ? defaultValue : Boolean.parseBoolean(value);
	}

	public Integer getAttributeAsInteger(String name) {
		String value = element.getAttribute(name);
		// A non-numeric value such as "12a" throws NumberFormatException instead of returning
		// null; the same holds for doubles below.
		return value.length() == 0 ? null : Integer.valueOf(value);
	}

	public Double getAttributeAsDouble(String name) {
		String value = element.getAttribute(name);
		return value.length() == 0 ? null : Double.valueOf(value);
	}
}
