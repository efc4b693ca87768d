/*
 * Builds the layout in code: the WebView takes all the height left over by the optional navigation
 * bar below it. Each bar button is tagged with its label's string id, and onClick tells the
 * buttons apart by that tag.
 */
package com.zenmeren.cointeractiveviewer.activities.browser;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.activities.CatalogContentActivity;
import com.zenmeren.commons.i18n.I18nUtils;

/**
 * Shows a web catalog or page (EXTRA_URL) in a WebView, with a navigation bar (back, forward,
 * reload) and zoom controls as its extras ask.
 */
public class BrowserActivity extends CatalogContentActivity implements View.OnClickListener {

	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		webView = new WebView(this);
		// With a WebViewClient set, links load inside this WebView instead of being handed to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		// Pinch zoom is always on; the on-screen zoom buttons show only when the extra asks for
		// them.
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(getIntent().getBooleanExtra("EXTRA_SHOW_ANDROID_ZOOM_CONTROLS", false));
		// Height 0 with weight 1 makes the WebView fill whatever space the bar leaves.
		layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		if (getIntent().getBooleanExtra("EXTRA_SHOW_NAVIGATION_BAR", false)) {
			LinearLayout navigationBar = new LinearLayout(this);
			navigationBar.setBackgroundColor(getThemeToolbarBackgroundColor());
			for (int text : new int[] { R.string.TR_ATRAS, R.string.TR_ADELANTE, R.string.TR_RECARGAR }) {
				Button button = new Button(this, null, android.R.attr.borderlessButtonStyle);
				button.setText(I18nUtils.getTranslatedResource(text));
				button.setTextColor(getThemeToolbarTintColor());
				button.setTag(text);
				button.setOnClickListener(this);
				navigationBar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
			layout.addView(navigationBar);
		}
		setContentView(layout);
		webView.loadUrl(getIntent().getStringExtra("EXTRA_URL"));
	}

	@Override
	public void onClick(View button) {
		// The tag is the boxed string id, so equals compares it with the boxed R.string value. The
		// third button, and any other click, reloads the page.
		if (button.getTag().equals(R.string.TR_ATRAS)) {
			webView.goBack();
		} else if (button.getTag().equals(R.string.TR_ADELANTE)) {
			webView.goForward();
		} else {
			webView.reload();
		}
	}
}
