package com.zenmeren.cointeractiveviewer.downloader.catalog;

import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;

/**
 * Told how a catalog download goes; it ends with finished, error or stopped.
 */
public interface ILibraryCatalogDownloaderListener {

	void catalogDownloadProgressChanged(long downloadedSize, long totalSize);

	void catalogDownloadFinished(LibraryCatalog libraryCatalog);

	void catalogDownloadError(String message);

	void catalogDownloadStopped();
}
