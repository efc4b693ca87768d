package com.zenmeren.cointeractiveviewer.activities.catalog.updater;

import com.zenmeren.cointeractiveviewer.model.library.Library;

/**
 * Told by SingleAppCatalogUpdateManager of a new library version and of the catalog update the person
 * accepted.
 */
public interface ISingleAppCatalogUpdateManager {

	void newLibraryVersionFound(Library library);

	void startCatalogDownload();
}
