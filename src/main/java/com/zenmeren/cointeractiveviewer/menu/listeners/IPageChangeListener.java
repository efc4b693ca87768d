/*
 * Told which index page was picked in the index dialog, and whether through a search.
 */
package com.zenmeren.cointeractiveviewer.menu.listeners;

import com.zenmeren.cointeractiveviewer.model.interactivecatalog.CatalogIndexPage;

public interface IPageChangeListener {

	void onPageChangedFromIndex(CatalogIndexPage catalogIndexPage);

	void onPageChangedFromSearch(CatalogIndexPage catalogIndexPage);
}
