package com.zenmeren.cointeractiveviewer.activities.catalog;

import android.view.MotionEvent;

/**
 * Told of the swipes and taps on a page container.
 */
public interface IZoomableAbsoluteLayoutListener {

	void onRightToLeft();

	void onLeftToRight();

	void onTopToBottom();

	void onBottomToTop();

	boolean onTapUp(MotionEvent event);
}
