package com.zenmeren.cointeractiveviewer.activities.catalog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;

/**
 * A page container that can be zoomed and panned, and reports swipes and taps.
 */
public class ZoomableAbsoluteLayout extends AbsoluteLayout {

	public ZoomableAbsoluteLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(IZoomableAbsoluteLayoutListener listener) {
		throw new UnsupportedOperationException("#8");
	}

	public void resetZoomView() {
		throw new UnsupportedOperationException("#8");
	}

	public void resetLazyViews() {
		throw new UnsupportedOperationException("#8");
	}
}
