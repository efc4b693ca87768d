package com.zenmeren.cointeractiveviewer.model.interactivecatalog;

import com.zenmeren.cointeractiveviewer.model.pageitem.BasePageItem;

import java.util.ArrayList;

/**
 * A layer of a page: its items, drawn in order.
 */
public class CatalogPageLayer {

	public ArrayList<BasePageItem> getItems() {
		throw new UnsupportedOperationException("#7");
	}
}
