package com.zenmeren.cointeractiveviewer.downloader.catalog;

import org.apache.http.HttpEntity;
import org.apache.http.entity.FileEntity;

import java.io.File;

/**
 * Copies a catalog from beside its local library.
 */
public class LocalLibraryCatalogDownloader extends BaseLibraryCatalogDownloader {

	@Override
	protected HttpEntity open(String path) {
		return new FileEntity(new File(path));
	}
}
