package com.zenmeren.cointeractiveviewer.utils;

import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogViewerActivity;
import com.zenmeren.cointeractiveviewer.model.Size;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.CatalogPage;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.InteractiveCatalog;

/**
 * Scales the catalog's design size to the window, then each page's frames.
 */
public class InteractiveCatalogSizeNonZoomableElementsAdapter {

	public InteractiveCatalogSizeNonZoomableElementsAdapter(InteractiveCatalog interactiveCatalog) {
	}

	public void adaptCatalogToCurrentWindow(CatalogViewerActivity activity, Size screenMetrics) {
		throw new UnsupportedOperationException("#8");
	}

	public void adaptPageToCurrentWindow(CatalogPage catalogPage, CatalogViewerActivity activity) {
		throw new UnsupportedOperationException("#8");
	}
}
