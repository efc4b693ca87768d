package com.zenmeren.cointeractiveviewer.downloader.library;

import com.zenmeren.cointeractiveviewer.model.library.Library;

/**
 * Told how a library download goes. Every download ends with one of: no new info, error retrieving
 * info, download finished, download error or download stopped.
 */
public interface ILibraryDownloaderListener {

	void libraryDownloadFinished(Library library);

	void libraryDownloadError(String message);

	void libraryNoNewInfoFound();

	void libraryNewInfoFound(Library library);

	void libraryErrorRetrievingNewInfo();

	void libraryDownloadProgressStarted(long totalSize);

	void libraryDownloadProgressChanged(long downloadedSize, long totalSize);

	void libraryDownloadStarted(int numItemsToDownload);

	void libraryDownloadProcessChanged(int numItemsDownloaded);

	void libraryDownloadStopped();

	void libraryAppUpdateNeeded(Library library);
}
