package com.zenmeren.cointeractiveviewer.syncserver;

import com.zenmeren.cointeractiveviewer.model.interactivecatalog.CatalogPage;

import org.json.JSONObject;

/**
 * Where the viewer is: on the libraries menu, or on a catalog's page. The sync server reports it.
 */
public class ViewerStatus {

	private CatalogPage currentPage;

	public void setOnLibrariesMenu() {
		currentPage = null;
	}

	public void setOnCatalogViewer(CatalogPage catalogPage) {
		currentPage = catalogPage;
	}

	/**
	 * {"screen":"LIBRARIES_MENU"}, or {"screen":"CATALOG_VIEWER","page":3,"title":"…"}.
	 */
	public String toJSON() {
		if (currentPage == null) {
			return "{\"screen\":\"LIBRARIES_MENU\"}";
		}
		return String.format("{\"screen\":\"CATALOG_VIEWER\",\"page\":%d,\"title\":%s}", currentPage.getPageNumber(), JSONObject.quote(currentPage.getTitle()));
	}
}
