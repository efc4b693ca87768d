package com.zenmeren.cointeractiveviewer.utils;

import com.zenmeren.cointeractiveviewer.model.interactivecatalog.InteractiveCatalog;

/**
 * Scales the catalog's design size to the window, then each page's frames.
 */
public class InteractiveCatalogSizeNonZoomableElementsAdapter extends InteractiveCatalogSizeAdapter {

	public InteractiveCatalogSizeNonZoomableElementsAdapter(InteractiveCatalog interactiveCatalog) {
		super(interactiveCatalog);
	}
}
