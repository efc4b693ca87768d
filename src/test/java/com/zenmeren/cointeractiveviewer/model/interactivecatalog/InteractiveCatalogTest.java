/*
 * Builds an InteractiveCatalog from the CATALOG XML through ViewerFixture.catalog and checks the
 * model it gives: top-level and nested pages, the index that leaves out hidden pages, page and
 * item actions sorted by trigger, and lazy page loading. It also checks how key codes map to COI
 * key names, and that IOManager's set, add and subtract work on variables kept per page. Each test
 * that reads the catalog writes the library files afresh.
 */
package com.zenmeren.cointeractiveviewer.model.interactivecatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogPageIndexPath;
import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogViewerActivity;
import com.zenmeren.cointeractiveviewer.activities.catalog.ViewerFixture;
import com.zenmeren.cointeractiveviewer.io.IOManager;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.ActionEventType;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.BaseCatalogAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.GoToPageAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.SetValueAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.ShowHideAction;
import com.zenmeren.cointeractiveviewer.model.pageitem.BasePageItem;
import com.zenmeren.cointeractiveviewer.model.pageitem.PageImageButtonItem;
import com.zenmeren.cointeractiveviewer.model.pageitem.PageImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * #7: the model the viewer walks, read from a catalog file as LoadLibraryThread reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractiveCatalogTest {

	/**
	 * Only Cover, Hidden and Last are top-level pages; Detail is nested inside Cover. Cover has
	 * three actions: one tied to the OPEN_PAGE event, one to the NEXT key, and one with both an
	 * auto-trigger delay and voice keywords. Its SetValue action sits on the button and has no
	 * event attribute.
	 */
	static final String CATALOG = "<interactiveCatalog title='Demo' navigationType='ONLY_VERTICAL' width='360' height='640' autoPlayEnabled='true'>"
			+ "<page title='Cover' verticalIndexImage='red.png'>"
			+ "<action type='ShowHide' event='OPEN_PAGE' itemId='2' hide='true'/>"
			+ "<action type='GoToPage' numPage='2' coiKey='NEXT'/>"
			+ "<action type='GoToPage' numPage='1' autoTriggerDelay='0.5' voiceKeywords='next,forward'/>"
			+ "<verticalLayer><item type='ImageButton' id='1' logicalName='add' x='0' y='0' width='100' height='50' imageNormal='green.png'>"
			+ "<action type='SetValue' variable='score' value='5'/></item>"
			+ "<item type='Image' id='2' x='100' y='200' width='40' height='40' image='red.png'/></verticalLayer>"
			+ "<page title='Detail'/></page>"
			+ "<page title='Hidden' showInIndex='false'/><page title='Last'/></interactiveCatalog>";

	@Test
	public void theCatalogFileGivesPagesLayersItemsAndActions() throws Exception {
		// An empty attribute string leaves cat1 with only the fixture's own attributes.
		InteractiveCatalog catalog = InteractiveCatalog.buildInteractiveCatalogWithLibraryCatalog(ViewerFixture.catalog("", CATALOG));
		assertEquals("Demo", catalog.getTitle());
		assertEquals(InteractiveCatalogNavigationType.ONLY_VERTICAL, catalog.getNavigationType());
		assertEquals(640, catalog.getSize().getHeight());
		assertTrue(catalog.isAutoPlayEnabled());
		// Three top-level pages are counted; the nested Detail page is not.
		assertEquals(3, catalog.getNumberOfPages());
		// Hidden has showInIndex='false', so the index holds Cover at position 0 and Last at
		// position 1.
		assertEquals(2, catalog.getNumberOfIndexPages());
		assertEquals("Last", catalog.getIndexPage(1).getTitle());
		assertEquals(new CatalogPageIndexPath(2), catalog.getIndexPage(1).getCatalogPageIndex());
		// The hash maps a page number to its index position: page 2 (Last) maps to 1, and page 1
		// (Hidden) has no entry.
		assertEquals(Integer.valueOf(1), catalog.getIndexPagesHash().get(2));
		assertNull(catalog.getIndexPagesHash().get(1));
		assertTrue(catalog.getIndexPage(0).getVerticalIndexImageContainer().getFile().exists());
		// Pages load lazily; the first getPage call is what marks page 0 as loaded.
		assertFalse(catalog.hasLoadedPage(0));

		CatalogPage cover = catalog.getPage(0);
		assertTrue(catalog.hasLoadedPage(0));
		// A path with a null sub-page index names the top-level page itself, and it returns the
		// same instance as getPage(0).
		assertSame(cover, catalog.getPage(new CatalogPageIndexPath(0, null)));
		// Page 3 is out of range, and the lookup gives null rather than throwing.
		assertNull(catalog.getPage(3));
		// The path (0, 0) is the first sub-page of page 0.
		CatalogPage detail = catalog.getPage(new CatalogPageIndexPath(0, 0));
		assertEquals("Detail", detail.getTitle());
		assertSame(cover, detail.getParentCatalogPage());
		assertEquals(new CatalogPageIndexPath(0, 0), detail.getCatalogPageIndex());

		ShowHideAction hide = (ShowHideAction) cover.getActionsForEvent().get(ActionEventType.OPEN_PAGE).get(0);
		assertEquals(Long.valueOf(2), hide.getItemId());
		assertTrue(hide.isHide());
		// Only OPEN_PAGE is a key in the event map; the key and delayed actions are kept
		// elsewhere. Exactly one of Cover's actions is auto-triggered.
		assertEquals(1, cover.getActionsForEvent().size());
		assertEquals(1, cover.getAutoTriggerActions().size());

		// The activity is built but no lifecycle step runs; it only serves the lookups below that
		// take an activity.
		CatalogViewerActivity activity = Robolectric.buildActivity(CatalogViewerActivity.class).get();
		assertEquals(Integer.valueOf(2), ((GoToPageAction) cover.getActionsForCOIKey("NEXT", activity).get(0)).getNumPage());
		// The voice action is the one with numPage='1', the same action that carries
		// autoTriggerDelay.
		assertEquals(Integer.valueOf(1), ((GoToPageAction) cover.getVoiceTriggerActions(activity).get(0)).getNumPage());
		BasePageItem button = cover.getCurrentLayers(activity).get(0).getItems().get(0);
		assertTrue(button instanceof PageImageButtonItem);
		assertEquals("add", button.getLogicalName());
		// The button's SetValue action has no event attribute and is filed under EVENT_TOUCH.
		assertTrue(button.getActionsForEvent().get(ActionEventType.EVENT_TOUCH).get(0) instanceof SetValueAction);
		assertTrue(cover.getVerticalLayers().get(0).getItems().get(1) instanceof PageImageItem);
	}

	@Test
	public void mediaAndArrowKeysMapToCOIKeys() {
		assertEquals("NEXT", BaseCatalogAction.convertKeyEventToCOIKey(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT)));
		assertEquals("LEFT", BaseCatalogAction.convertKeyEventToCOIKey(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT)));
		assertEquals("PLAY_PAUSE", BaseCatalogAction.convertKeyEventToCOIKey(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
		// A key with no COI mapping gives null.
		assertNull(BaseCatalogAction.convertKeyEventToCOIKey(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
	}

	@Test
	public void setAddAndSubtractChangeTheNamedVariableOfThePage() throws Exception {
		InteractiveCatalog catalog = InteractiveCatalog.buildInteractiveCatalogWithLibraryCatalog(ViewerFixture.catalog("", CATALOG));
		IOManager io = IOManager.getInstance();
		// 5 + 2 − 3 = 4 on page 0, checked with a delta of 0.
		io.setVariableValueForCatalogPage("score", 5, catalog.getPage(0));
		io.addVariableValueForCatalogPage("score", 2, catalog.getPage(0));
		io.subtractVariableValueForCatalogPage("score", 3, catalog.getPage(0));
		assertEquals(4, io.getVariableValueForCatalogPage("score", catalog.getPage(0)), 0);
		// Variables are kept per page, so page 2 (Last) reads 0 for score.
		assertEquals(0, io.getVariableValueForCatalogPage("score", catalog.getPage(2)), 0);
		// A name that was never set reads 0.
		assertEquals(0, io.getVariableValueForCatalogPage("other", catalog.getPage(0)), 0);
	}
}
