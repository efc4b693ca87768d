package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * An action on one item of the page, named by its itemId.
 */
public abstract class ItemCatalogAction extends BaseCatalogAction {

	private final Long itemId;

	protected ItemCatalogAction(DOMElementWithMemory element) {
		super(element);
		itemId = Long.valueOf(element.getAttributeAsString("itemId"));
	}

	public Long getItemId() {
		return itemId;
	}
}
