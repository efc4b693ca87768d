package com.zenmeren.cointeractiveviewer.downloader.catalog;

/**
 * Copies a catalog from beside its local library.
 */
public class LocalLibraryCatalogDownloader extends BaseLibraryCatalogDownloader {
}
