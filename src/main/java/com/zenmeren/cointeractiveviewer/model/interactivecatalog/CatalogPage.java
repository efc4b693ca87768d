package com.zenmeren.cointeractiveviewer.model.interactivecatalog;

import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogPageIndexPath;
import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogViewerActivity;
import com.zenmeren.cointeractiveviewer.model.ChangePageMode;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.ActionEventType;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.BaseCatalogAction;

import java.util.ArrayList;
import java.util.Map;

/**
 * A page of an interactive catalog, with its layers, actions and child pages.
 */
public class CatalogPage {

	public CatalogPageIndexPath getCatalogPageIndex() {
		throw new UnsupportedOperationException("#7");
	}

	public Integer getPageNumber() {
		throw new UnsupportedOperationException("#7");
	}

	public String getTitle() {
		throw new UnsupportedOperationException("#7");
	}

	public boolean isBookmarked() {
		throw new UnsupportedOperationException("#7");
	}

	public void toggleBookmark() {
		throw new UnsupportedOperationException("#7");
	}

	public ArrayList<BaseCatalogAction> getVoiceTriggerActions(CatalogViewerActivity activity) {
		throw new UnsupportedOperationException("#7");
	}

	public String getAdMobUnitId() {
		throw new UnsupportedOperationException("#7");
	}

	public Map<ActionEventType, ArrayList<BaseCatalogAction>> getActionsForEvent() {
		throw new UnsupportedOperationException("#7");
	}

	public ArrayList<BaseCatalogAction> getActionsForCOIKey(String coiKey, CatalogViewerActivity activity) {
		throw new UnsupportedOperationException("#7");
	}

	public ChangePageMode getHorizontalChangePageMode() {
		throw new UnsupportedOperationException("#7");
	}

	public ChangePageMode getVerticalChangePageMode() {
		throw new UnsupportedOperationException("#7");
	}

	public Boolean getEnableTapNavigationHorizontal() {
		throw new UnsupportedOperationException("#7");
	}

	public Boolean getEnableTapNavigationVertical() {
		throw new UnsupportedOperationException("#7");
	}

	public CatalogPage getParentCatalogPage() {
		throw new UnsupportedOperationException("#7");
	}

	public ArrayList<CatalogPage> getChildPages() {
		throw new UnsupportedOperationException("#7");
	}

	public ArrayList<CatalogPageLayer> getUniversalLayers() {
		throw new UnsupportedOperationException("#7");
	}

	public ArrayList<CatalogPageLayer> getHorizontalLayers() {
		throw new UnsupportedOperationException("#7");
	}

	public ArrayList<CatalogPageLayer> getVerticalLayers() {
		throw new UnsupportedOperationException("#7");
	}

	public void processWebzips() throws Exception {
		throw new UnsupportedOperationException("#7");
	}
}
