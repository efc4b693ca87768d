/*
 * Drives the CDS paths of the libraries screen under Robolectric against files served by the
 * Served rule. Before each test, startList writes a CDS fixture with one application, code SHOP-1,
 * whose user ana may see c1 and c2 while the application's default publications are only c1. It
 * also writes the shop library and its CDS config, points the app's CDS and availability settings
 * at the rule's server, and opens the libraries screen. Tests add libraries through the add tile's
 * options (0 local, 1 code, 2 QR), drive logins through CDSManager directly, and check started
 * intents, dialogs and the saved libraries info.
 */
package com.WelneDor.app;

import static com.WelneDor.app.LibraryFixtures.appData;
import static com.WelneDor.app.LibraryFixtures.clickButton;
import static com.WelneDor.app.LibraryFixtures.latestDialog;
import static com.WelneDor.app.LibraryFixtures.library;
import static com.WelneDor.app.LibraryFixtures.recorder;
import static com.WelneDor.app.LibraryFixtures.waitFor;
import static com.WelneDor.app.LibraryFixtures.waitForMessage;
import static com.WelneDor.app.LibraryFixtures.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplicationCache;
import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.activities.libraries.LibrariesMenuActivity;
import com.zenmeren.cointeractiveviewer.activities.library.LibraryMenuActivity;
import com.zenmeren.cointeractiveviewer.cds.CDSManager;
import com.zenmeren.cointeractiveviewer.cds.webservice.retrievelibraryinfo.ICDSRetrieveLibraryInfoListener;
import com.zenmeren.cointeractiveviewer.cds.webservice.validapplicationpublications.ICDSValidApplicationPublicationsListener;
import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfoType;
import com.zenmeren.commons.utils.MD5Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adding a library by code and by QR through the CDS, the login, and the availability check.
 */
@RunWith(RobolectricTestRunner.class)
public class CDSTest {

	/**
	 * Pairs a path on disk, from file, with the URL the app fetches it from, from url.
	 */
	@Rule
	public LibraryFixtures.Served served = new LibraryFixtures.Served();

	/**
	 * The libraries screen from startList; the local CDS test replaces it with a fresh one.
	 */
	private LibrariesMenuActivity activity;

	@Before
	public void startList() throws Exception {
		// The stored password is the MD5 of the MD5 of "secret", while the login test expects the
		// app's cache to keep a single MD5 of it.
		write(served.file("cds.xml"), "<cds><application applicationId=\"shop\" shareToken=\"SHOP-1\" library=\"shop/shop-library.xml\" cdsConfig=\"shop/shop-cds-config.xml\" publications=\"c1\">"
				+ "<user username=\"ana\" password=\"" + MD5Utils.calculateMD5(MD5Utils.calculateMD5("secret")) + "\" publications=\"c1,c2\"/></application></cds>");
		write(served.file("shop/shop-library.xml"), library("shop", "title=\"Shop\"", SHOP_CATALOGS));
		// The config points back at the same server for its CDS, uses the default user, and opens
		// the news folder first.
		write(served.file("shop/shop-cds-config.xml"), "<CDSConfig cdsBaseUrl=\"" + served.url("cds") + "\" cdsUsesDefaultUsername=\"true\" initialFolderId=\"news\"/>");
		TestSupport.setSetting("CDS_BASE_URL", served.url("cds"));
		TestSupport.setSetting("CHECK_AVAILABILITY_URL", served.url("coi-check-availability"));
		// setup runs the activity through create, start and resume, so the grid exists before any
		// test looks for it.
		activity = Robolectric.buildActivity(LibrariesMenuActivity.class, new Intent(RuntimeEnvironment.getApplication(), LibrariesMenuActivity.class)).setup().get();
	}

	/**
	 * Clicks the last grid tile, which is the add tile, then the given item of the list dialog it
	 * opens.
	 */
	private void chooseAddOption(int option) {
		GridView grid = activity.findViewById(R.id.project_list_gridview);
		grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).performClick();
		shadowOf(latestDialog()).clickOnItem(option);
	}

	/**
	 * Option 1 asks for an application code; the positive button sends it to the CDS.
	 */
	private void addByCode(String code) {
		chooseAddOption(1);
		AlertDialog prompt = latestDialog();
		((EditText) prompt.findViewById(R.id.list_libraries_prompt_remote_id_edit_text)).setText(code);
		clickButton(prompt, DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * News holds c1 and c3, and c2 sits at the top level. With the default publications (c1 only)
	 * and news as the initial folder, the screen lists just "First;".
	 */
	private static final String SHOP_CATALOGS = "<catalog catalogId=\"news\" type=\"FOLDER\" title=\"News\"><catalog catalogId=\"c1\" type=\"PDF\" path=\"c1.pdf\" title=\"First\"/>"
			+ "<catalog catalogId=\"c3\" type=\"PDF\" path=\"c3.pdf\" title=\"Third\"/></catalog><catalog catalogId=\"c2\" type=\"PDF\" path=\"c2.pdf\" title=\"Second\"/>";

	/**
	 * Starts the library screen of the intent and returns the titles it lists once it lists some.
	 */
	private String listedTitles(Intent intent) throws Exception {
		// The library screen's ListView is the first child of the content view.
		ViewGroup content = Robolectric.buildActivity(LibraryMenuActivity.class, intent).setup().get().findViewById(android.R.id.content);
		// The list fills in after loading, so waitFor polls until it has an item before the titles
		// are read.
		waitFor(() -> ((ListView) content.getChildAt(0)).getAdapter().getCount() > 0);
		ListView list = (ListView) content.getChildAt(0);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each title ends with ";", so items "A" and "B" give "A;B;".
			titles.append(((LibraryCatalog) list.getAdapter().getItem(i)).getTitle()).append(';');
		}
		return titles.toString();
	}

	@Test
	public void aKnownCodeAddsAndOpensTheLibraryAndAnUnknownOneShowsTheServersMessage() throws Exception {
		// The code matches the fixture's shareToken, so the CDS answers with the shop library and
		// config paths.
		addByCode("SHOP-1");
		// Adding goes over the network, so the test waits until the screen has started the library
		// screen.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

		// peek leaves the intent in place, so getNextStartedActivity can hand it to listedTitles
		// below.
		LibraryLoadInfo opened = shadowOf(activity).peekNextStartedActivity().getParcelableExtra(LibrariesMenuActivity.EXTRA_LIBRARY_LOAD_INFO);
		assertEquals(LibraryLoadInfoType.REMOTE_CDS, opened.getType());
		assertEquals(served.url("shop/shop-library.xml"), opened.getRemotePath());
		assertEquals(served.url("shop/shop-cds-config.xml"), opened.getCdsConfigPath());
		// The added entry is also kept in the app's libraries info under the library's id.
		assertEquals(opened, COInteractiveViewerApplication.getInstance().getLibrariesInfo().getLibraryLoadInfoForLibraryId("shop"));
		// Its CDS config: the default user's publications, in the initial folder, with no login.
		assertEquals("First;", listedTitles(shadowOf(activity).getNextStartedActivity()));
		// Either no dialog was shown or the latest one has no login button, so the default user
		// opened the library without asking for credentials.
		assertTrue(latestDialog() == null || latestDialog().findViewById(R.id.login_dialog_login_button) == null);

		addByCode("NOPE");
		// The server's own error text is shown to the user.
		waitForMessage("Unknown application code");
	}

	@Test
	public void aQrLibraryUrlWithACdsConfigAddsACdsLibraryWithTheConfigsValues() throws Exception {
		// Option 2 starts an external barcode scanner through its intent action.
		chooseAddOption(2);
		Intent scan = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());

		// Hands back a scan result holding the library's URL, as the scanner would.
		shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", served.url("shop/shop-library.xml")));
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

		// The library screen opens once the library and its sibling config are fetched.
		assertEquals(LibraryMenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		LibraryLoadInfo added = COInteractiveViewerApplication.getInstance().getLibrariesInfo().getLibraryLoadInfoForLibraryId("shop");
		assertEquals(LibraryLoadInfoType.REMOTE_CDS, added.getType());
		// These values come from shop-cds-config.xml, found next to the scanned library file.
		assertEquals(served.url("cds"), added.getCdsBaseUrl());
		assertTrue(added.isCdsUsesDefaultUsername());
		assertEquals("news", added.getInitialFolderId());
	}

	@Test
	public void aLocalCdsLibraryReadsItsConfigOnEveryOpenAndWithoutABaseUrlUsesTheAppsCds() throws Exception {
		// The library and its config sit at the top of the app data folder, where option 0 looks
		// for local libraries.
		write(appData("shop-library.xml"), library("shop", "title=\"Shop\"", SHOP_CATALOGS));
		// This config has no cdsBaseUrl, so the publications must come from the CDS_BASE_URL set
		// in startList.
		write(appData("shop-cds-config.xml"), "<CDSConfig cdsUsesDefaultUsername=\"true\" initialFolderId=\"news\"/>");
		chooseAddOption(0);
		// The first offered library is shop, the only one in the folder.
		shadowOf(latestDialog()).clickOnItem(0);
		assertEquals("First;", listedTitles(shadowOf(activity).getNextStartedActivity()));

		// A new libraries screen lists the saved entry. Clicking its tile opens the library from
		// the list rather than the add dialog, and it must give the same titles.
		activity = Robolectric.buildActivity(LibrariesMenuActivity.class, new Intent(RuntimeEnvironment.getApplication(), LibrariesMenuActivity.class)).setup().get();
		GridView grid = activity.findViewById(R.id.project_list_gridview);
		grid.getAdapter().getView(0, null, grid).performClick();

		assertEquals("First;", listedTitles(shadowOf(activity).getNextStartedActivity()));
	}

	/**
	 * Fills the latest dialog, expected to be the login dialog, with user ana and the given
	 * password, and presses login.
	 */
	private AlertDialog logIn(String password) {
		AlertDialog login = latestDialog();
		((EditText) login.findViewById(R.id.login_dialog_user_edittext)).setText("ana");
		((EditText) login.findViewById(R.id.login_dialog_password_edittext)).setText(password);
		login.findViewById(R.id.login_dialog_login_button).performClick();
		return login;
	}

	@Test
	public void aWrongPasswordIsRefusedAndTheRightOneSavesTheLibraryAndTheCredentials() throws Exception {
		// A remote CDS library for shop whose CDS is the fixture's server, built without going
		// through the screens.
		LibraryLoadInfo shop = LibraryLoadInfo.remoteCdsLibraryWithPath(served.url("shop/shop-library.xml"), null, served.url("cds"), "shop");
		// Callbacks append "method arguments" strings here. The list is synchronized in case they
		// arrive off the test thread while waitFor reads its size.
		final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
		ICDSRetrieveLibraryInfoListener listener = recorder(ICDSRetrieveLibraryInfoListener.class, calls);
		CDSManager cdsManager = new CDSManager(activity);

		// The retrieval shows the login dialog, which logIn fills at once.
		cdsManager.retrieveLibraryInfo(shop, listener);
		logIn("wrong");
		waitFor(() -> calls.size() == 1);
		// A wrong password gives an error callback carrying the server's message.
		assertEquals("libraryInfoErrorRetrieving Wrong username or password", calls.get(0));

		cdsManager.retrieveLibraryInfo(shop, listener);
		AlertDialog login = logIn("secret");
		waitFor(() -> calls.size() == 2);
		assertTrue(calls.get(1).startsWith("libraryInfoRetrieved"));
		// The right password loads the library into the load info's cache.
		assertEquals("Shop", shop.getCachedLibrary().getTitle());
		// The username and the single MD5 of the password are kept per library id for later calls.
		assertEquals("ana", COInteractiveViewerApplicationCache.getInstance().getCurrentUsernameForLibraryId("shop"));
		assertEquals(MD5Utils.calculateMD5("secret"), COInteractiveViewerApplicationCache.getInstance().getCurrentPasswordForLibraryId("shop"));

		// Both calls reuse the kept credentials: no new dialog appears, so the latest one is still
		// the earlier login, and neither call is cancelled.
		cdsManager.retrieveLibraryInfo(shop, listener);
		cdsManager.retrieveValidApplicationPublicationIds(shop, false, recorder(ICDSValidApplicationPublicationsListener.class, calls));
		// Two calls from the earlier retrievals plus one from each of these.
		waitFor(() -> calls.size() == 4);
		assertSame(login, latestDialog());
		// The publications are ana's c1 and c2, not the application's default c1.
		assertTrue(calls.contains("validApplicationPublicationsRetrieved [c1, c2]"));
		assertFalse(calls.toString().contains("Cancelled"));
	}

	@Test
	public void aSingleIssuePdfGetsTheBlockedMessageWhoseOkClosesTheScreen() throws Exception {
		LibraryLoadInfo one = LibraryLoadInfo.remoteLibraryWithPath(served.url("one/one-library.xml"), "one");
		// The cached copy under libraries/one is what getCachedLibrary reads; it carries
		// singleIssueApp set to true and one PDF.
		write(appData("libraries/one/one-library.xml"), library("one", "singleIssueApp=\"true\"", "<catalog catalogId=\"i1\" type=\"PDF\" path=\"i1.pdf\" version=\"1\"/>"));
		Library library = one.getCachedLibrary();
		// Marks the library and its only PDF as downloaded on the cached object before the entry
		// is added and saved.
		library.setIsCompletelyDownloaded(true);
		library.getCatalogWithId("i1").setIsDownloaded(true);
		COInteractiveViewerApplication.getInstance().getLibrariesInfo().getLibrariesLoadInfo().add(one);
		COInteractiveViewerApplication.getInstance().getLibrariesInfo().save();
		// Rebuilt so that the list shows the entry added above at position 0.
		activity = Robolectric.buildActivity(LibrariesMenuActivity.class, new Intent(RuntimeEnvironment.getApplication(), LibrariesMenuActivity.class)).setup().get();
		GridView grid = activity.findViewById(R.id.project_list_gridview);

		grid.getAdapter().getView(0, null, grid).performClick();
		// waitForMessage returns the dialog with that text; its positive button must finish the
		// libraries screen.
		clickButton(waitForMessage("This application is not licensed on this device."), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}
}
