/*
 * Starts the app from its launcher intent and checks which screen the splash leads to for each
 * LAUNCH_MODE value, with the default mode when none is set. startFromLauncher writes the setting
 * before the launch, because the splash reads it on start. The last test goes on to the libraries
 * screen and checks its grid and the add dialog.
 */
package com.WelneDor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.WelneDor.app.activities.SplashActivity;
import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogViewerActivity;
import com.zenmeren.cointeractiveviewer.activities.libraries.LibrariesMenuActivity;
import com.zenmeren.cointeractiveviewer.activities.library.LibraryMenuActivity;
import com.zenmeren.cointeractiveviewer.activities.settings.SettingsActivity;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app starts from its launcher and the splash leads to the screen of LAUNCH_MODE.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Intent startFromLauncher(String launchMode) {
		if (launchMode != null) {
			// null leaves LAUNCH_MODE unset, so the splash uses its default, which leads to the
			// libraries screen.
			TestSupport.setSetting("LAUNCH_MODE", launchMode);
		}
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.WelneDor.app");
		// The launcher must name SplashActivity, so every mode is tested through the splash.
		assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
		// Returns the intent the splash starts for the next screen.
		return DeviceTestSupport.startSplash(launcher);
	}

	@Test
	public void libraryMenuModeOpensTheLibrariesWithTheManifestLibrary() {
		Intent next = startFromLauncher(null);
		assertEquals(LibrariesMenuActivity.class.getName(), next.getComponent().getClassName());
		LibraryLoadInfo libraryLoadInfo = next.getParcelableExtra(LibrariesMenuActivity.EXTRA_LIBRARY_LOAD_INFO);
		// The library id and remote path come from the manifest library, as the test's name says.
		assertEquals("demo", libraryLoadInfo.getLibraryId());
		assertEquals("http://127.0.0.1:18080/demo/demo-library.xml", libraryLoadInfo.getRemotePath());
	}

	@Test
	public void libraryModeOpensTheManifestLibrary() {
		Intent next = startFromLauncher("LIBRARY");
		assertEquals(LibraryMenuActivity.class.getName(), next.getComponent().getClassName());
		assertNotNull(next.getParcelableExtra(LibrariesMenuActivity.EXTRA_LIBRARY_LOAD_INFO));
	}

	@Test
	public void catalogModeOpensTheViewer() {
		assertEquals(CatalogViewerActivity.class.getName(), startFromLauncher("CATALOG").getComponent().getClassName());
	}

	@Test
	public void customViewModeOpensTheNamedActivity() {
		// CUSTOM_VIEW needs the class name set too; the splash starts whatever activity it names.
		TestSupport.setSetting("CUSTOM_VIEW_CLASS_NAME", SettingsActivity.class.getName());
		assertEquals(SettingsActivity.class.getName(), startFromLauncher("CUSTOM_VIEW").getComponent().getClassName());
	}

	@Test
	public void librariesScreenShowsTheGridWithTheAddTile() {
		LibrariesMenuActivity activity = Robolectric.buildActivity(LibrariesMenuActivity.class, startFromLauncher(null)).setup().get();
		GridView grid = activity.findViewById(com.zenmeren.cointeractiveviewer.R.id.project_list_gridview);
		// With no libraries added the grid holds one tile whose item is null, the tile that adds a
		// library.
		assertEquals(1, grid.getAdapter().getCount());
		assertNull(grid.getAdapter().getItem(0));
		grid.getAdapter().getView(0, null, grid).performClick();
		ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Clicking that tile opens a dialog of three options, the first being to add a local
		// library.
		assertEquals(3, options.getAdapter().getCount());
		assertEquals("Add a local library", options.getAdapter().getItem(0));
	}
}
