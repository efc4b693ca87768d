package com.zenmeren.cointeractiveviewer.activities.catalog.itemviewrenderers;

import android.content.Context;
import android.widget.ImageButton;

import com.zenmeren.cointeractiveviewer.model.pageitem.PageImageButtonItem;

/**
 * A button of the page showing its item's image.
 */
public class PageImageButtonItemView extends ImageButton {

	public PageImageButtonItemView(Context context) {
		super(context);
	}

	public PageImageButtonItem getPageImageButtonItem() {
		throw new UnsupportedOperationException("#9");
	}
}
