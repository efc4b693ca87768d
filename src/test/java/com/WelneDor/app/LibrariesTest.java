/*
 * Tests the libraries screen under Robolectric, with files that LibraryFixtures writes into the
 * app data folder. Option 0 of the add tile offers libraries found there, such as a library file
 * in a sync_ folder or at the top level. Adding or deleting one is checked both in the grid and in
 * libraries-info.xml reloaded from disk. A library file with a sibling CDS config becomes a local
 * CDS library carrying the config's values. Grid counts include the add tile, so one library gives
 * 2.
 */
package com.WelneDor.app;

import static com.WelneDor.app.LibraryFixtures.appData;
import static com.WelneDor.app.LibraryFixtures.latestDialog;
import static com.WelneDor.app.LibraryFixtures.library;
import static com.WelneDor.app.LibraryFixtures.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.activities.libraries.LibrariesMenuActivity;
import com.zenmeren.cointeractiveviewer.activities.library.LibraryMenuActivity;
import com.zenmeren.cointeractiveviewer.model.libraries.LibrariesInfo;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfoType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The libraries list, adding a local library from the app data folder, deleting one.
 */
@RunWith(RobolectricTestRunner.class)
public class LibrariesTest {

	private LibrariesMenuActivity startList() {
		return Robolectric.buildActivity(LibrariesMenuActivity.class, new Intent(RuntimeEnvironment.getApplication(), LibrariesMenuActivity.class)).setup().get();
	}

	private GridView grid(LibrariesMenuActivity activity) {
		return activity.findViewById(R.id.project_list_gridview);
	}

	/**
	 * Builds a tile from the adapter; its first child is the cover image and its second the title.
	 */
	private ViewGroup tile(LibrariesMenuActivity activity, int position) {
		return (ViewGroup) grid(activity).getAdapter().getView(position, null, grid(activity));
	}

	/**
	 * Clicks the add tile, then the option, and returns the dialog that the option shows.
	 */
	private AlertDialog addOption(LibrariesMenuActivity activity, int option) {
		// The add tile is the last one in the grid.
		tile(activity, grid(activity).getAdapter().getCount() - 1).performClick();
		shadowOf(latestDialog()).clickOnItem(option);
		// The option's dialog is now the latest one shown.
		return latestDialog();
	}

	@Test
	public void localLibrariesAreOfferedAddedShownAndOpened() throws Exception {
		// A sync_ folder holding a library and its cover.
		write(appData("sync_shared/shared-library.xml"), library("shared", "title=\"Shared\" image=\"cover.png\"", ""));
		write(appData("sync_shared/cover.png"), "image");
		// A plain file whose name starts with sync_ is not a folder and must not be offered.
		write(appData("sync_notes"), "a plain file, not a sync folder");
		write(appData("local-library.xml"), library("local", "title=\"Local\"", ""));
		LibrariesMenuActivity activity = startList();

		AlertDialog offer = addOption(activity, 0);
		// Shared comes from the sync_ folder and Local from the top level, offered in that order.
		assertEquals(2, offer.getListView().getAdapter().getCount());
		assertEquals("Shared", offer.getListView().getAdapter().getItem(0));
		assertEquals("Local", offer.getListView().getAdapter().getItem(1));
		// Picking Local adds it and opens it at once.
		shadowOf(offer).clickOnItem(1);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(LibraryMenuActivity.class.getName(), opened.getComponent().getClassName());
		LibraryLoadInfo openedInfo = opened.getParcelableExtra(LibrariesMenuActivity.EXTRA_LIBRARY_LOAD_INFO);
		assertEquals(appData("local-library.xml"), openedInfo.getLocalFile());
		// Shared is then added through the same dialog, again as item 0.
		shadowOf(addOption(activity, 0)).clickOnItem(0);

		// Reading the saved file anew checks what was written to disk, not the list in memory.
		LibrariesInfo reloaded = new LibrariesInfo(appData("libraries-info.xml"));
		assertEquals(2, reloaded.getLibrariesLoadInfo().size());
		// A library from a sync_ folder is stored as file sharing.
		assertEquals(LibraryLoadInfoType.FILE_SHARING, reloaded.getLibraryLoadInfoForLibraryId("shared").getType());
		activity = startList();
		// Two libraries and the add tile, in the order they were added.
		assertEquals(3, grid(activity).getAdapter().getCount());
		assertEquals("Local", ((TextView) tile(activity, 0).getChildAt(1)).getText().toString());
		assertEquals("Shared", ((TextView) tile(activity, 1).getChildAt(1)).getText().toString());
		// Shared's cover from its folder is loaded into the tile.
		assertNotNull(((ImageView) tile(activity, 1).getChildAt(0)).getDrawable());
	}

	@Test
	public void aLibraryWithoutATitleIsOfferedUnderItsFileName() throws Exception {
		// No title attribute at all.
		write(appData("untitled-library.xml"), library("untitled", "", ""));
		AlertDialog offer = addOption(startList(), 0);
		View row = offer.getListView().getAdapter().getView(0, null, offer.getListView());
		// The row shows the file name with its extension.
		assertEquals("untitled-library.xml", ((TextView) row).getText().toString());
	}

	@Test
	public void deleteAsksThenRemovesTheFilesAndTheEntry() throws Exception {
		// The entry's file lives in sync_gone and a cached copy in libraries/gone; deleting must
		// remove both folders.
		File libraryFile = write(appData("sync_gone/gone-library.xml"), library("gone", "title=\"Gone\"", ""));
		COInteractiveViewerApplication.getInstance().getLibrariesInfo().getLibrariesLoadInfo().add(LibraryLoadInfo.localLibraryWithPath(libraryFile, "gone"));
		COInteractiveViewerApplication.getInstance().getLibrariesInfo().save();
		write(appData("libraries/gone/gone-library.xml"), library("gone", "title=\"Gone\"", ""));
		LibrariesMenuActivity activity = startList();

		// A long click asks for confirmation, and the positive button deletes.
		tile(activity, 0).performLongClick();
		LibraryFixtures.clickButton(latestDialog(), DialogInterface.BUTTON_POSITIVE);

		assertFalse(appData("libraries/gone").exists());
		assertFalse(appData("sync_gone").exists());
		// Only the add tile is left.
		assertEquals(1, grid(activity).getAdapter().getCount());
		assertTrue(new LibrariesInfo(appData("libraries-info.xml")).getLibrariesLoadInfo().isEmpty());
	}

	@Test
	public void aSiblingCdsConfigMakesALocalCdsLibrary() throws Exception {
		write(appData("shop-library.xml"), library("shop", "title=\"Shop\"", ""));
		// The config sets every CDS field, so each one is checked as copied onto the new entry.
		write(appData("shop-cds-config.xml"), "<CDSConfig cdsBaseUrl=\"http://127.0.0.1:9/cds\" cdsStrict=\"true\" cdsUsesDefaultUsername=\"true\""
				+ " listValidApplicationPublicationsPath=\"valid\" initialFolderId=\"news\"/>");
		LibrariesMenuActivity activity = startList();

		shadowOf(addOption(activity, 0)).clickOnItem(0);

		LibraryLoadInfo added = COInteractiveViewerApplication.getInstance().getLibrariesInfo().getLibraryLoadInfoForLibraryId("shop");
		assertEquals(LibraryLoadInfoType.LOCAL_CDS, added.getType());
		assertEquals("http://127.0.0.1:9/cds", added.getCdsBaseUrl());
		assertTrue(added.isCdsStrict());
		assertTrue(added.isCdsUsesDefaultUsername());
		assertEquals("valid", added.getListValidApplicationPublicationsPath());
		assertEquals("news", added.getInitialFolderId());
		// The entry keeps the config's absolute file path.
		assertEquals(appData("shop-cds-config.xml").getAbsolutePath(), added.getCdsConfigPath());
	}

	@Test
	public void anAppDataFolderWithoutLibrariesShowsTheError() {
		// The app data folder holds no library files here.
		LibrariesMenuActivity activity = startList();

		AlertDialog error = addOption(activity, 0);

		// Option 0 shows this error instead of the list of libraries.
		assertEquals("No library was found", shadowOf(error).getMessage().toString());
	}
}
