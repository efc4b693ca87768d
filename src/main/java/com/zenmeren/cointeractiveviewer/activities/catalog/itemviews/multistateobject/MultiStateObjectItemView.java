package com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.multistateobject;

import android.content.Context;
import android.widget.ImageView;

import com.zenmeren.cointeractiveviewer.model.pageitem.PageMultiStateObjectItem;

/**
 * Shows one state of a multi-state object at a time, the first one at the start.
 */
public class MultiStateObjectItemView extends ImageView {

	private final PageMultiStateObjectItem pageMultiStateObjectItem;
	private int state;

	public MultiStateObjectItemView(Context context, PageMultiStateObjectItem pageMultiStateObjectItem) {
		super(context);
		this.pageMultiStateObjectItem = pageMultiStateObjectItem;
		setScaleType(ScaleType.FIT_XY);
		showState(0);
	}

	private void showState(int state) {
		this.state = state;
		setImageBitmap(pageMultiStateObjectItem.getStateImageContainers().get(state).decodeBitmap(0));
	}

	public void setState(String stateName) {
		int index = pageMultiStateObjectItem.getStateNames().indexOf(stateName);
		if (index >= 0) {
			showState(index);
		}
	}

	/**
	 * Shows the next state; after the last one, the first, unless stopInLast.
	 */
	public void goToNextState(boolean stopInLast) {
		int count = pageMultiStateObjectItem.getStateNames().size();
		if (state < count - 1 || !stopInLast) {
			showState((state + 1) % count);
		}
	}

	/**
	 * Shows the previous state; before the first one, the last, unless stopInFirst.
	 */
	public void goToPreviousState(boolean stopInFirst) {
		int count = pageMultiStateObjectItem.getStateNames().size();
		if (state > 0 || !stopInFirst) {
			showState((state + count - 1) % count);
		}
	}
}
