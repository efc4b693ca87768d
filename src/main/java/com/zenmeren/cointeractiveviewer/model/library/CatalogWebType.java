/*
 * Kinds of web catalog, named HTML, GOOGLE_MAPS and WEBZIP.
 */
package com.zenmeren.cointeractiveviewer.model.library;

public enum CatalogWebType {
	HTML, GOOGLE_MAPS, WEBZIP
}
