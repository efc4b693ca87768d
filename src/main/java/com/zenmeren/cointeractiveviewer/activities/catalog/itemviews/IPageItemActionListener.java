package com.zenmeren.cointeractiveviewer.activities.catalog.itemviews;

import android.view.View;

import com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.browser.PageBrowserItemView;
import com.zenmeren.cointeractiveviewer.model.pageitem.BasePageItem;

/**
 * Told of the touches on a page's item views.
 */
public interface IPageItemActionListener {

	void processAllActions(BasePageItem pageItem, View senderView);

	void processActionsForButton(PageBrowserItemView browserItemView, String buttonName);

	/**
	 * The button's tag is its BasePageItem.
	 */
	void imageButtonClicked(View button);
}
