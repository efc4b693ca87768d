package com.zenmeren.cointeractiveviewer.downloader.library;

import android.os.Handler;

import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;

import java.io.File;
import java.io.InputStream;

/**
 * Fetches a library's file, compares it with the cached one and downloads its resources.
 */
public abstract class BaseLibraryDownloader {

	protected LibraryLoadInfo libraryLoadInfo;

	protected Library libraryOld;

	protected ILibraryDownloaderListener downloaderListener;

	public LibraryLoadInfo getLibraryLoadInfo() {
		return libraryLoadInfo;
	}

	public void setLibraryLoadInfo(LibraryLoadInfo libraryLoadInfo) {
		this.libraryLoadInfo = libraryLoadInfo;
	}

	public Library getLibraryOld() {
		return libraryOld;
	}

	public void setLibraryOld(Library libraryOld) {
		this.libraryOld = libraryOld;
	}

	public void setDownloaderListener(ILibraryDownloaderListener downloaderListener) {
		this.downloaderListener = downloaderListener;
	}

	public Library getCachedLibrary() {
		return libraryLoadInfo.getCachedLibrary();
	}

	public void startDownload(Handler handler) {
		throw new UnsupportedOperationException("#4");
	}

	public void startDownloadLibraryResources(Library library) {
		throw new UnsupportedOperationException("#4");
	}

	public boolean processInitialLibraryXMLFileWithTargetFile(InputStream inputStream, File targetFile) {
		throw new UnsupportedOperationException("#4");
	}

	public boolean processInitialLibraryResourcesFile(InputStream inputStream) {
		throw new UnsupportedOperationException("#4");
	}

	public boolean processInitialLibraryResourcesDir(File resourcesDir) {
		throw new UnsupportedOperationException("#4");
	}
}
