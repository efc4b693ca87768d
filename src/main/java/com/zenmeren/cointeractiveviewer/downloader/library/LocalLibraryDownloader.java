package com.zenmeren.cointeractiveviewer.downloader.library;

import org.apache.http.HttpEntity;
import org.apache.http.entity.FileEntity;

import java.io.File;

/**
 * Reads a library from its local file, and copies its resources from beside it.
 */
public class LocalLibraryDownloader extends BaseLibraryDownloader {

	@Override
	protected String getLibraryPath() {
		return libraryLoadInfo.getLocalFile().getAbsolutePath();
	}

	@Override
	protected HttpEntity open(String path) {
		return new FileEntity(new File(path));
	}
}
