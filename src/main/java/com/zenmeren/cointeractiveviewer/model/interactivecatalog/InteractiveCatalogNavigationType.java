package com.zenmeren.cointeractiveviewer.model.interactivecatalog;

/**
 * How a catalog is turned: only in landscape, only in portrait, in either (ADAPTABLE), or as a
 * magazine that shows two pages side by side in landscape.
 */
public enum InteractiveCatalogNavigationType {
	ONLY_HORIZONTAL, ONLY_VERTICAL, ADAPTABLE, MAGAZINE_2x1_ADAPTABLE
}
