package com.zenmeren.cointeractiveviewer.activities.catalog;

import com.zenmeren.cointeractiveviewer.model.interactivecatalog.CatalogPage;

/**
 * Runs the auto-triggered actions of the shown page after their delays.
 */
public class CatalogViewerAutoPlayManager {

	public CatalogViewerAutoPlayManager(CatalogViewerActivity activity) {
	}

	public boolean isStopped() {
		throw new UnsupportedOperationException("#8");
	}

	public void startDelaysForPage(CatalogPage catalogPage) {
		throw new UnsupportedOperationException("#8");
	}

	public void stopPendingDelays() {
		throw new UnsupportedOperationException("#8");
	}

	public void stop() {
		throw new UnsupportedOperationException("#8");
	}

	public void toggleDelays() {
		throw new UnsupportedOperationException("#8");
	}
}
