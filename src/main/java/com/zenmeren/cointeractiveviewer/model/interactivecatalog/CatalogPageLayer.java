/*
 * Holds one layer's page items, built in document order from the element's item children, so the
 * list order is the drawing order.
 */
package com.zenmeren.cointeractiveviewer.model.interactivecatalog;

import com.zenmeren.cointeractiveviewer.model.pageitem.BasePageItem;
import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

import java.io.File;
import java.util.ArrayList;

/**
 * A layer of a page: its items, drawn in order.
 */
public class CatalogPageLayer {

	private final ArrayList<BasePageItem> items = new ArrayList<BasePageItem>();

	CatalogPageLayer(DOMElementWithMemory element, File catalogDir) throws Exception {
		for (DOMElementWithMemory itemElement : element.getChildElementsWithName("item")) {
			// An item that fails to build throws out of the constructor, so the whole layer fails.
			items.add(BasePageItem.createPageItem(itemElement, catalogDir));
		}
	}

	public ArrayList<BasePageItem> getItems() {
		return items;
	}
}
