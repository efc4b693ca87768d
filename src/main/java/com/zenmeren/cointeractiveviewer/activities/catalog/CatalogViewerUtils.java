/*
 * Sets the given visibility value on the view, and nothing else.
 */
package com.zenmeren.cointeractiveviewer.activities.catalog;

import android.view.View;

public class CatalogViewerUtils {

	public static void changeVisibilityView(View view, int visibility) {
		view.setVisibility(visibility);
	}
}
