/*
 * Exercises the settings switch, the device's sync server and the commands it accepts over HTTP,
 * on a free port that each test writes into SYNC_SERVER_PORT before the app reads it.
 * startWithServerOn and openSettings both start at the libraries screen; the first turns autostart
 * on beforehand, the second opens settings from the menu. Requests go through
 * DeviceTestSupport.request, and waitFor polls while the app applies each change on the main
 * thread. The teardown stops the server and forgets local receivers, so no test inherits a running
 * server or stale listeners.
 */
package com.WelneDor.app;

import static com.WelneDor.app.DeviceTestSupport.request;
import static com.WelneDor.app.LibraryFixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.sun.net.httpserver.HttpServer;
import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplicationCache;
import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogViewerActivity;
import com.zenmeren.cointeractiveviewer.activities.catalog.ViewerFixture;
import com.zenmeren.cointeractiveviewer.activities.libraries.LibrariesMenuActivity;
import com.zenmeren.cointeractiveviewer.activities.settings.SettingsActivity;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;
import com.zenmeren.cointeractiveviewer.syncserver.COInteractiveSyncServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The settings screen, the sync server and the device commands; the tests play the desktop tool.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncServerTest {

	/**
	 * A free port per test, so a server left bound by a failing test cannot block the next one.
	 */
	private int port;

	@Before
	public void setUp() throws Exception {
		port = DeviceTestSupport.freePort();
		TestSupport.setSetting("SYNC_SERVER_PORT", String.valueOf(port));
	}

	@After
	public void tearDown() throws Exception {
		// Stops the server whether a test started it by the switch or by autostart.
		COInteractiveViewerApplication.getInstance().getSyncServer().stop();
		DeviceTestSupport.forgetLocalBroadcastReceivers();
	}

	private String url(String path) {
		return "http://127.0.0.1:" + port + path;
	}

	/**
	 * The libraries list, after a start with the server left on by the settings switch.
	 */
	private LibrariesMenuActivity startWithServerOn() {
		// Set before the libraries screen starts, so the screen starts the server itself.
		COInteractiveViewerApplicationCache.getInstance().setAutoStartSyncServer(true);
		LibrariesMenuActivity list = Robolectric.buildActivity(LibrariesMenuActivity.class, DeviceTestSupport.startFromLauncher()).setup().get();
		assertTrue(COInteractiveViewerApplication.getInstance().getSyncServer().isAlive());
		return list;
	}

	private SettingsActivity openSettings() {
		LibrariesMenuActivity list = Robolectric.buildActivity(LibrariesMenuActivity.class, DeviceTestSupport.startFromLauncher()).setup().get();
		shadowOf(list).clickMenuItem(R.id.action_single);
		return Robolectric.buildActivity(SettingsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	@Test
	public void theSwitchStartsAndStopsTheServerAndStoresAutoStart() throws Exception {
		SettingsActivity settings = openSettings();
		COInteractiveSyncServer server = COInteractiveViewerApplication.getInstance().getSyncServer();
		// The description ends with the port read from SYNC_SERVER_PORT.
		assertTrue(((TextView) settings.findViewById(R.id.settings_manager_description)).getText().toString().endsWith(", port " + port));
		SwitchCompat onOff = settings.findViewById(R.id.settings_manager_switch);
		// The switch starts off because autostart is false in this test.
		assertFalse(onOff.isChecked());
		onOff.performClick();
		assertTrue(server.isAlive());
		assertTrue(COInteractiveViewerApplicationCache.getInstance().isAutoStartSyncServer());
		// The server answers status with the screen in front, here still the libraries list that
		// opened settings.
		assertEquals("{\"screen\":\"LIBRARIES_MENU\"}", request("GET", url("/status"), null));
		onOff.performClick();
		assertFalse(server.isAlive());
		assertFalse(COInteractiveViewerApplicationCache.getInstance().isAutoStartSyncServer());
	}

	@Test
	public void aPushedLibraryAppearsInTheLibrariesGrid() throws Exception {
		LibrariesMenuActivity list = startWithServerOn();
		// A zip built in memory: the library XML at the root and a resource file below it.
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream entries = new ZipOutputStream(zip);
		entries.putNextEntry(new ZipEntry("pushed-library.xml"));
		entries.write("<library libraryId=\"pushed\" title=\"Pushed library\"/>".getBytes("UTF-8"));
		entries.putNextEntry(new ZipEntry("resources/page1.xml"));
		entries.write("<page/>".getBytes("UTF-8"));
		entries.close();
		// The library id is also given in the query; the server answers "OK" once it accepts the
		// upload.
		assertEquals("OK", request("PUT", url("/library?id=pushed"), zip.toByteArray()));
		GridView grid = list.findViewById(R.id.project_list_gridview);
		// Two tiles: the pushed library plus the tile for adding a library.
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// The pushed library takes position 0, and its tile's second child shows the title.
		assertEquals("Pushed library", ((TextView) ((ViewGroup) grid.getAdapter().getView(0, null, grid)).getChildAt(1)).getText().toString());
		// Pushed files are kept under "sync_" followed by the library id in app data.
		File syncDir = new File(COInteractiveViewerApplication.getInstance().getAppDataDir(), "sync_pushed");
		assertTrue(new File(syncDir, "resources/page1.xml").exists());
	}

	@Test
	public void commandsOpenACatalogPageAndDeleteACatalog() throws Exception {
		// The cached library holds c1; the catalog file is written into the catalog's local folder
		// and it is marked downloaded, so opening it needs no download.
		LibraryCatalog catalog = DeviceTestSupport.addCachedLibrary("<catalog catalogId=\"c1\" type=\"INTERACTIVE\" version=\"1\"/>").getCachedLibrary().getCatalogWithId("c1");
		File catalogFile = new File(catalog.getLocalDir(), "catalog.xml");
		LibraryFixtures.write(catalogFile, "<interactiveCatalog title='C1' navigationType='ONLY_VERTICAL' width='180' height='320'><page title='First'/><page title='Second'/><page title='Third'/></interactiveCatalog>");
		catalog.setIsDownloaded(true);
		LibrariesMenuActivity list = startWithServerOn();
		// PAGE_NUMBER counts from zero: pages First, Second and Third give 2 as "Third", as the
		// status below confirms.
		assertEquals("OK", request("GET", url("/command?COMMAND=OPEN_CATALOG_PAGE&LIBRARY_ID=mylib&CATALOG_ID=c1&PAGE_NUMBER=2"), null));
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		// The command only queues the viewer intent; the test builds the viewer from it and waits
		// for the page to show.
		CatalogViewerActivity viewer = Robolectric.buildActivity(CatalogViewerActivity.class, shadowOf(list).getNextStartedActivity()).setup().visible().get();
		ViewerFixture.waitForPage(viewer, "Third");
		assertEquals("{\"screen\":\"CATALOG_VIEWER\",\"page\":2,\"title\":\"Third\"}", request("GET", url("/status"), null));

		request("GET", url("/command?COMMAND=DELETE_CATALOG&LIBRARY_ID=mylib&CATALOG_ID=c1"), null);
		// Deleting removes the catalog's file and clears its downloaded flag.
		waitFor(() -> !catalogFile.exists());
		assertFalse(catalog.isDownloaded());
		// A path the server does not know gets "Not found".
		assertEquals("Not found", request("GET", url("/other"), null));
	}

	private void scan(SettingsActivity settings, String qrContents) {
		settings.findViewById(R.id.settings_manager_scan_button).performClick();
		// The scan button starts the QR capture screen for a result; the test answers with the
		// scanned text.
		Intent scan = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		shadowOf(settings).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", qrContents));
	}

	@Test
	public void anAddDeviceQRCallsItsURLAndOtherQRsAreIncorrect() throws Exception {
		HttpServer desktop = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// An array so the handler lambda can store the query it received.
		String[] query = new String[1];
		desktop.createContext("/add-device", exchange -> {
			query[0] = exchange.getRequestURI().getQuery();
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("OK".getBytes());
			exchange.close();
		});
		desktop.start();
		try {
			SettingsActivity settings = openSettings();
			scan(settings, "http://127.0.0.1:" + desktop.getAddress().getPort() + "/add-device?token=abc");
			waitFor(() -> "Device linked".equals(ShadowToast.getTextOfLatestToast()));
			// The device appends its ip and the sync server's port to the QR link's own query.
			assertTrue(query[0], query[0].matches("token=abc&ip=[0-9.]+&port=" + port));
			scan(settings, "http://127.0.0.1/other");
			// A link that is not an add-device link is rejected with a toast and no request.
			assertEquals("Incorrect QR code", ShadowToast.getTextOfLatestToast());
		} finally {
			desktop.stop(0);
		}
	}
}
