/*
 * Models one catalog page parsed from its element: display settings, actions, layers for each
 * orientation, and child pages built recursively. Actions are kept in document order and also
 * grouped by event type. The voice and COI-key lookups also gather the actions of items in the
 * layers shown now, while the auto-trigger lookup uses only the page's own actions. A key built
 * from the library, catalog and page indices names the page in the shared bookmark preferences and
 * in IOManager.
 */
package com.zenmeren.cointeractiveviewer.model.interactivecatalog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogPageIndexPath;
import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogViewerActivity;
import com.zenmeren.cointeractiveviewer.model.ChangePageMode;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.ActionEventType;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.BaseCatalogAction;
import com.zenmeren.cointeractiveviewer.model.pageitem.BasePageItem;
import com.zenmeren.cointeractiveviewer.model.pageitem.PageBrowserItem;
import com.zenmeren.cointeractiveviewer.utils.COIUIUtils;
import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A page of an interactive catalog, with its layers, actions and child pages. Its actions run on the
 * event they name, on their COI key, on their voice keywords, or after their auto-trigger delay.
 */
public class CatalogPage {

	private final InteractiveCatalog interactiveCatalog;
	private final CatalogPage parentCatalogPage;
	private final Integer pageNumber;
	private final String title;
	private final String adMobUnitId;
	private final ChangePageMode horizontalChangePageMode;
	private final ChangePageMode verticalChangePageMode;
	private final Boolean enableTapNavigationHorizontal;
	private final Boolean enableTapNavigationVertical;
	/**
	 * Every action of the page in document order, whether or not it names an event.
	 */
	private final ArrayList<BaseCatalogAction> actions = new ArrayList<BaseCatalogAction>();
	/**
	 * Only actions that name an event, grouped by that event, each list in document order.
	 */
	private final Map<ActionEventType, ArrayList<BaseCatalogAction>> actionsForEvent = new HashMap<ActionEventType, ArrayList<BaseCatalogAction>>();
	private final ArrayList<CatalogPageLayer> universalLayers;
	private final ArrayList<CatalogPageLayer> horizontalLayers;
	private final ArrayList<CatalogPageLayer> verticalLayers;
	private final ArrayList<CatalogPage> childPages = new ArrayList<CatalogPage>();

	/**
	 * Reads attributes, actions, the three layer sets and child pages from the element, in that
	 * order. Each child gets this page as its parent and its position as its number. Any parse
	 * failure propagates and fails the whole page.
	 */
	CatalogPage(InteractiveCatalog interactiveCatalog, CatalogPage parentCatalogPage, DOMElementWithMemory element, int pageNumber) throws Exception {
		this.interactiveCatalog = interactiveCatalog;
		this.parentCatalogPage = parentCatalogPage;
		this.pageNumber = pageNumber;
		title = element.getAttributeAsString("title");
		adMobUnitId = element.getAttributeAsStringNullIfEmpty("adMobUnitId");
		// An unknown mode name makes valueOf throw, which fails the page.
		horizontalChangePageMode = changePageMode(element.getAttributeAsStringNullIfEmpty("horizontalChangePageMode"));
		verticalChangePageMode = changePageMode(element.getAttributeAsStringNullIfEmpty("verticalChangePageMode"));
		// Boolean.valueOf gives true only for true in any letter case, so any other present value
		// is false; an absent value gives null.
		enableTapNavigationHorizontal = bool(element.getAttributeAsStringNullIfEmpty("enableTapNavigationHorizontal"));
		enableTapNavigationVertical = bool(element.getAttributeAsStringNullIfEmpty("enableTapNavigationVertical"));
		for (DOMElementWithMemory actionElement : element.getChildElementsWithName("action")) {
			BaseCatalogAction action = BaseCatalogAction.createAction(actionElement);
			actions.add(action);
			if (action.getEventType() != null) {
				// A list is created on the first action of each event type.
				if (!actionsForEvent.containsKey(action.getEventType())) {
					actionsForEvent.put(action.getEventType(), new ArrayList<BaseCatalogAction>());
				}
				actionsForEvent.get(action.getEventType()).add(action);
			}
		}
		universalLayers = layers(element, "universalLayer");
		horizontalLayers = layers(element, "horizontalLayer");
		verticalLayers = layers(element, "verticalLayer");
		for (DOMElementWithMemory childElement : element.getChildElementsWithName("page")) {
			// Children are numbered by position in document order: 0, 1, 2.
			childPages.add(new CatalogPage(interactiveCatalog, this, childElement, childPages.size()));
		}
	}

	private static ChangePageMode changePageMode(String mode) {
		return mode == null ? null : ChangePageMode.valueOf(mode);
	}

	private static Boolean bool(String value) {
		return value == null ? null : Boolean.valueOf(value);
	}

	private ArrayList<CatalogPageLayer> layers(DOMElementWithMemory element, String name) throws Exception {
		ArrayList<CatalogPageLayer> layers = new ArrayList<CatalogPageLayer>();
		for (DOMElementWithMemory layerElement : element.getChildElementsWithName(name)) {
			layers.add(new CatalogPageLayer(layerElement, interactiveCatalog.getCatalogDir()));
		}
		return layers;
	}

	public InteractiveCatalog getInteractiveCatalog() {
		return interactiveCatalog;
	}

	public CatalogPageIndexPath getCatalogPageIndex() {
		// For example, the third child of root page 4 gives the path (4, 2).
		return parentCatalogPage == null ? new CatalogPageIndexPath(pageNumber) : new CatalogPageIndexPath(parentCatalogPage.pageNumber, pageNumber);
	}

	/**
	 * The index of a root page in the catalog, or of a child page among its parent's children.
	 */
	public Integer getPageNumber() {
		return pageNumber;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * One preferences file holds every bookmark, with one boolean per page key.
	 */
	private static SharedPreferences getBookmarks() {
		return COInteractiveViewerApplication.getInstance().getSharedPreferences("COIBookmarks", Context.MODE_PRIVATE);
	}

	/**
	 * Names the page among every catalog's pages.
	 */
	public String getKey() {
		CatalogPageIndexPath path = getCatalogPageIndex();
		// Joins library id, catalog id, root index and child index with slashes.
		return interactiveCatalog.getLibraryCatalog().getLibrary().getLibraryId() + "/" + interactiveCatalog.getLibraryCatalog().getCatalogId() + "/" + path.getRootIndex() + "/" + path.getChildIndex();
	}

	public boolean isBookmarked() {
		return getBookmarks().getBoolean(getKey(), false);
	}

	public void toggleBookmark() {
		// Reads the stored flag and writes its opposite; commit writes synchronously before
		// returning.
		getBookmarks().edit().putBoolean(getKey(), !isBookmarked()).commit();
	}

	/**
	 * The layers shown in the activity's orientation: a magazine shows its universal layers.
	 */
	public ArrayList<CatalogPageLayer> getCurrentLayers(Activity activity) {
		// Magazine navigation shows the universal layers whatever the orientation.
		return interactiveCatalog.getNavigationType().equals(InteractiveCatalogNavigationType.MAGAZINE_2x1_ADAPTABLE) ? universalLayers : (COIUIUtils.isCurrentOrientationForCatalogPageLandscape(activity, this) ? horizontalLayers : verticalLayers);
	}

	/**
	 * The actions of the page and of its shown items.
	 */
	private ArrayList<BaseCatalogAction> getAllActions(Activity activity) {
		// Starts from a copy, so adding item actions leaves the page's own list untouched.
		ArrayList<BaseCatalogAction> all = new ArrayList<BaseCatalogAction>(actions);
		for (CatalogPageLayer layer : getCurrentLayers(activity)) {
			for (BasePageItem item : layer.getItems()) {
				// Only the actions held in each item's event map are taken.
				for (ArrayList<BaseCatalogAction> itemActions : item.getActionsForEvent().values()) {
					all.addAll(itemActions);
				}
			}
		}
		return all;
	}

	public ArrayList<BaseCatalogAction> getVoiceTriggerActions(CatalogViewerActivity activity) {
		ArrayList<BaseCatalogAction> voiceActions = new ArrayList<BaseCatalogAction>();
		for (BaseCatalogAction action : getAllActions(activity)) {
			if (action.getVoiceKeywords() != null) {
				voiceActions.add(action);
			}
		}
		return voiceActions;
	}

	public ArrayList<BaseCatalogAction> getActionsForCOIKey(String coiKey, CatalogViewerActivity activity) {
		ArrayList<BaseCatalogAction> keyActions = new ArrayList<BaseCatalogAction>();
		for (BaseCatalogAction action : getAllActions(activity)) {
			// Compares on coiKey, so a null key throws, while an action without a key never
			// matches.
			if (coiKey.equals(action.getCoiKey())) {
				keyActions.add(action);
			}
		}
		return keyActions;
	}

	/**
	 * The page's actions that run by themselves after their delay.
	 */
	public ArrayList<BaseCatalogAction> getAutoTriggerActions() {
		ArrayList<BaseCatalogAction> autoActions = new ArrayList<BaseCatalogAction>();
		// Only the page's own actions, not those of its items.
		for (BaseCatalogAction action : actions) {
			if (action.getAutoTriggerDelay() != null) {
				autoActions.add(action);
			}
		}
		return autoActions;
	}

	public String getAdMobUnitId() {
		return adMobUnitId;
	}

	/**
	 * The page's actions by the event they name.
	 */
	public Map<ActionEventType, ArrayList<BaseCatalogAction>> getActionsForEvent() {
		// The live map held by the page, not a copy.
		return actionsForEvent;
	}

	public ChangePageMode getHorizontalChangePageMode() {
		return horizontalChangePageMode;
	}

	public ChangePageMode getVerticalChangePageMode() {
		return verticalChangePageMode;
	}

	public Boolean getEnableTapNavigationHorizontal() {
		return enableTapNavigationHorizontal;
	}

	public Boolean getEnableTapNavigationVertical() {
		return enableTapNavigationVertical;
	}

	public CatalogPage getParentCatalogPage() {
		return parentCatalogPage;
	}

	public ArrayList<CatalogPage> getChildPages() {
		return childPages;
	}

	public ArrayList<CatalogPageLayer> getUniversalLayers() {
		return universalLayers;
	}

	public ArrayList<CatalogPageLayer> getHorizontalLayers() {
		return horizontalLayers;
	}

	public ArrayList<CatalogPageLayer> getVerticalLayers() {
		return verticalLayers;
	}

	/**
	 * Unpacks the web zips of the page's web items that are not unpacked yet.
	 */
	public void processWebzips() throws Exception {
		// Walks all three layer sets, whatever the orientation or navigation type, so every web
		// item the page holds is covered.
		for (ArrayList<CatalogPageLayer> layers : Arrays.asList(universalLayers, horizontalLayers, verticalLayers)) {
			for (CatalogPageLayer layer : layers) {
				for (BasePageItem item : layer.getItems()) {
					if (item instanceof PageBrowserItem) {
						((PageBrowserItem) item).unpackWebzip();
					}
				}
			}
		}
	}
}
