/*
 * Reads the library from the start intent and sets the title from the extras. When asked, it adds
 * a single share item. That item saves the content view as a PNG in the app's private files and
 * offers it to other apps through a FileProvider.
 */
package com.zenmeren.cointeractiveviewer.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.Menu;
import android.view.MenuItem;

import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.activities.libraries.LibrariesMenuActivity;
import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.cointeractiveviewer.utils.COIUIUtils;
import com.zenmeren.commons.i18n.I18nUtils;
import com.zenmeren.commons.utils.LogUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base of the screens that show a catalog outside the viewer (browser, video): in the colours of
 * the library of EXTRA_LIBRARY_LOAD_INFO, titled unless EXTRA_SHOW_TITLE is false, and with
 * EXTRA_SHARE_SCREENSHOT a share action that shares a picture of the screen.
 */
public abstract class CatalogContentActivity extends ActionBarBaseActivity {

	private Library library;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so that getCurrentLibrary already returns it while the base
		// class sets itself up. With no load info it stays null.
		LibraryLoadInfo libraryLoadInfo = getIntent().getParcelableExtra(LibrariesMenuActivity.EXTRA_LIBRARY_LOAD_INFO);
		library = libraryLoadInfo != null ? libraryLoadInfo.getCachedLibrary() : null;
		super.onCreate(savedInstanceState);
		// EXTRA_TITLE wins when present. Otherwise the video title is used, which is null when
		// that extra is absent too.
		String title = getIntent().getStringExtra(getIntent().hasExtra("EXTRA_TITLE") ? "EXTRA_TITLE" : "EXTRA_VIDEO_TITLE");
		setActionBarTitle(getIntent().getBooleanExtra("EXTRA_SHOW_TITLE", true) ? title : null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is inflated only when sharing is asked for, so other screens get no item.
		if (getIntent().getBooleanExtra("EXTRA_SHARE_SCREENSHOT", false)) {
			getMenuInflater().inflate(R.menu.menu_one_item, menu);
			menu.findItem(R.id.action_single).setTitle(I18nUtils.getTranslatedResource(R.string.TR_COMPARTIR));
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != R.id.action_single) {
			return super.onOptionsItemSelected(item);
		}
		try {
			// Each share overwrites the same private file, so only the latest screenshot is kept.
			FileOutputStream out = openFileOutput("screenshot.png", MODE_PRIVATE);
			COIUIUtils.getBitmapFromView(findViewById(android.R.id.content)).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			Intent intent = new Intent(Intent.ACTION_SEND).setType("image/png");
			// The authority is the package name plus ".fileprovider". The read grant lets the
			// chosen app open the private file.
			intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", getFileStreamPath("screenshot.png")));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(Intent.createChooser(intent, I18nUtils.getTranslatedResource(R.string.TR_COMPARTIR)));
		} catch (IOException e) {
			// On a write failure nothing is shared, but the item still counts as handled.
			LogUtils.e(e);
		}
		return true;
	}

	@Override
	public Library getCurrentLibrary() {
		return library;
	}
}
