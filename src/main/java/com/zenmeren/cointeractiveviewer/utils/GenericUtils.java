package com.zenmeren.cointeractiveviewer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class GenericUtils {

	/**
	 * The drawable's image with every pixel drawn in the colour, keeping its shape.
	 */
	public static Bitmap changeResourceColor(Context context, int drawableRes, int color) {
		Bitmap source = BitmapFactory.decodeResource(context.getResources(), drawableRes);
		Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		new Canvas(result).drawBitmap(source, 0, 0, paint);
		return result;
	}

	/**
	 * Adds to outViews the views under the group whose text or description is the text.
	 */
	public static void findViewsWithText(ArrayList<View> outViews, ViewGroup viewGroup, String text) {
		viewGroup.findViewsWithText(outViews, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
	}
}
