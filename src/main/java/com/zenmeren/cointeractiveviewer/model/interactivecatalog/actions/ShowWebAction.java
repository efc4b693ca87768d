/*
 * Built for type="ShowWeb"; holds the URL, with empty text stored as null, and where to open it.
 */
package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Opens a URL in the viewer's browser, or outside the app.
 */
public class ShowWebAction extends BaseCatalogAction {

	private final boolean openOutside;
	private final String url;

	public ShowWebAction(DOMElementWithMemory element) {
		super(element);
		// Defaults to false, so the page opens inside the viewer unless openOutside is set.
		openOutside = element.getAttributeAsBoolean("openOutside", false);
		url = element.getAttributeAsStringNullIfEmpty("url");
	}

	public boolean isOpenOutside() {
		return openOutside;
	}

	public String getUrl() {
		return url;
	}
}
