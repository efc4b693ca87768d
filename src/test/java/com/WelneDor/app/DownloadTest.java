/*
 * Tests library downloading under Robolectric, with files from the Served rule and app data
 * written by LibraryFixtures. Two tests go through the libraries screen, with the
 * INITIAL_LIBRARIES setting pointing at a served or an unreachable URL. One drives a
 * BaseLibraryDownloader directly and records its listener calls through a dynamic proxy. One
 * starts the app from the launcher so that the splash screen unpacks a bundled package. Grid
 * counts include the add tile, so one library gives 2.
 */
package com.WelneDor.app;

import static com.WelneDor.app.LibraryFixtures.appData;
import static com.WelneDor.app.LibraryFixtures.library;
import static com.WelneDor.app.LibraryFixtures.waitFor;
import static com.WelneDor.app.LibraryFixtures.write;
import static com.WelneDor.app.LibraryFixtures.zip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.WelneDor.app.activities.SplashActivity;
import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.activities.libraries.LibrariesMenuActivity;
import com.zenmeren.cointeractiveviewer.downloader.library.BaseLibraryDownloader;
import com.zenmeren.cointeractiveviewer.downloader.library.ILibraryDownloaderListener;
import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The downloads that the library screens rest on: initial libraries, library updates, the bundled
 * initial package.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/**
	 * Pairs a path on disk with the URL the app fetches it from.
	 */
	@Rule
	public LibraryFixtures.Served served = new LibraryFixtures.Served();

	/**
	 * Creates, starts and resumes the libraries screen with the given intent, which may come from
	 * the splash screen.
	 */
	private LibrariesMenuActivity startList(Intent intent) {
		return Robolectric.buildActivity(LibrariesMenuActivity.class, intent).setup().get();
	}

	private GridView grid(LibrariesMenuActivity activity) {
		return activity.findViewById(R.id.project_list_gridview);
	}

	private String tileTitle(LibrariesMenuActivity activity, int position) {
		android.view.ViewGroup tile = (android.view.ViewGroup) grid(activity).getAdapter().getView(position, null, grid(activity));
		// The tile's second child holds its title text.
		return ((TextView) tile.getChildAt(1)).getText().toString();
	}

	@Test
	public void anInitialLibraryDownloadsAtTheFirstStartAndIsListed() throws Exception {
		write(served.file("demo/demo-library.xml"), library("demo", "title=\"Demo\" image=\"art/cover.png\"", ""));
		write(served.file("demo/art/cover.png"), "image");
		// The setting gives the URL of a library that the screen downloads on its first start.
		TestSupport.setSetting("INITIAL_LIBRARIES", served.url("demo/demo-library.xml"));

		final LibrariesMenuActivity activity = startList(new Intent(RuntimeEnvironment.getApplication(), LibrariesMenuActivity.class));

		// The demo library plus the add tile.
		waitFor(() -> grid(activity).getAdapter().getCount() == 2);
		assertEquals("Demo", tileTitle(activity, 0));
		// The cover's path is relative to the library file, so art/cover.png on the server lands
		// under libraries/demo in app data.
		assertTrue(appData("libraries/demo/art/cover.png").exists());
		// No progress or error dialog is left open.
		assertNull(activity.getCurrentDialog());
	}

	@Test
	public void aChangedLibraryIsFoundAndReplacesTheCachedOneWithItsResources() throws Exception {
		write(served.file("shop/shop-library.xml"), library("shop", "title=\"Shop\" image=\"a.png\"", ""));
		write(served.file("shop/a.png"), "A");
		LibraryLoadInfo libraryLoadInfo = LibraryLoadInfo.remoteLibraryWithPath(served.url("shop/shop-library.xml"), "shop");
		// The downloader comes from the load info, so what it stores is what getCachedLibrary
		// reads back.
		final BaseLibraryDownloader downloader = libraryLoadInfo.getLibraryDownloader();
		final List<String> calls = new ArrayList<String>();
		// The proxy records every callback name, and on libraryNewInfoFound it starts fetching the
		// new library's resources.
		downloader.setDownloaderListener((ILibraryDownloaderListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ILibraryDownloaderListener.class }, (proxy, method, args) -> {
			calls.add(method.getName());
			if (method.getName().equals("libraryNewInfoFound")) {
				downloader.startDownloadLibraryResources((Library) args[0]);
			}
			return null;
		}));
		Handler handler = new Handler(Looper.getMainLooper());

		// First run: the served library is downloaded.
		downloader.startDownload(handler);
		waitFor(() -> calls.contains("libraryDownloadFinished"));
		// Handing the downloader the cached copy as the old library lets the second run compare
		// them and report no change.
		downloader.setLibraryOld(libraryLoadInfo.getCachedLibrary());
		calls.clear();
		downloader.startDownload(handler);
		waitFor(() -> calls.contains("libraryNoNewInfoFound"));
		// A new title and a zipped resource set, so the third run finds new info and must unpack
		// res.zip to get b.png.
		write(served.file("shop/shop-library.xml"), library("shop", "title=\"Shop 2\" image=\"b.png\" compressedResources=\"true\" resources=\"res.zip\"", ""));
		zip(served.file("shop/res.zip"), "b.png", "B");
		calls.clear();
		downloader.startDownload(handler);
		waitFor(() -> calls.contains("libraryDownloadFinished"));

		// Only the third run's calls remain after the clear, in the order the downloader reports
		// them.
		assertEquals(List.of("libraryNewInfoFound", "libraryDownloadStarted", "libraryDownloadProgressStarted", "libraryDownloadProgressChanged", "libraryDownloadProcessChanged", "libraryDownloadFinished"), calls);
		assertEquals("Shop 2", libraryLoadInfo.getCachedLibrary().getTitle());
		assertTrue(appData("libraries/shop/b.png").exists());
		// The zip itself is not kept after unpacking.
		assertFalse(appData("libraries/shop/res.zip").exists());
	}

	@Test
	public void anUnreachableServerLeavesTheListAsItWas() throws Exception {
		// Closing the socket frees its port, so connections to it are refused and the initial
		// library cannot be fetched.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		// A local library registered and saved before the screen starts.
		File local = write(appData("local-library.xml"), library("local", "title=\"Local\"", ""));
		COInteractiveViewerApplication.getInstance().getLibrariesInfo().getLibrariesLoadInfo().add(LibraryLoadInfo.localLibraryWithPath(local, "local"));
		COInteractiveViewerApplication.getInstance().getLibrariesInfo().save();
		TestSupport.setSetting("INITIAL_LIBRARIES", "http://127.0.0.1:" + closed.getLocalPort() + "/gone/gone-library.xml");

		final LibrariesMenuActivity activity = startList(new Intent(RuntimeEnvironment.getApplication(), LibrariesMenuActivity.class));

		// Waits until the latest dialog, the download's progress dialog, is hidden again.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// Still the local library and the add tile.
		assertEquals(2, grid(activity).getAdapter().getCount());
		assertEquals("Local", tileTitle(activity, 0));
		// The failed initial library was not added to the saved list.
		assertEquals(1, COInteractiveViewerApplication.getInstance().getLibrariesInfo().getLibrariesLoadInfo().size());
	}

	@Test
	public void theBundledInitialPackageIsUnpackedAndAdded() {
		// Names of the bundled library file and its resource zip.
		TestSupport.setSetting("INITIAL_LOAD_LIBRARY_XML", "demo-library.xml");
		TestSupport.setSetting("INITIAL_LOAD_LIBRARY_RESOURCES", "demo-resources.zip");
		// SD card loading is allowed, but with no SD card names the assets are used.
		TestSupport.setSetting("ALLOW_SDCARD_LOAD", true);
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.WelneDor.app");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		// Runs up to two seconds of main-looper time so that the splash screen can unpack the
		// package and start the next screen.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

		LibrariesMenuActivity activity = startList(shadowOf(splash).getNextStartedActivity());

		assertEquals(2, grid(activity).getAdapter().getCount());
		assertEquals("Demo", tileTitle(activity, 0));
		// The library file and the cover from the zip end up in libraries/demo.
		assertTrue(appData("libraries/demo/demo-library.xml").exists());
		assertTrue(appData("libraries/demo/cover.png").exists());
	}
}
