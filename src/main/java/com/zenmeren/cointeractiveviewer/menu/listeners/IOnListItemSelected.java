package com.zenmeren.cointeractiveviewer.menu.listeners;

public interface IOnListItemSelected {

	/**
	 * itemKey is the chosen item's text.
	 */
	void onListItemSelected(String dialogKey, String itemKey);
}
