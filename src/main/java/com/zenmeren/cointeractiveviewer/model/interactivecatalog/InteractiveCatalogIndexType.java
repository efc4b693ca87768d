package com.zenmeren.cointeractiveviewer.model.interactivecatalog;

/**
 * What the index button shows: a page of the catalog, or the list of index pages.
 */
public enum InteractiveCatalogIndexType {
	CATALOG_PAGE, PAGE_LIST
}
