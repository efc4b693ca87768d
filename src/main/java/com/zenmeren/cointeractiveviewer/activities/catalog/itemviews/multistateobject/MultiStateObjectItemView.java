package com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.multistateobject;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Shows one state of a multi-state object at a time.
 */
public class MultiStateObjectItemView extends FrameLayout {

	public MultiStateObjectItemView(Context context) {
		super(context);
	}

	public void setState(String stateName) {
		throw new UnsupportedOperationException("#9");
	}

	public void goToNextState(boolean stopInLast) {
		throw new UnsupportedOperationException("#9");
	}

	public void goToPreviousState(boolean stopInFirst) {
		throw new UnsupportedOperationException("#9");
	}
}
