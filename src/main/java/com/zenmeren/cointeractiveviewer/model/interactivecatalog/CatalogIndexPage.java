package com.zenmeren.cointeractiveviewer.model.interactivecatalog;

import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogPageIndexPath;
import com.zenmeren.cointeractiveviewer.model.ImageContainer;

/**
 * An entry of the catalog's index: a page with its title and thumbnails.
 */
public class CatalogIndexPage {

	public String getTitle() {
		throw new UnsupportedOperationException("#7");
	}

	public ImageContainer getHorizontalIndexImageContainer() {
		throw new UnsupportedOperationException("#7");
	}

	public ImageContainer getVerticalIndexImageContainer() {
		throw new UnsupportedOperationException("#7");
	}

	public CatalogPageIndexPath getCatalogPageIndex() {
		throw new UnsupportedOperationException("#7");
	}
}
