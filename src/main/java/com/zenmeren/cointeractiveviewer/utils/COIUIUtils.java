/*
 * Helpers for the catalog screens: deciding whether a catalog, page or index page is shown in
 * landscape, finding the view tagged with a page item, and capturing a view as a bitmap. The page
 * and index-page variants delegate to the catalog variant through the catalog that each belongs
 * to.
 */
package com.zenmeren.cointeractiveviewer.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.zenmeren.cointeractiveviewer.model.interactivecatalog.CatalogIndexPage;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.CatalogPage;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.InteractiveCatalog;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.InteractiveCatalogNavigationType;
import com.zenmeren.cointeractiveviewer.model.pageitem.BasePageItem;

public class COIUIUtils {

	public static boolean isCurrentOrientationForCatalogIndexPageLandscape(Activity activity, CatalogIndexPage catalogIndexPage) {
		return isCurrentOrientationForInteractiveCatalogLandscape(activity, catalogIndexPage.getInteractiveCatalog());
	}

	/**
	 * True when the catalog is shown in landscape: always for ONLY_HORIZONTAL, never for ONLY_VERTICAL,
	 * otherwise as the device is held.
	 */
	public static boolean isCurrentOrientationForInteractiveCatalogLandscape(Activity activity, InteractiveCatalog interactiveCatalog) {
		InteractiveCatalogNavigationType navigationType = interactiveCatalog.getNavigationType();
		// Catalogs with a fixed orientation ignore the device; for ONLY_VERTICAL the test below is
		// false.
		if (navigationType.equals(InteractiveCatalogNavigationType.ONLY_HORIZONTAL) || navigationType.equals(InteractiveCatalogNavigationType.ONLY_VERTICAL)) {
			return navigationType.equals(InteractiveCatalogNavigationType.ONLY_HORIZONTAL);
		}
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isCurrentOrientationForCatalogPageLandscape(Activity activity, CatalogPage catalogPage) {
		return isCurrentOrientationForInteractiveCatalogLandscape(activity, catalogPage.getInteractiveCatalog());
	}

	/**
	 * The view under the group whose tag is the page item with that id, or null.
	 */
	public static View searchViewWithItemIdFromViewGroup(Long itemId, ViewGroup viewGroup) {
		// Searches depth-first in child order: each child is checked before its descendants, and
		// the first match is returned.
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View child = viewGroup.getChildAt(i);
			// Ids are compared with equals, so two different Long objects that hold the same value
			// match.
			if (child.getTag() instanceof BasePageItem && ((BasePageItem) child.getTag()).getItemId().equals(itemId)) {
				return child;
			}
			// Only children that are ViewGroups are searched further; leaf views give null.
			View found = child instanceof ViewGroup ? searchViewWithItemIdFromViewGroup(itemId, (ViewGroup) child) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * The view as it is drawn now.
	 */
	public static Bitmap getBitmapFromView(View view) {
		// The bitmap takes the view's current laid-out size; a view not yet laid out has width or
		// height 0, and createBitmap throws for that.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
