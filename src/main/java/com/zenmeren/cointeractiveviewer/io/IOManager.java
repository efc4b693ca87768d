/*
 * Holds numeric variables for catalog pages in one shared in-memory map, keyed by page and name,
 * so the same name on two pages is two separate variables. An unset variable reads as 0. Add and
 * subtract read the current value and store the result.
 */
package com.zenmeren.cointeractiveviewer.io;

import com.zenmeren.cointeractiveviewer.model.interactivecatalog.CatalogPage;

import java.util.HashMap;

/**
 * The variables of the catalogs' pages, each starting at 0.
 */
public class IOManager {

	private static final IOManager instance = new IOManager();

	private final HashMap<String, Double> values = new HashMap<String, Double>();

	public static IOManager getInstance() {
		return instance;
	}

	public double getVariableValueForCatalogPage(String variable, CatalogPage catalogPage) {
		// The key is the page key, a slash and the name, for example L1/C9/4/2/score.
		Double value = values.get(catalogPage.getKey() + "/" + variable);
		return value == null ? 0 : value;
	}

	public void setVariableValueForCatalogPage(String variable, double value, CatalogPage catalogPage) {
		values.put(catalogPage.getKey() + "/" + variable, value);
	}

	public void addVariableValueForCatalogPage(String variable, double value, CatalogPage catalogPage) {
		// For example, adding 5 to an unset variable stores 5, and subtracting 2 afterwards stores
		// 3.
		setVariableValueForCatalogPage(variable, getVariableValueForCatalogPage(variable, catalogPage) + value, catalogPage);
	}

	public void subtractVariableValueForCatalogPage(String variable, double value, CatalogPage catalogPage) {
		addVariableValueForCatalogPage(variable, -value, catalogPage);
	}
}
