/*
 * Holds what the library and catalog downloaders share. download streams a fetched path to a file
 * in 64 KiB buffers, reports progress through progressChanged, and checks the stopped flag before
 * each read. onHandler wraps a listener in a proxy that posts every call to a handler's thread.
 * unzip and copyDirectory write fetched content into local folders.
 */
package com.zenmeren.cointeractiveviewer.downloader;

import android.os.Handler;
import android.os.Looper;

import com.zenmeren.commons.utils.FileUtils;
import com.zenmeren.commons.utils.HttpUtils;
import com.zenmeren.commons.utils.IOUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * What the library and catalog downloaders share: fetching a path with progress, unpacking zips,
 * stopping, and telling their listener on the handler's thread.
 */
public abstract class BaseDownloader {

	/**
	 * Defaults to the main thread's looper, so callbacks posted here run on the UI thread.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Volatile because stopDownload is called from another thread while download's loop reads the
	 * flag.
	 */
	protected volatile boolean stopped;

	/**
	 * The file at a URL, fetched through httpclient; the local downloaders read local files instead.
	 */
	protected HttpEntity open(String path) throws IOException {
		HttpResponse response = new DefaultHttpClient().execute(HttpUtils.createDefaultGet(path));
		// Any status other than 200 fails with the path and status line, so no error body is
		// written to the target.
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			throw new IOException(path + ": " + response.getStatusLine());
		}
		return response.getEntity();
	}

	/**
	 * Told as a file is fetched; each file starts with downloadedSize 0.
	 */
	protected abstract void progressChanged(long downloadedSize, long totalSize);

	public void stopDownload() {
		stopped = true;
	}

	/**
	 * Copies the path into the target file; false when stopped on the way.
	 */
	protected boolean download(String path, File target, boolean withProgress) throws IOException {
		HttpEntity entity = open(path);
		// Negative when the length is unknown, which is why the listeners only show a bar when
		// totalSize is above 0.
		long total = entity.getContentLength();
		target.getParentFile().mkdirs();
		InputStream in = entity.getContent();
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buffer = new byte[65536];
			long done = 0;
			int read;
			if (withProgress) {
				progressChanged(0, total);
			}
			// The flag is checked before each read, so a stop takes effect within one buffer,
			// after which the loop exits and the streams close.
			while (!stopped && (read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				done += read;
				if (withProgress) {
					progressChanged(done, total);
				}
			}
		} finally {
			in.close();
			out.close();
		}
		return !stopped;
	}

	/**
	 * The listener, whose calls are posted to the handler's thread.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T onHandler(final Handler handler, final T listener, Class<T> type) {
		// Every call returns null at once, so the wrapped interfaces may only have void methods;
		// the real calls run later, in order, on the handler's thread.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, final Method method, final Object[] args) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							method.invoke(listener, args);
						} catch (InvocationTargetException e) {
							// Rethrows the listener's own exception rather than the reflection
							// wrapper, so that it surfaces on the handler's thread.
							throw new RuntimeException(e.getCause());
						} catch (IllegalAccessException e) {
							throw new RuntimeException(e);
						}
					}
				});
				return null;
			}
		});
	}

	public static void unzip(InputStream inputStream, File dir) throws IOException {
		ZipInputStream zip = new ZipInputStream(inputStream);
		try {
			ZipEntry entry;
			// ZipInputStream reads only to the end of the current entry, so copyStream copies
			// exactly one file for each entry.
			while ((entry = zip.getNextEntry()) != null) {
				File file = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					// Creates parents for file entries that arrive without their own directory
					// entry.
					file.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(file);
					IOUtils.copyStream(zip, out);
					out.close();
				}
			}
		} finally {
			zip.close();
		}
	}

	public static void copyDirectory(File from, File to) throws IOException {
		// Recurses into subfolders, building the same relative paths under the target folder.
		for (File file : from.listFiles()) {
			if (file.isDirectory()) {
				copyDirectory(file, new File(to, file.getName()));
			} else {
				FileUtils.copyFile(file, new File(to, file.getName()));
			}
		}
	}
}
