/*
 * Builds a local library on disk in the Robolectric application's files folder, opens one of its
 * catalogs in CatalogViewerActivity, and drives the viewer with touches made up in code. catalog()
 * must run before open(), since open() takes the catalog it returns. Every wait runs the paused
 * main looper forward and also sleeps in real time, so that both delayed looper tasks and work
 * timed by the wall clock can finish. The only state the methods share is the Robolectric
 * application and its files folder.
 */
package com.zenmeren.cointeractiveviewer.activities.catalog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.WelneDor.app.LibraryFixtures;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.cointeractiveviewer.utils.LibraryOpenUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * A downloaded local library whose catalog cat1 is the given catalog.xml, with solid images
 * red.png, green.png and blue.png beside it, opened in the viewer as the app opens it.
 */
public class ViewerFixture {

	/**
	 * catalogAttributes is pasted as raw attribute text into cat1's tag, so it must be well-formed
	 * XML attributes such as "x='1'" or empty. The second catalog, cat2, gives the library more
	 * than one catalog. cat1's local folder comes from the library model, and catalog.xml and the
	 * PNGs are then written into that folder.
	 */
	public static LibraryCatalog catalog(String catalogAttributes, String catalogXml) throws Exception {
		LibraryLoadInfo libraryLoadInfo = LibraryLoadInfo.localLibraryWithPath(new File(RuntimeEnvironment.getApplication().getFilesDir(), "demo-library.xml"), "demo");
		LibraryFixtures.write(libraryLoadInfo.getLibraryXMLFile(), "<library libraryId='demo' title='Demo'><catalog catalogId='cat1' type='INTERACTIVE' version='1' title='Catalog' " + catalogAttributes + "/><catalog catalogId='cat2' type='INTERACTIVE' version='1'/></library>");
		LibraryCatalog catalog = libraryLoadInfo.getCachedLibrary().getCatalogWithId("cat1");
		LibraryFixtures.write(new File(catalog.getLocalDir(), "catalog.xml"), catalogXml);
		String[] names = {"red", "green", "blue"};
		int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
		for (int i = 0; i < names.length; i++) {
			// Each image is a solid 40x40 square; PNG is lossless, so Android ignores the quality
			// value of 100.
			Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(colors[i]);
			FileOutputStream out = new FileOutputStream(new File(catalog.getLocalDir(), names[i] + ".png"));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		catalog.setIsDownloaded(true);
		return catalog;
	}

	/**
	 * Opens the catalog as LibraryOpenUtils does and waits for its first page.
	 */
	public static CatalogViewerActivity open(LibraryCatalog catalog) throws Exception {
		Intent intent = LibraryOpenUtils.getOpenCatalogIntent(RuntimeEnvironment.getApplication(), catalog, null);
		final CatalogViewerActivity activity = Robolectric.buildActivity(CatalogViewerActivity.class, intent).setup().visible().get();
		// The container is null until a page is placed, so it is checked for null before its
		// children are counted.
		waitFor(() -> activity.getCurrentPageContainerView() != null && activity.getCurrentPageContainerView().getChildCount() > 0);
		settle();
		return activity;
	}

	/**
	 * Waits until the viewer shows the page with that title and its page change has ended.
	 */
	public static void waitForPage(CatalogViewerActivity activity, String title) throws Exception {
		waitFor(() -> shows(activity, title));
		settle();
	}

	public static boolean shows(CatalogViewerActivity activity, String title) {
		// String.valueOf turns a null title into "null" instead of throwing.
		return String.valueOf(activity.getSupportActionBar().getTitle()).equals(title);
	}

	/**
	 * Lets the page change's animation end and the viewer's 100 ms between page changes pass.
	 */
	static void settle() throws Exception {
		// idleFor moves only the looper's clock, by 1 s, running any tasks that fall due. The
		// sleep lets 120 ms of real time pass too, which is more than the 100 ms gap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Thread.sleep(120);
	}

	public static void swipe(CatalogViewerActivity activity, float fromX, float fromY, float toX, float toY) {
		View root = activity.getRootLayout();
		// The events go to the root layout so the view hierarchy routes them as it would a real
		// gesture. They use down time 0 and event times 0, 50 and 100 ms, with one MOVE at the
		// midpoint; for example, a swipe from x 300 to x 60 moves through x 180.
		root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	public static void tap(CatalogViewerActivity activity, float x, float y) throws Exception {
		// A tap is a swipe of zero length: DOWN, MOVE and UP at one point within 100 ms.
		swipe(activity, x, y, x, y);
		settle();
	}

	/**
	 * Depth-first and pre-order, so the view itself is checked first and then its children in
	 * order. It returns the first view that is an instance of type, subclasses included, or null
	 * if there is none.
	 */
	public static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		// The instanceof test in the loop condition guards the cast, so a leaf view runs no
		// iterations.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is 10 s of wall-clock time. Each round moves the looper 50 ms and sleeps 10
		// ms. The condition is called once more after the loop, so a timeout fails the assertion.
		// The condition may be called many times, so it should do no harm if repeated.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		assertTrue(condition.call());
	}
}
