/*
 * Stacks a row of buttons, one per button name, above a web view that loads the item's URL with
 * JavaScript on. Each button tells the listener this view and its own name.
 */
package com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.browser;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.IPageItemActionListener;
import com.zenmeren.cointeractiveviewer.model.pageitem.PageBrowserItem;

/**
 * Shows a web item of the page, its links opening inside it, under a row of its buttons.
 */
public class PageBrowserItemView extends LinearLayout {

	public PageBrowserItemView(Context context, PageBrowserItem pageBrowserItem, final IPageItemActionListener listener) {
		super(context);
		setOrientation(VERTICAL);
		LinearLayout buttons = new LinearLayout(context);
		// The name is captured per button, so the listener can tell which button was touched.
		for (final String buttonName : pageBrowserItem.getButtonNames()) {
			Button button = new Button(context);
			button.setText(buttonName);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.processActionsForButton(PageBrowserItemView.this, buttonName);
				}
			});
			buttons.addView(button);
		}
		addView(buttons);
		WebView webView = new WebView(context);
		// A plain WebViewClient keeps link navigation inside this web view rather than handing it
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(pageBrowserItem.getUrl());
		// Zero height with weight 1 lets the web view take all the height left below the button
		// row.
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}
}
