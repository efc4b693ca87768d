package com.zenmeren.cointeractiveviewer.downloader.catalog;

/**
 * Downloads a catalog from its URL.
 */
public class RemoteLibraryCatalogDownloader extends BaseLibraryCatalogDownloader {
}
