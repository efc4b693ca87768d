package com.zenmeren.cointeractiveviewer.syncserver;

import com.zenmeren.cointeractiveviewer.model.interactivecatalog.CatalogPage;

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

	public CatalogPage getCurrentPage() {
		return currentPage;
	}
}
