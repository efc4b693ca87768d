package com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.bucket;

import android.view.MotionEvent;

import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogViewerActivity;

/**
 * While active, fills the touched area of the page with the chosen colour.
 */
public class CatalogBucketManager {

	public CatalogBucketManager(CatalogViewerActivity activity) {
	}

	public void startBucketWithColor(int color) {
		throw new UnsupportedOperationException("#9");
	}

	public void stopBucket() {
		throw new UnsupportedOperationException("#9");
	}

	public boolean isBucketActive() {
		throw new UnsupportedOperationException("#9");
	}

	public boolean handleTouch(MotionEvent event) {
		throw new UnsupportedOperationException("#9");
	}
}
