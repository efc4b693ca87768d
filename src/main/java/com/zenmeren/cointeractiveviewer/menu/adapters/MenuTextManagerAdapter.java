/*
 * Lists a menu's item texts by its type, translated for the current language. Only the viewer type
 * has items; any other type, or null, yields an empty list.
 */
package com.zenmeren.cointeractiveviewer.menu.adapters;

import com.zenmeren.cointeractiveviewer.COInteractiveConstants;
import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogViewerActivity;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.InteractiveCatalog;
import com.zenmeren.commons.i18n.I18nUtils;

import java.util.ArrayList;

/**
 * The texts of a menu's items: the viewer's menu shares the page, bookmarks it and searches.
 */
public class MenuTextManagerAdapter {

	public MenuTextManagerAdapter(CatalogViewerActivity activity, InteractiveCatalog interactiveCatalog) {
	}

	public ArrayList<String> getMenuItemsForMenuType(String menuType) {
		ArrayList<String> items = new ArrayList<String>();
		// The order is share, mark page, search; MenuManagerFragment swaps in the unmark text when
		// the page is bookmarked.
		if (COInteractiveConstants.MENU_TYPE_VIEWER.equals(menuType)) {
			items.add(I18nUtils.getTranslatedResource(R.string.TR_COMPARTIR));
			items.add(I18nUtils.getTranslatedResource(R.string.TR_MARCAR_PAGINA));
			items.add(I18nUtils.getTranslatedResource(R.string.TR_BUSCAR));
		}
		return items;
	}
}
