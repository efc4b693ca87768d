package com.zenmeren.cointeractiveviewer.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.zenmeren.cointeractiveviewer.model.interactivecatalog.CatalogIndexPage;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.CatalogPage;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.InteractiveCatalog;

public class COIUIUtils {

	public static boolean isCurrentOrientationForCatalogIndexPageLandscape(Activity activity, CatalogIndexPage catalogIndexPage) {
		throw new UnsupportedOperationException("#8");
	}

	public static boolean isCurrentOrientationForInteractiveCatalogLandscape(Activity activity, InteractiveCatalog interactiveCatalog) {
		throw new UnsupportedOperationException("#8");
	}

	public static boolean isCurrentOrientationForCatalogPageLandscape(Activity activity, CatalogPage catalogPage) {
		throw new UnsupportedOperationException("#8");
	}

	public static View searchViewWithItemIdFromViewGroup(Long itemId, ViewGroup viewGroup) {
		throw new UnsupportedOperationException("#8");
	}

	/**
	 * The view as it is drawn now.
	 */
	public static Bitmap getBitmapFromView(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
