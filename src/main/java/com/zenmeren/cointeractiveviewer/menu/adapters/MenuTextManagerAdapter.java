package com.zenmeren.cointeractiveviewer.menu.adapters;

import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogViewerActivity;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.InteractiveCatalog;

import java.util.ArrayList;

/**
 * The texts of a menu's items.
 */
public class MenuTextManagerAdapter {

	public MenuTextManagerAdapter(CatalogViewerActivity activity, InteractiveCatalog interactiveCatalog) {
	}

	public ArrayList<String> getMenuItemsForMenuType(String menuType) {
		throw new UnsupportedOperationException("#8");
	}
}
