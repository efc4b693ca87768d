package com.zenmeren.cointeractiveviewer.activities;

/**
 * Told what happens in the action bar's search view.
 */
public interface ISearchListener {

	void onSearchViewTextChanged(String text);

	void onSearchViewSubmit(String text);

	void onSearchViewClosed();
}
