/*
 * Opens a 180 by 320 catalog in the viewer on a 360 by 640 screen, so every catalog unit is drawn
 * at twice its size, and drives it with swipes, taps, the back key and the options menu. CATALOG
 * and image() build the page markup, and ViewerFixture writes and opens it and waits for pages.
 * menu() and chooseFromMenu() open the menu fragment and pick an entry. The tests cover drawing,
 * page turning, the slider, the index search, bookmarks, sharing, a landscape magazine spread and
 * update checks of the catalog's library.
 */
package com.zenmeren.cointeractiveviewer.activities.catalog;

import static com.zenmeren.cointeractiveviewer.activities.catalog.ViewerFixture.catalog;
import static com.zenmeren.cointeractiveviewer.activities.catalog.ViewerFixture.open;
import static com.zenmeren.cointeractiveviewer.activities.catalog.ViewerFixture.swipe;
import static com.zenmeren.cointeractiveviewer.activities.catalog.ViewerFixture.tap;
import static com.zenmeren.cointeractiveviewer.activities.catalog.ViewerFixture.waitForPage;
import static com.zenmeren.cointeractiveviewer.activities.catalog.ViewerFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.WelneDor.app.LibraryFixtures;
import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.cointeractiveviewer.utils.COIUIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * A downloaded catalog opened as LibraryOpenUtils opens it, shown, turned and searched.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class CatalogViewerTest {

	/**
	 * Builds one Image item of 90 by 160 catalog units at (x, y) whose picture is the file named
	 * after the colour, so tests can tell items apart by the drawn pixel colour.
	 */
	static String image(int id, String color, int x, int y) {
		return "<item type='Image' id='" + id + "' x='" + x + "' y='" + y + "' width='90' height='160' image='" + color + ".png'/>";
	}

	/**
	 * Three top-level pages, Cover, Second and Third, with Detail nested as a child page of Cover;
	 * Cover puts red at the origin and green at (90, 160), filling opposite quarters of the 180 by
	 * 320 catalog.
	 */
	static final String CATALOG = "<interactiveCatalog title='Demo' navigationType='ONLY_VERTICAL' width='180' height='320'>"
			+ "<page title='Cover'><verticalLayer>" + image(1, "red", 0, 0) + image(2, "green", 90, 160) + "</verticalLayer><page title='Detail'/></page>"
			+ "<page title='Second' verticalIndexImage='blue.png'><verticalLayer>" + image(3, "blue", 0, 0) + "</verticalLayer></page>"
			+ "<page title='Third'/></interactiveCatalog>";

	/**
	 * Sends a down and then an up event for the back key, the full pair that a key press produces.
	 */
	static void back(CatalogViewerActivity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * The menu fragment tagged MENU_MANAGER appears only after the click is processed, so the
	 * helper waits for it before returning it.
	 */
	static DialogFragment menu(CatalogViewerActivity activity, int itemId) throws Exception {
		shadowOf(activity).clickMenuItem(itemId);
		waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("MENU_MANAGER") != null);
		return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MENU_MANAGER");
	}

	/**
	 * Opens the right-hand menu, clicks the entry whose text equals the given one exactly, and
	 * waits for the menu fragment to go away so the next call opens a fresh menu; a missing entry
	 * fails the test with an AssertionError.
	 */
	static void chooseFromMenu(CatalogViewerActivity activity, String text) throws Exception {
		ListView items = ((AlertDialog) menu(activity, R.id.action_right).getDialog()).getListView();
		for (int i = 0; i < items.getCount(); i++) {
			if (items.getItemAtPosition(i).equals(text)) {
				items.performItemClick(null, i, i);
				waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("MENU_MANAGER") == null);
				return;
			}
		}
		throw new AssertionError(text + " is not in the menu");
	}

	@Test
	public void theFirstPageShowsItsItemsAtTheirScaledFrames() throws Exception {
		CatalogViewerActivity activity = open(catalog("", CATALOG));
		waitForPage(activity, "Cover");
		View green = COIUIUtils.searchViewWithItemIdFromViewGroup(2L, activity.getCurrentPageContainerView());
		AbsoluteLayout.LayoutParams frame = (AbsoluteLayout.LayoutParams) green.getLayoutParams();
		// Green sits at (90, 160) with size 90 by 160 in catalog units; on this screen its frame
		// doubles to (180, 320) with size 180 by 320.
		assertEquals(180, frame.x);
		assertEquals(320, frame.y);
		assertEquals(180, frame.width);
		assertEquals(320, frame.height);
		View decor = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		int[] location = new int[2];
		activity.getRootLayout().getLocationInWindow(location);
		// Pixels are read relative to the root layout's place in the window: (90, 160) is the
		// centre of the red quarter and (270, 480) the centre of the green one.
		assertEquals(Color.RED, screen.getPixel(location[0] + 90, location[1] + 160));
		assertEquals(Color.GREEN, screen.getPixel(location[0] + 270, location[1] + 480));
	}

	@Test
	public void swipesAndTapsTurnPagesAndChildPagesAndBackReturnsToThePreviousPage() throws Exception {
		CatalogViewerActivity activity = open(catalog("androidBackButtonMode='PREVIOUS_PAGE' enableTapNavigation='true'", CATALOG));
		// A downward swipe opens the cover's child page and an upward swipe returns from it; a
		// leftward swipe moves on to the next top-level page.
		swipe(activity, 180, 300, 180, 500);
		waitForPage(activity, "Detail");
		swipe(activity, 180, 500, 180, 300);
		waitForPage(activity, "Cover");
		swipe(activity, 300, 300, 60, 300);
		waitForPage(activity, "Second");
		assertEquals(View.VISIBLE, COIUIUtils.searchViewWithItemIdFromViewGroup(3L, activity.getCurrentPageContainerView()).getVisibility());
		// With tap navigation on, a tap near the right edge of the 360-wide screen turns to the
		// next page.
		tap(activity, 340, 300);
		waitForPage(activity, "Third");
		// In PREVIOUS_PAGE mode, back steps from Third to Second to Cover, and one more back from
		// the cover finishes the activity even though Detail was visited earlier.
		back(activity);
		waitForPage(activity, "Second");
		back(activity);
		waitForPage(activity, "Cover");
		back(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tapsShowAndHideTheSliderThatMovesToAPage() throws Exception {
		CatalogViewerActivity activity = open(catalog("showCatalogMenu='false'", CATALOG));
		View footer = activity.findViewById(R.id.activity_catalog_viewer_footer_container);
		// With the catalog menu off, a tap on the page shows the footer that holds the slider, and
		// a second tap hides it.
		tap(activity, 180, 300);
		assertEquals(View.VISIBLE, footer.getVisibility());
		SeekBar slider = activity.findViewById(R.id.activity_catalog_viewer_seekbar);
		// Moving the slider only previews the target page in the title; the page opens once
		// tracking stops.
		slider.setProgress(50);
		assertEquals("Second", ((TextView) activity.findViewById(R.id.activity_catalog_viewer_seekbar_title)).getText().toString());
		shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
		waitForPage(activity, "Second");
		// Released between two steps, the slider opens the page that it previews.
		slider.setProgress(80);
		assertEquals("Third", ((TextView) activity.findViewById(R.id.activity_catalog_viewer_seekbar_title)).getText().toString());
		shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
		waitForPage(activity, "Third");
		tap(activity, 180, 300);
		assertEquals(View.GONE, footer.getVisibility());
	}

	@Test
	public void theIndexAndItsSearchOpenTheChosenPage() throws Exception {
		CatalogViewerActivity activity = open(catalog("", CATALOG));
		// The left menu is the page index; it lists the three top-level pages only, without the
		// child page Detail.
		ViewGroup index = (ViewGroup) menu(activity, R.id.action_left).getDialog().getWindow().getDecorView();
		ListView pages = (ListView) ViewerFixture.find(index, ListView.class);
		assertEquals(3, pages.getCount());
		pages.performItemClick(null, 1, 1);
		waitForPage(activity, "Second");
		index = (ViewGroup) menu(activity, R.id.action_left).getDialog().getWindow().getDecorView();
		((EditText) ViewerFixture.find(index, EditText.class)).setText("THI");
		pages = (ListView) ViewerFixture.find(index, ListView.class);
		assertEquals(1, pages.getCount());
		pages.performItemClick(null, 0, 0);
		waitForPage(activity, "Third");
	}

	@Test
	public void bookmarkingTogglesTheShownPageAndSurvivesARestart() throws Exception {
		LibraryCatalog catalog = catalog("", CATALOG);
		CatalogViewerActivity activity = open(catalog);
		// The right menu's entry reads Bookmark page or Remove bookmark depending on the shown
		// page, and the bookmark is still there when the same catalog is opened again.
		chooseFromMenu(activity, "Bookmark page");
		activity.finish();
		CatalogViewerActivity restarted = open(catalog);
		chooseFromMenu(restarted, "Remove bookmark");
		chooseFromMenu(restarted, "Bookmark page");
		// A child page has its own bookmark, which the item shows.
		swipe(restarted, 180, 300, 180, 500);
		waitForPage(restarted, "Detail");
		chooseFromMenu(restarted, "Bookmark page");
		chooseFromMenu(restarted, "Remove bookmark");
		// Choosing Search switches the action bar to show a custom view.
		chooseFromMenu(restarted, "Search");
		assertTrue((restarted.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) != 0);
	}

	@Test
	public void sharingThePageSendsItsImage() throws Exception {
		CatalogViewerActivity activity = open(catalog("", CATALOG));
		chooseFromMenu(activity, "Share");
		// The share intent is started only after the menu choice is processed, so the test waits
		// until one is queued.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("image/jpeg", sent.getType());
		// The picture is a private file that the intent lets the receiver read.
		Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", stream.getScheme());
		assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Reading one byte confirms that the content URI resolves to data through the app's own
		// resolver.
		assertTrue(activity.getContentResolver().openInputStream(stream).read() != -1);
	}

	@Test
	@Config(qualifiers = "w640dp-h360dp-land")
	public void aMagazineShowsTwoPagesInLandscape() throws Exception {
		// The replace widens each image to the full 180 catalog units, so each one fills its page
		// of the spread.
		CatalogViewerActivity activity = open(catalog("", "<interactiveCatalog navigationType='MAGAZINE_2x1_ADAPTABLE' firstPageLeft='true' width='180' height='320'>"
				+ "<page title='Left'><universalLayer>" + image(1, "red", 0, 0).replace("90", "180") + "</universalLayer></page>"
				+ "<page title='Right'><universalLayer>" + image(2, "blue", 0, 0).replace("90", "180") + "</universalLayer></page></interactiveCatalog>"));
		// In landscape the two pages sit side by side in the container, with Left's right edge and
		// Right's left edge both at half the root width.
		assertEquals(2, activity.getCurrentPageContainerView().getChildCount());
		View left = COIUIUtils.searchViewWithItemIdFromViewGroup(1L, activity.getCurrentPageContainerView());
		View right = COIUIUtils.searchViewWithItemIdFromViewGroup(2L, activity.getCurrentPageContainerView());
		int rootWidth = activity.getRootLayout().getWidth();
		assertEquals(rootWidth / 2, ((AbsoluteLayout.LayoutParams) left.getLayoutParams()).x + left.getLayoutParams().width);
		assertEquals(rootWidth / 2, ((AbsoluteLayout.LayoutParams) right.getLayoutParams()).x);
	}

	@Test
	public void aNewerCatalogVersionIsOfferedAndOKDownloadsIt() throws Exception {
		// checkUpdates is added to the catalog root, so opening the catalog offers an update when
		// the library lists a newer version.
		LibraryCatalog catalog = catalog("", CATALOG.replace("<interactiveCatalog ", "<interactiveCatalog checkUpdates='true' "));
		File libraryFile = catalog.getLibrary().getLibraryLoadInfo().getLocalFile();
		// The library file now lists catalog cat1 at version 2 with a zip beside it, so the opened
		// catalog counts as older and the update dialog appears.
		LibraryFixtures.write(libraryFile, "<library libraryId='demo' title='Demo'><catalog catalogId='cat1' type='INTERACTIVE' version='2' path='cat1.zip'/></library>");
		LibraryFixtures.zip(new File(libraryFile.getParentFile(), "cat1.zip"), "catalog.xml", "<interactiveCatalog width='180' height='320'><page title='New cover'/></interactiveCatalog>");
		CatalogViewerActivity activity = open(catalog);
		// Pressing the positive button fetches the zip and shows its single page, and the cached
		// library then marks cat1 as up to date.
		LibraryFixtures.clickButton(LibraryFixtures.waitForMessage("An update is available. Do you want to update?"), AlertDialog.BUTTON_POSITIVE);
		waitForPage(activity, "New cover");
		assertTrue(catalog.getLibrary().getLibraryLoadInfo().getCachedLibrary().getCatalogWithId("cat1").isUpToDate());
	}

	@Test
	public void whileACatalogIsOpenItsLibraryIsCheckedForANewVersion() throws Exception {
		LibraryCatalog catalog = catalog("", CATALOG);
		open(catalog);
		LibraryLoadInfo libraryLoadInfo = catalog.getLibrary().getLibraryLoadInfo();
		LibraryFixtures.write(libraryLoadInfo.getLocalFile(), "<library libraryId='demo' title='Demo 2'><catalog catalogId='cat1' type='INTERACTIVE' version='1'/></library>");
		// Advancing the main looper's clock by fifteen minutes lets the library check scheduled
		// while the catalog is open run; the new title shows that the rewritten file reached the
		// cached library.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
		waitFor(() -> "Demo 2".equals(libraryLoadInfo.getCachedLibrary().getTitle()));
	}
}
