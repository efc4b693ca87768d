/*
 * Sets the screen frame of every item on a page from its design coordinates.
 * adaptCatalogToCurrentWindow must be called first to store the window size.
 * adaptPageToCurrentWindow then computes one scale and offset for the page and writes a Rect into
 * each item of the page's current layers.
 */
package com.zenmeren.cointeractiveviewer.utils;

import android.graphics.Rect;

import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogViewerActivity;
import com.zenmeren.cointeractiveviewer.model.Size;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.CatalogPage;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.CatalogPageLayer;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.InteractiveCatalog;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.InteractiveCatalogNavigationType;
import com.zenmeren.cointeractiveviewer.model.pageitem.BasePageItem;

/**
 * Scales the catalog's design size to the window, then each page's frames. A page keeps its
 * proportions and is centred; its design is turned so that its longer side lies across in landscape,
 * except in a magazine, whose landscape spread puts two pages side by side.
 */
public class InteractiveCatalogSizeAdapter {

	private final InteractiveCatalog interactiveCatalog;
	/**
	 * Null until adaptCatalogToCurrentWindow runs, and adaptPageToCurrentWindow reads it.
	 */
	private Size window;

	public InteractiveCatalogSizeAdapter(InteractiveCatalog interactiveCatalog) {
		this.interactiveCatalog = interactiveCatalog;
	}

	public void adaptCatalogToCurrentWindow(CatalogViewerActivity activity, Size screenMetrics) {
		window = screenMetrics;
	}

	public void adaptPageToCurrentWindow(CatalogPage catalogPage, CatalogViewerActivity activity) {
		boolean landscape = COIUIUtils.isCurrentOrientationForCatalogPageLandscape(activity, catalogPage);
		boolean magazine = interactiveCatalog.getNavigationType().equals(InteractiveCatalogNavigationType.MAGAZINE_2x1_ADAPTABLE);
		Size size = interactiveCatalog.getSize();
		// The window's sides are ordered by the catalog's landscape decision, not by the width and
		// height it reports.
		float longSide = Math.max(window.getWidth(), window.getHeight());
		float shortSide = Math.min(window.getWidth(), window.getHeight());
		float windowWidth = landscape ? longSide : shortSide;
		float windowHeight = landscape ? shortSide : longSide;
		float pageWidth = magazine ? size.getWidth() : (landscape ? Math.max(size.getWidth(), size.getHeight()) : Math.min(size.getWidth(), size.getHeight()));
		// For a page that is not a magazine, the height is the other design side, found as the sum
		// minus the width: a 768×1024 design in landscape gives width 1024 and height
		// 768+1024−1024 = 768.
		float pageHeight = magazine ? size.getHeight() : size.getWidth() + size.getHeight() - pageWidth;
		int pages = magazine && landscape ? 2 : 1;
		// The scale fits the page or spread inside both window sides. For a 1280×800 window and
		// two 600×800 magazine pages: min(1280/1200, 800/800) = 1, so left = (1280−1200)/2 = 40
		// and top = 0.
		float scale = Math.min(windowWidth / (pages * pageWidth), windowHeight / pageHeight);
		float left = (windowWidth - pages * pageWidth * scale) / 2;
		float top = (windowHeight - pageHeight * scale) / 2;
		// With isFirstPageLeft true, even page numbers stay on the left and odd ones move right by
		// one scaled page width; with false it is the other way round.
		if (pages == 2 && (catalogPage.getPageNumber() % 2 == 0) != interactiveCatalog.isFirstPageLeft()) {
			left += pageWidth * scale;
		}
		for (CatalogPageLayer layer : catalogPage.getCurrentLayers(activity)) {
			for (BasePageItem item : layer.getItems()) {
				// Each edge is rounded on its own, so neighbouring items that share a design edge
				// get the same pixel edge.
				item.setFrame(new Rect(Math.round(left + item.getX() * scale), Math.round(top + item.getY() * scale), Math.round(left + (item.getX() + item.getWidth()) * scale), Math.round(top + (item.getY() + item.getHeight()) * scale)));
			}
		}
	}
}
