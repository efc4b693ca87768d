/*
 * Checks a library for new content and then fetches its resources, both on background threads.
 * Results go to the listener that onHandler returns for the handler. startDownload writes the
 * fetched library file to a .new file beside the cached one, parses it, and decides between error,
 * app update needed, no new info and new info. startDownloadLibraryResources then downloads each
 * resource, or one zip that it unpacks into the cache folder. Only once every resource is in does
 * it move the .new file over the cached file and clear the cache info. The processInitial methods
 * place bundled files, zips or folders into the same locations without downloading.
 */
package com.zenmeren.cointeractiveviewer.downloader.library;

import android.os.Handler;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.downloader.BaseDownloader;
import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.cointeractiveviewer.utils.MD5Utils;
import com.zenmeren.commons.utils.FileUtils;
import com.zenmeren.commons.utils.IOUtils;
import com.zenmeren.commons.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Fetches a library's file, compares it with the cached one and downloads its resources. The
 * fetched file waits beside the cached one until its resources are in, then replaces it.
 */
public abstract class BaseLibraryDownloader extends BaseDownloader {

	protected LibraryLoadInfo libraryLoadInfo;

	protected Library libraryOld;

	protected ILibraryDownloaderListener downloaderListener;

	/**
	 * Set only by startDownloadLibraryResources; progressChanged reports through it.
	 */
	private ILibraryDownloaderListener progressListener;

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

	/**
	 * Where the library file is read: its URL; the local downloader reads its local file.
	 */
	protected String getLibraryPath() {
		return libraryLoadInfo.getRemotePath();
	}

	/**
	 * The fetched file waits beside the cached one with .new appended, so library.xml becomes
	 * library.xml.new until the resources are in.
	 */
	private File getNewLibraryXMLFile() {
		return new File(libraryLoadInfo.getLibraryXMLFile().getPath() + ".new");
	}

	/**
	 * Fetches the library file and tells the listener, on the handler's thread, what it found.
	 */
	public void startDownload(Handler handler) {
		this.handler = handler;
		stopped = false;
		final ILibraryDownloaderListener listener = onHandler(handler, downloaderListener, ILibraryDownloaderListener.class);
		new Thread() {
			@Override
			public void run() {
				try {
					COInteractiveViewerApplication application = COInteractiveViewerApplication.getInstance();
					File newFile = getNewLibraryXMLFile();
					download(getLibraryPath(), newFile, false);
					Library library = application.getInfoLibraryParser().parseLibraryDataWithLibraryLoadInfo(newFile, libraryLoadInfo);
					// A parse failure gives null and is reported like any other fetch error.
					if (library == null) {
						listener.libraryErrorRetrievingNewInfo();
					} else if (library.isAppUpdateNeeded(application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionCode)) {
						// A library that needs a newer app than the installed versionCode reports
						// libraryAppUpdateNeeded, then libraryNoNewInfoFound, so it is never
						// offered as new info.
						listener.libraryAppUpdateNeeded(library);
						listener.libraryNoNewInfoFound();
					} else if (libraryOld != null && MD5Utils.calculateMD5(newFile).equals(libraryLoadInfo.getLibraryXMLMD5())) {
						// Reached when a library was loaded before and the fetched file's MD5
						// equals the recorded one. With no earlier library this check is skipped,
						// and new info is reported.
						listener.libraryNoNewInfoFound();
					} else {
						listener.libraryNewInfoFound(library);
					}
				} catch (Exception e) {
					// Any exception lands here, including a failed package lookup, and is reported
					// as an error retrieving info.
					LogUtils.e(e);
					listener.libraryErrorRetrievingNewInfo();
				}
			}
		}.start();
	}

	/**
	 * Fetches the library's resources (one zip, unpacked, when they are compressed) into its cache
	 * folder, then makes the fetched file the cached library.
	 */
	public void startDownloadLibraryResources(final Library library) {
		// Uses the handler stored by the last startDownload; this method takes no handler of its
		// own.
		stopped = false;
		final ILibraryDownloaderListener listener = onHandler(handler, downloaderListener, ILibraryDownloaderListener.class);
		// Set before the thread starts, so progressChanged has a listener during these downloads.
		progressListener = listener;
		new Thread() {
			@Override
			public void run() {
				try {
					ArrayList<String> paths = new ArrayList<String>();
					// Compressed resources come as one zip, so the item count is 1.
					if (library.isCompressedResources()) {
						paths.add(library.getResourcesPath());
					} else {
						paths = library.getResourcePaths();
					}
					// Announces the item count; libraryDownloadProcessChanged then counts from 1
					// up to it, so 3 paths report 1, 2, 3.
					listener.libraryDownloadStarted(paths.size());
					for (int i = 0; i < paths.size(); i++) {
						File target = library.getLocalResourceFile(paths.get(i));
						// On a stop the .new file is not moved, so the cached library file stays
						// as it was.
						if (!download(libraryLoadInfo.processCatalogPath(paths.get(i)), target, true)) {
							listener.libraryDownloadStopped();
							return;
						}
						if (library.isCompressedResources()) {
							// Unpacks into the cache base folder rather than beside the zip, then
							// removes the zip.
							unzip(new FileInputStream(target), libraryLoadInfo.getLibraryLocalCacheBaseDir());
							target.delete();
						}
						listener.libraryDownloadProcessChanged(i + 1);
					}
					// The move runs only after every resource is in; if there is no .new file, the
					// cached file is kept.
					if (getNewLibraryXMLFile().exists()) {
						FileUtils.moveFile(getNewLibraryXMLFile(), libraryLoadInfo.getLibraryXMLFile());
					}
					libraryLoadInfo.clearCacheInfo();
					listener.libraryDownloadFinished(library);
				} catch (Exception e) {
					LogUtils.e(e);
					listener.libraryDownloadError(e.getMessage());
				}
			}
		}.start();
	}

	@Override
	protected void progressChanged(long downloadedSize, long totalSize) {
		// A downloaded size of zero marks the start of one file. So (0, 5000) reports started with
		// 5000, and (1200, 5000) reports changed.
		if (downloadedSize == 0) {
			progressListener.libraryDownloadProgressStarted(totalSize);
		} else {
			progressListener.libraryDownloadProgressChanged(downloadedSize, totalSize);
		}
	}

	public boolean processInitialLibraryXMLFileWithTargetFile(InputStream inputStream, File targetFile) {
		try {
			// Creates any missing parent folders so the output stream can open the target.
			targetFile.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(targetFile);
			IOUtils.copyStream(inputStream, out);
			out.close();
			inputStream.close();
			return true;
		} catch (Exception e) {
			LogUtils.e(e);
			return false;
		}
	}

	/**
	 * Unpacks a bundled zip of the library's resources into its cache folder.
	 */
	public boolean processInitialLibraryResourcesFile(InputStream inputStream) {
		try {
			unzip(inputStream, libraryLoadInfo.getLibraryLocalCacheBaseDir());
			return true;
		} catch (Exception e) {
			LogUtils.e(e);
			return false;
		}
	}

	public boolean processInitialLibraryResourcesDir(File resourcesDir) {
		try {
			copyDirectory(resourcesDir, libraryLoadInfo.getLibraryLocalCacheBaseDir());
			return true;
		} catch (Exception e) {
			LogUtils.e(e);
			return false;
		}
	}
}
