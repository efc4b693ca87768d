package com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.canvas;

import android.app.Fragment;

/**
 * The canvas of a page, where the person draws with a finger.
 */
public class DrawingBookActivity extends Fragment {

	public void clearCanvas() {
		throw new UnsupportedOperationException("#9");
	}

	public void changeColor(int color) {
		throw new UnsupportedOperationException("#9");
	}

	public void changeStrokeWidth(float strokeWidth) {
		throw new UnsupportedOperationException("#9");
	}
}
