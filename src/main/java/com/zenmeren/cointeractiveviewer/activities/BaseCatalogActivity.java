package com.zenmeren.cointeractiveviewer.activities;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenmeren.cointeractiveviewer.activities.catalog.updater.ISingleAppCatalogUpdateManager;
import com.zenmeren.cointeractiveviewer.activities.catalog.updater.SingleAppCatalogUpdateManager;
import com.zenmeren.cointeractiveviewer.downloader.catalog.BaseLibraryCatalogDownloader;
import com.zenmeren.cointeractiveviewer.downloader.catalog.ILibraryCatalogDownloaderListener;
import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;

/**
 * Base of the catalog screens: the library and catalog shown, and the catalog's update and download.
 */
public abstract class BaseCatalogActivity extends ActionBarBaseActivity implements ISingleAppCatalogUpdateManager, ILibraryCatalogDownloaderListener {

	protected Library library;

	protected LibraryCatalog libraryCatalog;

	protected Handler handler = new Handler();

	protected ProgressBar progressBar;

	protected TextView txtSize;

	protected ViewGroup downloadContainer;

	/**
	 * The catalog download views stay hidden until a download runs.
	 */
	protected void configureProgressDialog() {
		progressBar.setMax(100);
		downloadContainer.setVisibility(View.GONE);
	}

	/**
	 * Checks the library for a new version and the catalog for an update, which the person may
	 * accept. It may be called from any thread.
	 */
	protected void checkUpdates() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				new SingleAppCatalogUpdateManager(library, libraryCatalog.getCatalogId(), BaseCatalogActivity.this, BaseCatalogActivity.this, handler).startCheck();
			}
		});
	}

	@Override
	public void newLibraryVersionFound(Library newLibrary) {
		library = newLibrary;
		configureActionBarAppearance();
	}

	/**
	 * Downloads the catalog of the library's current version in the download views, then reloads it.
	 */
	@Override
	public void startCatalogDownload() {
		LibraryCatalog catalog = library.getCatalogWithId(libraryCatalog.getCatalogId());
		BaseLibraryCatalogDownloader downloader = library.getLibraryLoadInfo().getCatalogDownloaderForCatalog(catalog);
		downloader.setDownloaderListener(this);
		downloader.startDownload(handler);
		downloadContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void catalogDownloadProgressChanged(long downloadedSize, long totalSize) {
		progressBar.setProgress(totalSize > 0 ? (int) (100 * downloadedSize / totalSize) : 0);
		txtSize.setText(String.format("%.1f / %.1f MB", downloadedSize / 1048576f, totalSize / 1048576f));
	}

	@Override
	public void catalogDownloadFinished(LibraryCatalog catalog) {
		downloadContainer.setVisibility(View.GONE);
		reloadLibrary();
	}

	@Override
	public void catalogDownloadError(String message) {
		downloadContainer.setVisibility(View.GONE);
		showErrorMessage(message);
	}

	@Override
	public void catalogDownloadStopped() {
		downloadContainer.setVisibility(View.GONE);
	}

	protected void customizeUIWithLibraryInfo() {
	}

	protected void reloadLibrary() {
	}
}
