package com.zenmeren.cointeractiveviewer.activities;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;

/**
 * Base of the catalog screens: the library and catalog shown, and the catalog's update and download.
 */
public abstract class BaseCatalogActivity extends ActionBarBaseActivity {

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

	protected void checkUpdates() {
		throw new UnsupportedOperationException("#6");
	}

	protected void customizeUIWithLibraryInfo() {
	}

	protected void reloadLibrary() {
	}
}
