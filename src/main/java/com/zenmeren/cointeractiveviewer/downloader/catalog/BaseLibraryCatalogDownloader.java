package com.zenmeren.cointeractiveviewer.downloader.catalog;

import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;

import java.io.File;
import java.io.InputStream;

/**
 * Puts a catalog's file or package in its local place.
 */
public abstract class BaseLibraryCatalogDownloader {

	protected LibraryLoadInfo libraryLoadInfo;

	protected LibraryCatalog libraryCatalog;

	public void setLibraryLoadInfo(LibraryLoadInfo libraryLoadInfo) {
		this.libraryLoadInfo = libraryLoadInfo;
	}

	public void setLibraryCatalog(LibraryCatalog libraryCatalog) {
		this.libraryCatalog = libraryCatalog;
	}

	public boolean processInteractiveFileOrDirectory(File file) {
		throw new UnsupportedOperationException("#4");
	}

	public boolean processInteractiveFileInitialLoad(InputStream inputStream) {
		throw new UnsupportedOperationException("#4");
	}
}
