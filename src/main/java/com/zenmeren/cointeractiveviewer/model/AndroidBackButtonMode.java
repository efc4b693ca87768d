package com.zenmeren.cointeractiveviewer.model;

/**
 * What back does in a catalog; without a mode it closes the catalog.
 */
public enum AndroidBackButtonMode {
	PREVIOUS_PAGE
}
