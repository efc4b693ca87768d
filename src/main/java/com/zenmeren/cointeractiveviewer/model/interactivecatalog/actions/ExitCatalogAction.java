/*
 * Built for type="ExitCatalog"; it carries only the shared base action settings.
 */
package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Closes the catalog.
 */
public class ExitCatalogAction extends BaseCatalogAction {

	public ExitCatalogAction(DOMElementWithMemory element) {
		super(element);
	}
}
