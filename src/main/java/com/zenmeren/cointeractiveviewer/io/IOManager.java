package com.zenmeren.cointeractiveviewer.io;

import com.zenmeren.cointeractiveviewer.model.interactivecatalog.CatalogPage;

/**
 * The variables of the catalogs' pages.
 */
public class IOManager {

	private static final IOManager instance = new IOManager();

	public static IOManager getInstance() {
		return instance;
	}

	public void setVariableValueForCatalogPage(String variable, double value, CatalogPage catalogPage) {
		throw new UnsupportedOperationException("#7");
	}

	public void addVariableValueForCatalogPage(String variable, double value, CatalogPage catalogPage) {
		throw new UnsupportedOperationException("#7");
	}
}
