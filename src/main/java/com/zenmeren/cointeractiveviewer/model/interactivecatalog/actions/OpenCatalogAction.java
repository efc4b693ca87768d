/*
 * Built for type="OpenCatalog"; holds catalogId, which Library.getCatalogWithId can match, with
 * empty text stored as null.
 */
package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Opens another catalog of the library.
 */
public class OpenCatalogAction extends BaseCatalogAction {

	private final String catalogId;

	public OpenCatalogAction(DOMElementWithMemory element) {
		super(element);
		catalogId = element.getAttributeAsStringNullIfEmpty("catalogId");
	}

	public String getCatalogId() {
		return catalogId;
	}
}
