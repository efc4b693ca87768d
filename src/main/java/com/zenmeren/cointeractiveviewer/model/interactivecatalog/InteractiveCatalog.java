package com.zenmeren.cointeractiveviewer.model.interactivecatalog;

import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogPageIndexPath;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;

import java.util.Map;

/**
 * An interactive catalog read from its downloaded catalog.xml.
 */
public class InteractiveCatalog {

	public static InteractiveCatalog buildInteractiveCatalogWithLibraryCatalog(LibraryCatalog libraryCatalog) throws Exception {
		throw new UnsupportedOperationException("#7");
	}

	public LibraryCatalog getLibraryCatalog() {
		throw new UnsupportedOperationException("#7");
	}

	public String getTitle() {
		throw new UnsupportedOperationException("#7");
	}

	public Map<Integer, Integer> getIndexPagesHash() {
		throw new UnsupportedOperationException("#7");
	}

	public CatalogIndexPage getIndexPage(int indexNumber) {
		throw new UnsupportedOperationException("#7");
	}

	public int getNumberOfIndexPages() {
		throw new UnsupportedOperationException("#7");
	}

	public InteractiveCatalogNavigationType getNavigationType() {
		throw new UnsupportedOperationException("#7");
	}

	public int getNumberOfPages() {
		throw new UnsupportedOperationException("#7");
	}

	public boolean hasLoadedPage(int pageNumber) {
		throw new UnsupportedOperationException("#7");
	}

	public CatalogPage getPage(CatalogPageIndexPath catalogPageIndex) {
		throw new UnsupportedOperationException("#7");
	}

	public CatalogPage getPage(int pageNumber) {
		throw new UnsupportedOperationException("#7");
	}

	public boolean isFirstPageLeft() {
		throw new UnsupportedOperationException("#7");
	}

	public boolean isAutoPlayEnabled() {
		throw new UnsupportedOperationException("#7");
	}

	public InteractiveCatalogIndexType getIndexType() {
		throw new UnsupportedOperationException("#7");
	}

	public Integer getIndexPageNumber() {
		throw new UnsupportedOperationException("#7");
	}

	public boolean isCheckUpdates() {
		throw new UnsupportedOperationException("#7");
	}
}
