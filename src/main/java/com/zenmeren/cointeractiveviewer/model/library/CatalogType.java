/*
 * Kinds of library entry, from catalogs and PDFs to folders.
 */
package com.zenmeren.cointeractiveviewer.model.library;

public enum CatalogType {
	INTERACTIVE, INTERACTIVE_PACKAGE, PDF, WEB, VIDEO, OTHER, FOLDER, INTELLIGENT_FOLDER
}
