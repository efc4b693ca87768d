/*
 * Fetches one library catalog on a background thread through the inherited download, and reports
 * progress and the outcome to the listener that onHandler returns for the given handler.
 * startDownload reads the load info, the catalog and the listener, so set all three first. A
 * package catalog is fetched as a zip beside its folder, unpacked into that folder, and the zip is
 * then removed. The same unpacking can also be called directly for a bundled folder or stream.
 */
package com.zenmeren.cointeractiveviewer.downloader.catalog;

import android.os.Handler;

import com.zenmeren.cointeractiveviewer.downloader.BaseDownloader;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.commons.utils.FileUtils;
import com.zenmeren.commons.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Puts a catalog's file or package in its local place: packages (interactive catalogs, web sites)
 * are zips unpacked into the catalog's folder.
 */
public abstract class BaseLibraryCatalogDownloader extends BaseDownloader {

	protected LibraryLoadInfo libraryLoadInfo;

	protected LibraryCatalog libraryCatalog;

	private ILibraryCatalogDownloaderListener downloaderListener;

	/**
	 * The handler-bound listener of the current download. progressChanged reports through it, so
	 * it is set before the worker thread starts.
	 */
	private ILibraryCatalogDownloaderListener progressListener;

	public void setLibraryLoadInfo(LibraryLoadInfo libraryLoadInfo) {
		this.libraryLoadInfo = libraryLoadInfo;
	}

	public void setLibraryCatalog(LibraryCatalog libraryCatalog) {
		this.libraryCatalog = libraryCatalog;
	}

	public void setDownloaderListener(ILibraryCatalogDownloaderListener downloaderListener) {
		this.downloaderListener = downloaderListener;
	}

	/**
	 * Downloads the catalog, then marks it downloaded, telling the listener on the handler's thread.
	 */
	public void startDownload(Handler handler) {
		this.handler = handler;
		stopped = false;
		final ILibraryCatalogDownloaderListener listener = onHandler(handler, downloaderListener, ILibraryCatalogDownloaderListener.class);
		progressListener = listener;
		new Thread() {
			@Override
			public void run() {
				try {
					File dir = libraryCatalog.getLocalDir();
					// Clears the catalog folder first, so files of an earlier copy are not left
					// beside the new ones.
					FileUtils.deleteDirectory(dir, true);
					// A package goes to a zip named after the folder: folder .../cat7 gives
					// .../cat7.zip. That zip sits outside the folder that was just cleared.
					File target = libraryCatalog.isPackage() ? new File(dir.getPath() + ".zip") : libraryCatalog.getLocalFile();
					// A false return from download is reported as a stop, not an error, and the
					// catalog stays not downloaded.
					if (!download(libraryLoadInfo.processCatalogPath(libraryCatalog.getPath()), target, true)) {
						listener.catalogDownloadStopped();
						return;
					}
					if (libraryCatalog.isPackage()) {
						if (!processInteractiveFileOrDirectory(target)) {
							throw new IOException(target + " is not a package");
						}
						// The zip is removed only after it unpacked; when unpacking fails, the
						// exception above leaves it in place.
						target.delete();
					}
					// Marked downloaded only after every step above succeeded.
					libraryCatalog.setIsDownloaded(true);
					listener.catalogDownloadFinished(libraryCatalog);
				} catch (Exception e) {
					LogUtils.e(e);
					// Any failure ends here, including the not-a-package case, and the listener
					// gets the exception's message, which can be null.
					listener.catalogDownloadError(e.getMessage());
				}
			}
		}.start();
	}

	@Override
	protected void progressChanged(long downloadedSize, long totalSize) {
		progressListener.catalogDownloadProgressChanged(downloadedSize, totalSize);
	}

	/**
	 * Puts a package's folder, or its zip unpacked, in the catalog's folder.
	 */
	public boolean processInteractiveFileOrDirectory(File file) {
		try {
			// A folder is copied as is; anything else is read as a zip file.
			if (file.isDirectory()) {
				copyDirectory(file, libraryCatalog.getLocalDir());
				return true;
			}
			return processInteractiveFileInitialLoad(new FileInputStream(file));
		} catch (Exception e) {
			LogUtils.e(e);
			return false;
		}
	}

	public boolean processInteractiveFileInitialLoad(InputStream inputStream) {
		try {
			unzip(inputStream, libraryCatalog.getLocalDir());
			return true;
		} catch (Exception e) {
			LogUtils.e(e);
			return false;
		}
	}
}
