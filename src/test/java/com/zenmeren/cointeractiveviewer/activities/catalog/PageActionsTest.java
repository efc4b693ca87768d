/*
 * Builds small catalogs from markup helpers and checks that each kind of page action and
 * interactive item has its effect on the viewer, the media players, the started intents or the
 * saved variables. button() places an ImageButton with its actions inside, and page() puts
 * page-level actions before the vertical layer. show() or open() then opens the catalog, and
 * touch() clicks an item by id and lets the viewer settle before the assertions. Most tests run a
 * sequence of touches and check the state after each one.
 */
package com.zenmeren.cointeractiveviewer.activities.catalog;

import static com.zenmeren.cointeractiveviewer.activities.catalog.CatalogViewerTest.image;
import static com.zenmeren.cointeractiveviewer.activities.catalog.ViewerFixture.open;
import static com.zenmeren.cointeractiveviewer.activities.catalog.ViewerFixture.settle;
import static com.zenmeren.cointeractiveviewer.activities.catalog.ViewerFixture.shows;
import static com.zenmeren.cointeractiveviewer.activities.catalog.ViewerFixture.waitForPage;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CalendarContract;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import com.zenmeren.cointeractiveviewer.activities.browser.BrowserActivity;
import com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.audio.AudioContainerView;
import com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.video.VideoContainerView;
import com.zenmeren.cointeractiveviewer.io.IOManager;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.InteractiveCatalog;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;
import com.zenmeren.cointeractiveviewer.utils.COIUIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The page actions and interactive items, each run by a touch on an item or by the page's
 * opening, reach what the person sees or what is started.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class PageActionsTest {

	static String button(int id, String actions) {
		return button(id, "red", actions);
	}

	static String button(int id, String color, String actions) {
		// For example, id 1 gives x 30 and id 5 gives x 150, all on the row at y 280, each 30 by
		// 40 units; the logicalName b plus id is what other markup can refer to, as the web item's
		// button b1 does below.
		return "<item type='ImageButton' id='" + id + "' logicalName='b" + id + "' x='" + (id % 6) * 30 + "' y='280' width='30' height='40' imageNormal='" + color + ".png'>" + actions + "</item>";
	}

	static String action(String type, String attributes) {
		return "<action type='" + type + "' " + attributes + "/>";
	}

	/**
	 * Every test catalog is 180 by 320 units, so on this screen items are drawn at twice their
	 * size.
	 */
	static String catalog(String... pages) {
		return "<interactiveCatalog title='Demo' navigationType='ONLY_VERTICAL' width='180' height='320'>" + String.join("", pages) + "</interactiveCatalog>";
	}

	static String page(String title, String items, String... actions) {
		// Actions given here sit directly in the page, outside its layer, which makes them page
		// actions run by events, keys or voice rather than by a touch on an item.
		return "<page title='" + title + "'>" + String.join("", actions) + "<verticalLayer>" + items + "</verticalLayer></page>";
	}

	static CatalogViewerActivity show(String... pages) throws Exception {
		return open(ViewerFixture.catalog("", catalog(pages)));
	}

	static void idle(int seconds) {
		// Moves the main looper's clock forward, so delayed work such as auto-play triggers
		// becomes due and runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static void key(CatalogViewerActivity activity, int keyCode) {
		// Only the up event is sent, which is enough for the media key handling tested here.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	static View item(CatalogViewerActivity activity, long id) {
		return COIUIUtils.searchViewWithItemIdFromViewGroup(id, activity.getCurrentPageContainerView());
	}

	static void touch(CatalogViewerActivity activity, long id) throws Exception {
		item(activity, id).performClick();
		// settle() lets the viewer process what the click queued before the test checks the
		// result.
		settle();
	}

	static int pixel(ImageView view) {
		// Samples one pixel near the top-left corner of the shown bitmap, enough to tell which
		// colour image is shown.
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5);
	}

	@Test
	public void navigationMenuExitAndVoice() throws Exception {
		CatalogViewerActivity activity = open(ViewerFixture.catalog("enableVoiceRecognition='true'", catalog(
				page("Cover", button(1, action("GoToPage", "numPage='2'")) + button(2, action("ToggleMenu", "")) + button(4, action("GoToNextView", "")), action("GoToPage", "numPage='1' voiceKeywords='second,two'")),
				page("Second", button(5, action("ExitCatalog", ""))),
				page("Third", button(3, action("GoToPreviousView", ""))))));
		touch(activity, 2);
		assertTrue(activity.getSupportActionBar().isShowing());
		touch(activity, 2);
		assertFalse(activity.getSupportActionBar().isShowing());
		// numPage counts from zero, so numPage 2 opens the third page.
		touch(activity, 1);
		waitForPage(activity, "Third");
		touch(activity, 3);
		waitForPage(activity, "Cover");
		// After going back from Third to Cover, GoToNextView returns to Third rather than to
		// Second, so the view actions walk the pages visited, not the page order.
		touch(activity, 4);
		waitForPage(activity, "Third");
		touch(activity, 3);
		waitForPage(activity, "Cover");
		// The cover's page action has the voice keywords second and two, so a result containing
		// Two opens page 1, the second page.
		Bundle heard = new Bundle();
		heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("page Two please")));
		((ShadowSpeechRecognizer) Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer())).triggerOnResults(heard);
		waitForPage(activity, "Second");
		touch(activity, 5);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showAndHideWithTheirAnimationsAndClonableItemsCopied() throws Exception {
		CatalogViewerActivity activity = show(page("Cover", image(9, "red", 0, 0)
				+ "<item type='Image' id='10' clonable='true' x='0' y='200' width='40' height='40' image='green.png'>" + action("SetValue", "variable='v' value='1'") + "</item>"
				+ button(1, action("ShowHide", "itemId='9' animationType='EASE_OUT' animationDuration='0.2'"))
				+ button(2, action("ShowHide", "itemId='9' hide='true' animationType='FLIP_LEFT'"))
				+ button(3, action("ShowHide", "itemId='9' hide='true' animationType='EASE_OUT'")),
				action("ShowHide", "event='OPEN_PAGE' itemId='9' hide='true'")));
		View shown = item(activity, 9);
		// The page's OPEN_PAGE action hides image 9 as soon as the page opens.
		assertEquals(View.GONE, shown.getVisibility());
		// Each toggle is checked after settle(), so the animated show and the flip or eased hide
		// have ended in VISIBLE or GONE.
		touch(activity, 1);
		assertEquals(View.VISIBLE, shown.getVisibility());
		touch(activity, 2);
		assertEquals(View.GONE, shown.getVisibility());
		touch(activity, 1);
		touch(activity, 3);
		assertEquals(View.GONE, shown.getVisibility());
		ViewGroup pageView = (ViewGroup) item(activity, 10).getParent();
		// Touching the clonable image adds a copy as the last child of the same page view, sharing
		// the original's tag object, at the frame asserted below.
		touch(activity, 10);
		View copy = pageView.getChildAt(pageView.getChildCount() - 1);
		assertSame(item(activity, 10).getTag(), copy.getTag());
		assertEquals(140, ((AbsoluteLayout.LayoutParams) copy.getLayoutParams()).x);
		assertEquals(280, ((AbsoluteLayout.LayoutParams) copy.getLayoutParams()).y);
	}

	/**
	 * Declared on both pages with the same id, this persistent audio item keeps its view and its
	 * playback across the page turn.
	 */
	static final String AUDIO = "<item type='Audio' id='8' persistent='true' x='0' y='100' width='10' height='10' file='song.mp3' autoPlayAlways='true'/>";

	@Test
	public void videoAndAudioPlayPauseResumeAndStopAndPersistentAudioKeepsPlaying() throws Exception {
		LibraryCatalog libraryCatalog = ViewerFixture.catalog("", catalog(page("Cover",
				"<item type='Video' id='7' x='0' y='0' width='180' height='100' file='movie.mp4' autoPlay='true'/>"
				+ AUDIO
				+ button(1, action("PauseVideo", "itemId='7'") + action("PauseAudio", "itemId='8'"))
				+ button(2, action("ResumeVideo", "itemId='7'") + action("ResumeAudio", "itemId='8'"))
				+ button(3, action("StopVideo", "itemId='7'") + action("StopAudio", "itemId='8'"))
				+ button(4, action("PlayVideo", "itemId='7'") + action("PlayAudio", "itemId='8' playOnlyIfStopped='true'"))
				, action("PlayVideo", "event='OPEN_PAGE' itemId='7'")), page("Second", AUDIO)));
		// Robolectric's media player needs media info registered for a data source, here a
		// one-minute track, before the audio item can load the file.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(libraryCatalog.getLocalDir(), "song.mp3").getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		CatalogViewerActivity activity = open(libraryCatalog);
		VideoContainerView video = (VideoContainerView) item(activity, 7);
		ShadowVideoView videoView = shadowOf((VideoView) ((ViewGroup) video).getChildAt(0));
		AudioContainerView audio = (AudioContainerView) item(activity, 8);
		// The video plays on its own when the page opens, through autoPlay and the OPEN_PAGE
		// PlayVideo action.
		assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
		assertTrue(videoView.getVideoPath().endsWith("movie.mp4"));
		// A click moves the video container up into the root layout, and a second click returns it
		// into the page container, one level below.
		video.performClick();
		assertSame(activity.getRootLayout(), video.getParent());
		video.performClick();
		assertSame(activity.getCurrentPageContainerView(), video.getParent().getParent());
		// Button 4 plays both items, and buttons 1, 2 and 3 pause, resume and stop both items
		// together.
		touch(activity, 4);
		assertTrue(audio.isPlaying());
		touch(activity, 1);
		assertEquals(ShadowVideoView.PAUSE, videoView.getCurrentVideoState());
		assertFalse(audio.isPlaying());
		touch(activity, 2);
		assertTrue(video.isPlaying());
		assertTrue(audio.isPlaying());
		touch(activity, 3);
		assertEquals(ShadowVideoView.STOP, videoView.getCurrentVideoState());
		assertFalse(audio.isPlaying());
		// After a stop, playing and then resuming leave both items playing again.
		touch(activity, 4);
		touch(activity, 2);
		assertTrue(audio.isPlaying());
		assertTrue(video.isPlaying());
		ViewerFixture.swipe(activity, 300, 300, 60, 300);
		waitForPage(activity, "Second");
		// Turning the page stops the video, while the persistent audio keeps playing and is the
		// same view on the new page.
		assertEquals(ShadowVideoView.STOP, videoView.getCurrentVideoState());
		assertTrue(audio.isPlaying());
		assertSame(audio, item(activity, 8));
	}

	@Test
	public void webItemsAndWebActions() throws Exception {
		LibraryCatalog libraryCatalog = ViewerFixture.catalog("", catalog(page("Cover",
				"<item type='Browser' id='6' x='0' y='0' width='180' height='100' url='http://127.0.0.1/page.html'><button name='b1'/></item>"
				+ "<item type='Browser' id='7' x='0' y='100' width='180' height='100' webzip='site.zip'/>"
				+ button(1, action("ShowWeb", "url='http://127.0.0.1/inside.html'"))
				+ button(2, action("ShowWeb", "url='http://127.0.0.1/outside.html' openOutside='true'")))));
		// The zip must exist before the catalog opens, because item 7 unpacks it into
		// site.zip-unpacked beside it and loads its index.html as a file URL.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(libraryCatalog.getLocalDir(), "site.zip")));
		zip.putNextEntry(new ZipEntry("index.html"));
		zip.write("<html>site</html>".getBytes());
		zip.close();
		CatalogViewerActivity activity = open(libraryCatalog);
		assertEquals("http://127.0.0.1/page.html", shadowOf((WebView) ViewerFixture.find(item(activity, 6), WebView.class)).getLastLoadedUrl());
		File index = new File(libraryCatalog.getLocalDir(), "site.zip-unpacked/index.html");
		assertTrue(index.exists());
		assertEquals(index.toURI().toString(), shadowOf((WebView) ViewerFixture.find(item(activity, 7), WebView.class)).getLastLoadedUrl());
		// The button b1 inside the web item runs the actions of the item whose logicalName is b1,
		// here button 1's ShowWeb, which opens the inside URL in the app's BrowserActivity.
		ViewerFixture.find(item(activity, 6), Button.class).performClick();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals("http://127.0.0.1/inside.html", browser.getStringExtra("EXTRA_URL"));
		// With openOutside, the URL goes to an ACTION_VIEW intent instead of the app's browser.
		touch(activity, 2);
		Intent outside = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("http://127.0.0.1/outside.html", outside.getDataString());
	}

	@Test
	public void compositionTilesAndStates() throws Exception {
		CatalogViewerActivity activity = show(page("Cover",
				"<item type='CompositionTiles' id='6' x='0' y='0' width='180' height='100' rows='1' columns='2'><tile code='r' image='red.png'/><tile code='b' image='blue.png'/></item>"
				+ "<item type='MultiStateObject' id='7' x='0' y='100' width='180' height='100'><state name='s1' image='red.png'/><state name='s2' image='green.png'/><state name='s3' image='blue.png'/>"
				+ action("GoToNextState", "itemId='7' stopInLast='true'") + "</item>"
				+ button(1, action("CompositionTileSetCurrentTile", "compositionTilesItemId='6' tileCode='b'"))
				+ button(2, action("CompositionTileChangeModeRotation", "compositionTilesItemId='6'"))
				+ button(3, action("CompositionTileSetCurrentTiles", "compositionTilesItemId='6' tileCode='b'"))
				+ button(4, action("GoToState", "itemId='7' stateName='s2'"))
				+ button(5, action("GoToPreviousState", "itemId='7'"))));
		// The tiles item holds a 1 by 2 grid, and both tiles start with the red image of the first
		// tile code.
		ViewGroup tiles = (ViewGroup) ((ViewGroup) item(activity, 6)).getChildAt(0);
		ImageView first = (ImageView) tiles.getChildAt(0);
		ImageView second = (ImageView) tiles.getChildAt(1);
		assertEquals(Color.RED, pixel(first));
		// In the starting mode, a click on a tile rotates it by 90 degrees.
		first.performClick();
		assertEquals(90, first.getRotation(), 0);
		// Once a current tile is set, a click places that tile's blue image and resets the
		// rotation to 0, leaving the other tile red.
		touch(activity, 1);
		first.performClick();
		assertEquals(Color.BLUE, pixel(first));
		assertEquals(0, first.getRotation(), 0);
		assertEquals(Color.RED, pixel(second));
		// The rotation mode turns a click back into a 90 degree rotation without changing the
		// image.
		touch(activity, 2);
		second.performClick();
		assertEquals(90, second.getRotation(), 0);
		assertEquals(Color.RED, pixel(second));
		// Setting the current tiles to code b changes the tiles at once, without a click, so the
		// second tile turns blue.
		touch(activity, 3);
		assertEquals(Color.BLUE, pixel(second));

		// The states item starts in its first state, s1, which is red.
		ImageView states = (ImageView) item(activity, 7);
		assertEquals(Color.RED, pixel(states));
		touch(activity, 4);
		assertEquals(Color.GREEN, pixel(states));
		// A touch on the item runs its own GoToNextState action; with stopInLast, the last state
		// s3 stays blue on a further touch.
		touch(activity, 7);
		assertEquals(Color.BLUE, pixel(states));
		touch(activity, 7);
		assertEquals(Color.BLUE, pixel(states));
		// Three steps back from s3 still leave the item showing blue.
		touch(activity, 5);
		touch(activity, 5);
		touch(activity, 5);
		assertEquals(Color.BLUE, pixel(states));
	}

	@Test
	public void calendarShareAndSaveImage() throws Exception {
		LibraryCatalog libraryCatalog = ViewerFixture.catalog("", catalog(page("Cover",
				button(1, action("AddEventToCalendar", "title='Launch' eventAddress='Hall' startDate='2030-05-01 10:00'"))
				+ button(2, "green", action("ShareImage", "")) + button(3, "green", action("SaveImage", "")))));
		CatalogViewerActivity activity = open(libraryCatalog);
		touch(activity, 1);
		// The event intent carries the title, the address as the location, and the start time as
		// both begin and end.
		Intent event = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, event.getAction());
		assertEquals("Launch", event.getStringExtra(CalendarContract.Events.TITLE));
		assertEquals("Hall", event.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
		// The expected time is the attribute's text parsed with the pattern yyyy-MM-dd HH:mm in
		// the default time zone; no end date is given, so the end equals the begin.
		long start = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2030-05-01 10:00").getTime();
		assertEquals(start, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		assertEquals(start, event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
		touch(activity, 2);
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// ShareImage sends the touched button's own image, green.png in the catalog's local
		// directory, by its file path.
		assertEquals(new File(libraryCatalog.getLocalDir(), "green.png").getAbsolutePath(), ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		touch(activity, 3);
		// SaveImage reports success with a toast.
		assertEquals("Image saved", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void autoPlayRunsTheDelayedActionsUntilStopped() throws Exception {
		// autoPlayEnabled is added to the root element; the cover's GoToPage with a delay of 2
		// opens Second without any touch.
		CatalogViewerActivity activity = open(ViewerFixture.catalog("", catalog(page("Cover", "", action("GoToPage", "numPage='1' autoTriggerDelay='2'")),
				page("Second", button(1, action("StopAutoPlay", "")) + button(2, action("ToggleAutoPlay", "")) + button(3, action("StartAutoPlay", "")),
						action("GoToPage", "numPage='2' autoTriggerDelay='5'")),
				page("Third", "", action("GoToPage", "numPage='1' coiKey='PREVIOUS'")))
				.replace("<interactiveCatalog", "<interactiveCatalog autoPlayEnabled='true'")));
		waitForPage(activity, "Second");
		touch(activity, 1);
		// Six seconds is more than Second's five-second delay, so a running auto-play would have
		// opened Third by now.
		idle(6);
		assertTrue(shows(activity, "Second"));
		// Toggling twice returns auto-play to stopped, so Second still shows after the wait.
		touch(activity, 2);
		touch(activity, 2);
		idle(6);
		assertTrue(shows(activity, "Second"));
		touch(activity, 3);
		waitForPage(activity, "Third");
		// The media previous key runs Third's action bound to coiKey PREVIOUS, which opens page 1,
		// Second.
		key(activity, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		waitForPage(activity, "Second");
		// The stop key halts auto-play as StopAutoPlay does, and play or pause starts it again, so
		// Second's delayed action opens Third.
		key(activity, KeyEvent.KEYCODE_MEDIA_STOP);
		idle(6);
		assertTrue(shows(activity, "Second"));
		key(activity, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		waitForPage(activity, "Third");
	}

	@Test
	public void setAddAndSubtractChangeTheVariable() throws Exception {
		LibraryCatalog libraryCatalog = ViewerFixture.catalog("", catalog(page("Cover",
				button(1, action("SetValue", "variable='score' value='5'")) + button(2, action("AddValue", "variable='score' value='2'"))
				+ button(3, action("SubstractValue", "variable='score' value='3'")))));
		CatalogViewerActivity activity = open(libraryCatalog);
		touch(activity, 1);
		touch(activity, 2);
		touch(activity, 3);
		// 5 is set, 2 is added and 3 is subtracted, leaving 4, read back through IOManager for the
		// first page.
		assertEquals(4, IOManager.getInstance().getVariableValueForCatalogPage("score", InteractiveCatalog.buildInteractiveCatalogWithLibraryCatalog(libraryCatalog).getPage(0)), 0);
	}

	@Test
	public void openCatalogHandsTheCatalogToTheCaller() throws Exception {
		CatalogViewerActivity activity = show(page("Cover", button(1, action("OpenCatalog", "catalogId='cat2'"))));
		touch(activity, 1);
		assertTrue(activity.isFinishing());
		// OpenCatalog finishes the viewer with a dedicated result code and puts the target catalog
		// id in the result intent as an extra.
		assertEquals(CatalogViewerActivity.RESULT_CODE_OPEN_CATALOG, shadowOf(activity).getResultCode());
		assertEquals("cat2", shadowOf(activity).getResultIntent().getStringExtra(CatalogViewerActivity.RESULT_EXTRA_OPEN_CATALOG_ID));
	}

	/**
	 * Draws the view into a bitmap of its own size and reads one pixel from it.
	 */
	static int drawnPixel(View view, int x, int y) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}

	/**
	 * Makes one horizontal stroke of 300 pixels to the right from (x, y), with the down, move and
	 * up events 10 ms apart.
	 */
	static void stroke(View view, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + 300, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + 300, y, 0));
	}

	@Test
	public void aPageNotLoadedYetIsShownOnceItsCanvasDrawsAndItsOpenActionsRunOnce() throws Exception {
		LibraryCatalog libraryCatalog = ViewerFixture.catalog("", catalog(page("Cover", button(1, action("GoToPage", "numPage='2'"))), page("Second", ""),
				page("Third", "<item type='Canvas' id='6' x='0' y='0' width='180' height='100'/>", action("AddValue", "event='OPEN_PAGE' variable='visits' value='1'"))));
		// The cover's GoToPage 2 jumps straight to Third, a page that is not next to the shown
		// one.
		CatalogViewerActivity activity = open(libraryCatalog);
		touch(activity, 1);
		waitForPage(activity, "Third");
		// The canvas lives in a framework fragment tagged PageCanvasItem_ plus the item id, not in
		// the support fragment manager.
		View canvas = activity.getFragmentManager().findFragmentByTag("PageCanvasItem_6").getView();
		stroke(canvas, 10, 50);
		// The stroke from (10, 50) to (310, 50) is drawn in the default black, and the page's
		// OPEN_PAGE action ran once, leaving visits at 1.
		assertEquals(Color.BLACK, drawnPixel(canvas, 150, 50));
		assertEquals(1, IOManager.getInstance().getVariableValueForCatalogPage("visits", InteractiveCatalog.buildInteractiveCatalogWithLibraryCatalog(libraryCatalog).getPage(2)), 0);
	}

	@Test
	public void canvasDrawsInTheChosenColourAndTheBucketFills() throws Exception {
		CatalogViewerActivity activity = show(page("Cover",
				"<item type='Canvas' id='6' x='0' y='0' width='180' height='100'/>" + image(9, "red", 0, 110)
				+ button(1, "green", action("SetCanvasColor", "")) + button(2, action("SetCanvasStroke", "strokeWidth='30'"))
				+ button(3, action("ClearCanvas", "")) + button(4, "blue", action("StartBucket", "")) + button(5, action("StopBucket", "")),
				action("SetCanvasColor", "coiKey='PLAY'")));
		View canvas = activity.getFragmentManager().findFragmentByTag("PageCanvasItem_6").getView();
		// A colour action from a key has no button to take the colour from and changes nothing.
		key(activity, KeyEvent.KEYCODE_MEDIA_PLAY);
		// SetCanvasColor takes the colour from the touched button's green image, and
		// SetCanvasStroke widens the line to 30.
		touch(activity, 1);
		touch(activity, 2);
		stroke(canvas, 10, 50);
		// With width 30, the stroke at y 50 reaches about 15 pixels to each side, so (150, 60) is
		// green.
		assertEquals(Color.GREEN, drawnPixel(canvas, 150, 60));
		touch(activity, 3);
		// ClearCanvas leaves the canvas white.
		assertEquals(Color.WHITE, drawnPixel(canvas, 150, 60));
		touch(activity, 4);
		// With the bucket on, a tap inside image 9 fills it with the blue taken from button 4's
		// image, and the bucket takes the tap, so the action bar stays hidden.
		ViewerFixture.tap(activity, 90, 400);
		assertEquals(Color.BLUE, pixel((ImageView) item(activity, 9)));
		assertFalse(activity.getSupportActionBar().isShowing());
		touch(activity, 5);
		ViewerFixture.tap(activity, 90, 400);
		// Once the bucket stops, the same tap reaches the page and shows the action bar.
		assertTrue(activity.getSupportActionBar().isShowing());
	}
}
