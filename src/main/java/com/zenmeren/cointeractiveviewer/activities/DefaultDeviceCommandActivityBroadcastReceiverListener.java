/*
 * Turns each device command into an action on the given activity: opening a catalog, opening it at
 * a page, or deleting its downloaded files. Two flags, both false until set, decide whether the
 * activity finishes first.
 */
package com.zenmeren.cointeractiveviewer.activities;

import android.app.Activity;
import android.content.Intent;

import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogViewerActivity;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;
import com.zenmeren.cointeractiveviewer.utils.LibraryOpenUtils;
import com.zenmeren.commons.utils.FileUtils;

/**
 * Carries out the device commands from the screen that received them.
 */
public class DefaultDeviceCommandActivityBroadcastReceiverListener {

	protected final Activity activity;

	private boolean finishCurrentActivityBeforeDeletingCatalog;

	private boolean finishCurrentActivityBeforeOpeningCatalog;

	public DefaultDeviceCommandActivityBroadcastReceiverListener(Activity activity) {
		this.activity = activity;
	}

	public void setFinishCurrentActivityBeforeDeletingCatalog(boolean finish) {
		this.finishCurrentActivityBeforeDeletingCatalog = finish;
	}

	public void setFinishCurrentActivityBeforeOpeningCatalog(boolean finish) {
		this.finishCurrentActivityBeforeOpeningCatalog = finish;
	}

	public void openCatalog(LibraryCatalog catalog) {
		// LibraryOpenUtils does the opening and also decides, from the opening flag, whether the
		// activity finishes.
		LibraryOpenUtils.openCatalog(activity, catalog, finishCurrentActivityBeforeOpeningCatalog, null);
	}

	public void openCatalogPage(LibraryCatalog catalog, int numPage) {
		Intent intent = LibraryOpenUtils.getOpenCatalogIntent(activity, catalog, null);
		// When no intent can be built for the catalog, nothing happens and the activity is not
		// finished either.
		if (intent != null) {
			intent.putExtra(CatalogViewerActivity.EXTRA_START_PAGE_NUMBER, numPage);
			if (finishCurrentActivityBeforeOpeningCatalog) {
				activity.finish();
			}
			activity.startActivity(intent);
		}
	}

	/**
	 * Removes the catalog's downloaded files, so that it is downloaded again when opened.
	 */
	public void deleteCatalog(LibraryCatalog catalog) {
		// Finished first so that a screen still showing the catalog is gone before its files are
		// removed.
		if (finishCurrentActivityBeforeDeletingCatalog) {
			activity.finish();
		}
		FileUtils.deleteDirectory(catalog.getLocalDir(), true);
		catalog.setIsDownloaded(false);
	}
}
