/*
 * Holds the fill colour, null when off. handleTouch walks down from the current page container to
 * the topmost visible image view under the touch. It copies that view's bitmap, flood-fills from
 * the touched pixel using a queue, and sets the filled copy on the view.
 */
package com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.bucket;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogViewerActivity;

import java.util.ArrayDeque;

/**
 * While active, a touch on an image of the page fills the touched area of the image, the touched
 * pixel and those of its colour joined to it, with the chosen colour.
 */
public class CatalogBucketManager {

	private final CatalogViewerActivity activity;
	private Integer color;

	public CatalogBucketManager(CatalogViewerActivity activity) {
		this.activity = activity;
	}

	public void startBucketWithColor(int color) {
		this.color = color;
	}

	public void stopBucket() {
		color = null;
	}

	public boolean isBucketActive() {
		return color != null;
	}

	/**
	 * Fills at the touch, in the page container's coordinates; true when an image was touched.
	 */
	public boolean handleTouch(MotionEvent event) {
		return fill(activity.getCurrentPageContainerView(), event.getX(), event.getY());
	}

	private boolean fill(View view, float x, float y) {
		// Hidden views and points outside a view do not take the touch.
		if (view.getVisibility() != View.VISIBLE || x < 0 || y < 0 || x >= view.getWidth() || y >= view.getHeight()) {
			return false;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Last children are tried first, since they draw on top; the point is shifted into
			// each child's own coordinates.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				if (fill(child, x - child.getLeft(), y - child.getTop())) {
					return true;
				}
			}
			return false;
		}
		if (!(view instanceof ImageView) || !(((ImageView) view).getDrawable() instanceof BitmapDrawable)) {
			return false;
		}
		// A mutable ARGB copy is filled, so the drawable's own bitmap is left as it was.
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
		int width = bitmap.getWidth();
		// Maps the view point to a pixel index: a 200x100 view with a 400x200 bitmap, touched at
		// (50, 25), gives row 50, column 100, index 50*400+100 = 20100.
		int start = (int) (y * bitmap.getHeight() / view.getHeight()) * width + (int) (x * width / view.getWidth());
		int[] pixels = new int[width * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, bitmap.getHeight());
		int target = pixels[start];
		ArrayDeque<Integer> pending = new ArrayDeque<Integer>();
		pending.add(start);
		// Skipped when the target already is the fill colour, since filled pixels would still
		// match and the queue would never empty.
		while (target != color && !pending.isEmpty()) {
			int pixel = pending.poll();
			if (pixels[pixel] == target) {
				pixels[pixel] = color;
				// The column checks stop a step left or right from wrapping onto the previous or
				// next row.
				if (pixel % width > 0) {
					pending.add(pixel - 1);
				}
				if (pixel % width < width - 1) {
					pending.add(pixel + 1);
				}
				if (pixel >= width) {
					pending.add(pixel - width);
				}
				if (pixel + width < pixels.length) {
					pending.add(pixel + width);
				}
			}
		}
		bitmap.setPixels(pixels, 0, width, 0, 0, width, bitmap.getHeight());
		((ImageView) view).setImageBitmap(bitmap);
		return true;
	}
}
