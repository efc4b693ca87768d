/*
 * Drives LibraryMenuActivity and the screens it starts under Robolectric, against library XML and
 * catalog files that the Served rule puts in a temporary folder and serves over HTTP. Each test
 * writes the served files first, then starts a screen with a LibraryLoadInfo that points at the
 * served library URL, and polls with waitFor because loading and downloads finish off the main
 * thread. start stores the newest screen in the activity field, which list, titles and tap all
 * read, so a test that starts a second screen must set the field back before tapping again. The
 * checks look at the list adapter, the intents a screen queues, and files that appear under the
 * app data folder.
 */
package com.WelneDor.app;

import static com.WelneDor.app.LibraryFixtures.appData;
import static com.WelneDor.app.LibraryFixtures.clickButton;
import static com.WelneDor.app.LibraryFixtures.latestDialog;
import static com.WelneDor.app.LibraryFixtures.library;
import static com.WelneDor.app.LibraryFixtures.waitFor;
import static com.WelneDor.app.LibraryFixtures.waitForMessage;
import static com.WelneDor.app.LibraryFixtures.write;
import static com.WelneDor.app.LibraryFixtures.zip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.activities.browser.BrowserActivity;
import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogViewerActivity;
import com.zenmeren.cointeractiveviewer.activities.catalog.SingleIssueAppCatalogDownloaderActivity;
import com.zenmeren.cointeractiveviewer.activities.libraries.LibrariesMenuActivity;
import com.zenmeren.cointeractiveviewer.activities.library.LibraryMenuActivity;
import com.zenmeren.cointeractiveviewer.activities.video.VideoActivity;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.commons.utils.MD5Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/**
 * A library's catalogs, opening each type of catalog, the browser and video screens, and
 * the single-issue app.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryMenuTest {

	/**
	 * The rule creates the folder and starts the server before each test and stops and deletes
	 * both after it, so files from one test never reach another.
	 */
	@Rule
	public LibraryFixtures.Served served = new LibraryFixtures.Served();

	/**
	 * Set only by start, or reset by hand after another screen is started; list, titles and tap
	 * look inside whatever it holds.
	 */
	private Activity activity;

	private <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup runs create, start and resume, and visible attaches the window, so the views are
		// laid out and can be found before the test reads them.
		T started = Robolectric.buildActivity(screen, intent).setup().visible().get();
		// Runs the main-looper tasks posted during startup, so the screen's first work is done
		// before any check.
		shadowOf(Looper.getMainLooper()).idle();
		activity = started;
		return started;
	}

	private LibraryMenuActivity startLibrary(String attributes, String catalogs) throws Exception {
		// The served library always gets the id "lib" and the title "Lib"; the caller's attributes
		// are added after them, for example the list background colour in the first test.
		write(served.file("lib/lib-library.xml"), library("lib", "title=\"Lib\" " + attributes, catalogs));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LibraryMenuActivity.class);
		// The id "lib" must match the library tag, because downloads are expected under
		// libraries/lib in app data.
		intent.putExtra(LibrariesMenuActivity.EXTRA_LIBRARY_LOAD_INFO, LibraryLoadInfo.remoteLibraryWithPath(served.url("lib/lib-library.xml"), "lib"));
		return start(LibraryMenuActivity.class, intent);
	}

	private ListView list() {
		// The list is taken to be the first child of the content view; the cast fails if the
		// screen's layout puts something else there.
		return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private String titles() {
		// Appends each adapter item's title followed by ";" in list order, so three catalogs give
		// "Interactive;Pdf;Folder;" and an empty list gives "".
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < list().getAdapter().getCount(); i++) {
			titles.append(((LibraryCatalog) list().getAdapter().getItem(i)).getTitle()).append(';');
		}
		return titles.toString();
	}

	/**
	 * Taps the catalog with that title and returns the screen it opens.
	 */
	private Intent tap(String title) throws Exception {
		// The position is the title's index after splitting the titles string on ";", so it
		// follows the list's current order.
		list().performItemClick(null, java.util.Arrays.asList(titles().split(";")).indexOf(title), 0);
		// A tap may first download the catalog, so this polls until the screen queues an intent;
		// peek leaves it in place for the get on the next line.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Four top-level catalogs: an interactive package with an image, a PDF, a PDF marked
	 * canBeBought, and a folder holding one more PDF.
	 */
	private static final String CATALOGS = "<catalog catalogId=\"i1\" type=\"INTERACTIVE_PACKAGE\" path=\"i1.zip\" title=\"Interactive\" version=\"1\" image=\"i1.png\"/>"
			+ "<catalog catalogId=\"p1\" type=\"PDF\" path=\"p1.pdf\" title=\"Pdf\" version=\"1\"/>"
			+ "<catalog catalogId=\"x1\" type=\"PDF\" path=\"x1.pdf\" title=\"For sale\" canBeBought=\"true\"/>"
			+ "<catalog catalogId=\"f1\" type=\"FOLDER\" title=\"Folder\"><catalog catalogId=\"n1\" type=\"PDF\" path=\"n1.pdf\" title=\"Inner\"/></catalog>";

	@Test
	public void aRemoteLibraryListsItsCatalogsAndATapDownloadsAndOpensThem() throws Exception {
		// catalog.xml sits at the zip's root; after the tap it is expected unpacked under
		// catalogs/i1 in app data.
		zip(served.file("lib/i1.zip"), "catalog.xml", "<catalog/>");
		write(served.file("lib/i1.png"), "image");
		write(served.file("lib/p1.pdf"), "%PDF");
		startLibrary("themeListCatalogsBackgroundColor=\"#102030\"", CATALOGS);

		// Three of the four top-level catalogs are listed; the one marked canBeBought is not among
		// them.
		waitFor(() -> list().getAdapter().getCount() == 3);
		assertEquals("Interactive;Pdf;Folder;", titles());
		// The attribute "#102030" becomes the opaque colour 0xFF102030.
		assertEquals(0xFF102030, ((ColorDrawable) list().getBackground()).getColor());
		// Position 2 is Folder; clicking it swaps in the folder's own catalogs, and back returns
		// to the top level.
		list().performItemClick(null, 2, 0);
		assertEquals("Inner;", titles());
		activity.onBackPressed();
		assertEquals("Interactive;Pdf;Folder;", titles());

		Intent viewer = tap("Interactive");
		assertEquals(CatalogViewerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("i1", viewer.getStringExtra(CatalogViewerActivity.EXTRA_LIBRARY_CATALOG_ID));
		assertEquals("lib", ((LibraryLoadInfo) viewer.getParcelableExtra(CatalogViewerActivity.EXTRA_LIBRARY_LOAD_INFO)).getLibraryId());
		// Both the unpacked package and its image exist before the viewer intent is checked, so
		// the tap finished downloading first.
		assertTrue(appData("libraries/lib/catalogs/i1/catalog.xml").exists());
		assertTrue(appData("libraries/lib/i1.png").exists());

		// Hands the viewer's result back as if the viewer asked to open p1; the library screen
		// then downloads p1 and passes it to a PDF viewer through ACTION_VIEW.
		shadowOf(activity).receiveResult(viewer, CatalogViewerActivity.RESULT_CODE_OPEN_CATALOG, new Intent().putExtra(CatalogViewerActivity.RESULT_EXTRA_OPEN_CATALOG_ID, "p1"));
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent pdf = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, pdf.getAction());
		assertEquals("application/pdf", pdf.getType());
		assertEquals(Uri.fromFile(appData("libraries/lib/catalogs/p1/p1.pdf")), pdf.getData());
	}

	@Test
	public void webAndVideoCatalogsOpenTheirScreensWithTheirExtras() throws Exception {
		// Only the video needs a served file; the web catalog points at a URL.
		write(served.file("lib/v1.mp4"), "video");
		startLibrary("", "<catalog catalogId=\"w1\" type=\"WEB\" urlMode=\"true\" url=\"http://127.0.0.1:9/site\" title=\"Site\" showNavigationBar=\"true\" showAndroidZoomControls=\"true\" enableShare=\"true\"/>"
				+ "<catalog catalogId=\"v1\" type=\"VIDEO\" path=\"v1.mp4\" title=\"Film\" version=\"1\" showTitle=\"false\" backgroundColor=\"#112233\"/>");
		waitFor(() -> list().getAdapter().getCount() == 2);
		LibraryMenuActivity libraryMenu = (LibraryMenuActivity) activity;

		// The intent is started directly as a BrowserActivity, and start makes the browser the
		// current activity.
		Intent web = tap("Site");
		BrowserActivity browser = start(BrowserActivity.class, web);
		// The browser's layout holds the WebView at index 0 and, with showNavigationBar, a bar of
		// three controls at index 1.
		ViewGroup layout = (ViewGroup) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
		WebView webView = (WebView) layout.getChildAt(0);
		assertEquals("http://127.0.0.1:9/site", shadowOf(webView).getLastLoadedUrl());
		assertEquals("Site", browser.getSupportActionBar().getTitle().toString());
		assertEquals(3, ((ViewGroup) layout.getChildAt(1)).getChildCount());
		assertTrue(webView.getSettings().getDisplayZoomControls());
		// With enableShare the single menu action shares a screenshot; the chooser wraps an intent
		// whose stream is a content URI.
		shadowOf(browser).clickMenuItem(R.id.action_single);
		Intent chooser = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Uri screenshot = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", screenshot.getScheme());
		// read returns -1 only at end of stream, so this shows the shared screenshot has content.
		assertTrue(browser.getContentResolver().openInputStream(screenshot).read() != -1);

		// Points tap back at the library screen, since starting the browser replaced the field.
		activity = libraryMenu;
		Intent video = tap("Film");
		VideoActivity player = start(VideoActivity.class, video);
		ViewGroup frame = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		VideoView videoView = (VideoView) frame.getChildAt(0);
		assertEquals(Uri.fromFile(appData("libraries/lib/catalogs/v1/v1.mp4")).toString(), shadowOf(videoView).getVideoURIString());
		// START shows that playback began without any action from the test.
		assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());
		// backgroundColor "#112233" fills the player's frame, and showTitle="false" leaves the
		// action bar without a title.
		assertEquals(0xFF112233, ((ColorDrawable) frame.getBackground()).getColor());
		assertEquals(null, player.getSupportActionBar().getTitle());
	}

	@Test
	public void aLibraryForANewerAppOffersTheUpdate() throws Exception {
		// With minAppVersion 99 the screen shows the update dialog, and its positive button opens
		// installUrlAppVersion.
		startLibrary("minAppVersion=\"99\" installUrlAppVersion=\"http://127.0.0.1:9/app\"", "");

		// waitForMessage also matches progress dialogs, so it waits until the newest dialog
		// carries exactly this message.
		clickButton(waitForMessage("This library needs a newer version of the app."), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Uri.parse("http://127.0.0.1:9/app"), shadowOf(activity).getNextStartedActivity().getData());
	}

	private void startCdsLibrary(boolean defaultUsername) throws Exception {
		// Application "lib" is given publication i1 and user ana publication p1; the password is
		// stored as MD5 applied twice to the plain text.
		write(served.file("cds.xml"), "<cds><application applicationId=\"lib\" library=\"lib/lib-library.xml\" publications=\"i1\"><user username=\"ana\" password=\""
				+ MD5Utils.calculateMD5(MD5Utils.calculateMD5("secret")) + "\" publications=\"p1\"/></application></cds>");
		write(served.file("lib/lib-library.xml"), library("lib", "title=\"Lib\"", CATALOGS));
		write(served.file("lib/i1.png"), "image");
		// Besides the library URL, the load info carries the served "cds" URL and, from the
		// argument, whether the default user is used.
		LibraryLoadInfo libraryLoadInfo = LibraryLoadInfo.remoteCdsLibraryWithPath(served.url("lib/lib-library.xml"), null, served.url("cds"), "lib");
		libraryLoadInfo.setCdsUsesDefaultUsername(defaultUsername);
		start(LibraryMenuActivity.class, new Intent(RuntimeEnvironment.getApplication(), LibraryMenuActivity.class).putExtra(LibrariesMenuActivity.EXTRA_LIBRARY_LOAD_INFO, libraryLoadInfo));
	}

	@Test
	public void aCdsLibraryLogsInAndListsOnlyTheUsersPublications() throws Exception {
		// Without the default user the screen opens a login dialog, which the test fills in and
		// submits.
		startCdsLibrary(false);

		((EditText) latestDialog().findViewById(R.id.login_dialog_user_edittext)).setText("ana");
		((EditText) latestDialog().findViewById(R.id.login_dialog_password_edittext)).setText("secret");
		latestDialog().findViewById(R.id.login_dialog_login_button).performClick();

		// After login only the user's publication p1 is listed among the package and PDFs,
		// together with the folder.
		waitFor(() -> list().getAdapter().getCount() == 2);
		assertEquals("Pdf;Folder;", titles());
	}

	@Test
	public void aCdsLibraryWithADefaultUserListsItsPublicationsWithoutALogin() throws Exception {
		// With the default user no login is asked for and the application's publication i1 is
		// listed instead.
		startCdsLibrary(true);

		waitFor(() -> list().getAdapter().getCount() == 2);
		assertEquals("Interactive;Folder;", titles());
		// Passes when no dialog was shown or when the latest one has no login button.
		assertTrue(latestDialog() == null || latestDialog().findViewById(R.id.login_dialog_login_button) == null);
	}

	@Test
	public void aSingleIssueLibraryDownloadsItsCatalogAndOpensIt() throws Exception {
		// A library marked singleIssueApp with one package catalog, opened through the downloader
		// screen instead of the library menu.
		write(served.file("one/one-library.xml"), library("one", "singleIssueApp=\"true\" themeSingleIssueDownloaderBackgroundColor=\"#445566\"",
				"<catalog catalogId=\"c1\" type=\"INTERACTIVE_PACKAGE\" path=\"c1.zip\" version=\"1\"/>"));
		zip(served.file("one/c1.zip"), "catalog.xml", "<catalog/>");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleIssueAppCatalogDownloaderActivity.class);
		intent.putExtra(LibrariesMenuActivity.EXTRA_LIBRARY_LOAD_INFO, LibraryLoadInfo.remoteLibraryWithPath(served.url("one/one-library.xml"), "one"));
		start(SingleIssueAppCatalogDownloaderActivity.class, intent);

		// The downloader finishes itself after downloading the catalog and starting the viewer for
		// it.
		waitFor(() -> activity.isFinishing());
		assertEquals("c1", shadowOf(activity).getNextStartedActivity().getStringExtra(CatalogViewerActivity.EXTRA_LIBRARY_CATALOG_ID));
		assertTrue(appData("libraries/one/catalogs/c1/catalog.xml").exists());
		// themeSingleIssueDownloaderBackgroundColor "#445566" is applied to the first child of the
		// content view.
		assertEquals(0xFF445566, ((ColorDrawable) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getBackground()).getColor());
	}
}
