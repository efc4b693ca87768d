package com.zenmeren.cointeractiveviewer.activities.catalog.screenrenderer;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogHistoryManager;
import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogViewerActivity;
import com.zenmeren.cointeractiveviewer.activities.catalog.ZoomableAbsoluteLayout;
import com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.IPageItemActionListener;
import com.zenmeren.cointeractiveviewer.model.Size;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.CatalogPage;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.InteractiveCatalog;
import com.zenmeren.cointeractiveviewer.model.pageitem.BasePageItem;

import java.util.ArrayList;

/**
 * Renders a page, or a 2x1 spread, into its page container.
 */
public class CatalogScreenRenderer {

	public CatalogScreenRenderer(CatalogViewerActivity activity, ZoomableAbsoluteLayout pageContainerView, RelativeLayout rootLayout, InteractiveCatalog interactiveCatalog, Handler handler, IPageItemActionListener listener, ArrayList<View> persistentViews) {
	}

	public void renderPages(CatalogPage leftPage, CatalogPage rightPage, Size screenMetrics, CatalogHistoryManager catalogHistoryManager) {
		throw new UnsupportedOperationException("#8");
	}

	public void renderPage(CatalogPage catalogPage, Size screenMetrics, CatalogHistoryManager catalogHistoryManager) {
		throw new UnsupportedOperationException("#8");
	}

	public View renderPageItem(CatalogPage catalogPage, BasePageItem pageItem) {
		throw new UnsupportedOperationException("#8");
	}

	public void removeLeftAndRightViews() {
		throw new UnsupportedOperationException("#8");
	}

	public void removeLeftViews() {
		throw new UnsupportedOperationException("#8");
	}

	public void freeResourcesInPageChange() {
		throw new UnsupportedOperationException("#8");
	}

	public void freeResourcesInCatalogClose() {
		throw new UnsupportedOperationException("#8");
	}
}
