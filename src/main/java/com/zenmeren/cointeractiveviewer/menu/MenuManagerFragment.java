package com.zenmeren.cointeractiveviewer.menu;

import android.support.v4.app.DialogFragment;

import com.zenmeren.cointeractiveviewer.menu.listeners.IOnListItemSelected;
import com.zenmeren.cointeractiveviewer.menu.listeners.IPageChangeListener;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.InteractiveCatalog;

/**
 * The viewer's menu dialog, or its index of pages with a search field.
 */
public class MenuManagerFragment extends DialogFragment {

	public static MenuManagerFragment newInstance(String menuType, Integer pageNumber, InteractiveCatalog interactiveCatalog) {
		throw new UnsupportedOperationException("#8");
	}

	public static MenuManagerFragment newInstance(Integer pageNumber, InteractiveCatalog interactiveCatalog) {
		throw new UnsupportedOperationException("#8");
	}

	public void setListener(IOnListItemSelected listener) {
		throw new UnsupportedOperationException("#8");
	}

	public void setPageListener(IPageChangeListener pageListener) {
		throw new UnsupportedOperationException("#8");
	}
}
