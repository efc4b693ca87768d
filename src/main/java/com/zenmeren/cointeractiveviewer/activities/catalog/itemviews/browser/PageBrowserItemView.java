package com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.browser;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Shows a web item of the page.
 */
public class PageBrowserItemView extends FrameLayout {

	public PageBrowserItemView(Context context) {
		super(context);
	}
}
