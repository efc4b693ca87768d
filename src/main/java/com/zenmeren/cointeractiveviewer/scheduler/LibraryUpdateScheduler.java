/*
 * Polls a library's downloader on the main thread every fifteen minutes while it is started.
 * start() cancels any pending check, makes this object the downloader's listener and schedules the
 * first check one interval later; each check starts the downloader and then reschedules itself.
 * When new info is found, its resources are downloaded. A finished download becomes the
 * downloader's old library, so later checks compare against it.
 */
package com.zenmeren.cointeractiveviewer.scheduler;

import android.os.Handler;
import android.os.Looper;

import com.zenmeren.cointeractiveviewer.downloader.library.BaseLibraryDownloader;
import com.zenmeren.cointeractiveviewer.downloader.library.ILibraryDownloaderListener;
import com.zenmeren.cointeractiveviewer.model.library.Library;

/**
 * While a catalog is open, checks its library for a new version every CHECK_INTERVAL and downloads
 * it, so that the library's next opening shows it.
 */
public class LibraryUpdateScheduler implements ILibraryDownloaderListener {

	/**
	 * 15 × 60 × 1000 = 900000 ms, fifteen minutes.
	 */
	private static final long CHECK_INTERVAL = 15 * 60 * 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private BaseLibraryDownloader libraryDownloader;

	private final Runnable check = new Runnable() {
		@Override
		public void run() {
			libraryDownloader.startDownload(handler);
			// Reposting the runnable keeps the check repeating until stop() removes it.
			handler.postDelayed(this, CHECK_INTERVAL);
		}
	};

	public void start(Library library) {
		// Stopping first means repeated start calls leave only one chain of checks posted.
		stop();
		libraryDownloader = library.getLibraryLoadInfo().getLibraryDownloader();
		libraryDownloader.setLibraryOld(library);
		libraryDownloader.setDownloaderListener(this);
		handler.postDelayed(check, CHECK_INTERVAL);
	}

	public void stop() {
		handler.removeCallbacks(check);
	}

	@Override
	public void libraryNewInfoFound(Library library) {
		// Only the new-info, finished and resource-download paths are acted on; every other
		// callback here is left empty.
		libraryDownloader.startDownloadLibraryResources(library);
	}

	@Override
	public void libraryDownloadFinished(Library library) {
		libraryDownloader.setLibraryOld(library);
	}

	@Override
	public void libraryDownloadError(String message) {
	}

	@Override
	public void libraryNoNewInfoFound() {
	}

	@Override
	public void libraryErrorRetrievingNewInfo() {
	}

	@Override
	public void libraryDownloadProgressStarted(long totalSize) {
	}

	@Override
	public void libraryDownloadProgressChanged(long downloadedSize, long totalSize) {
	}

	@Override
	public void libraryDownloadStarted(int numItemsToDownload) {
	}

	@Override
	public void libraryDownloadProcessChanged(int numItemsDownloaded) {
	}

	@Override
	public void libraryDownloadStopped() {
	}

	@Override
	public void libraryAppUpdateNeeded(Library library) {
	}
}
