package com.WelneDor.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;
import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cds.ContentServer;

/**
 * What the library tests share: files in the app data folder, zips, and waiting for the app.
 */
public class LibraryFixtures {

	/**
	 * The content server stand-in serving a temporary folder while a test runs.
	 */
	public static class Served extends ExternalResource {

		private final TemporaryFolder folder = new TemporaryFolder();

		private HttpServer server;

		@Override
		protected void before() throws Throwable {
			folder.create();
			server = ContentServer.start(0, folder.getRoot());
		}

		@Override
		protected void after() {
			server.stop(0);
			folder.delete();
		}

		public File file(String path) {
			return new File(folder.getRoot(), path);
		}

		public String url(String path) {
			return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
		}
	}

	public static File appData(String path) {
		return new File(COInteractiveViewerApplication.getInstance().getAppDataDir(), path);
	}

	public static File write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes(StandardCharsets.UTF_8));
		out.close();
		return file;
	}

	/**
	 * A zip holding each name with its text: zip(file, "a.txt", "A", "b/c.txt", "C").
	 */
	public static File zip(File file, String... namesAndTexts) throws Exception {
		file.getParentFile().mkdirs();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		for (int i = 0; i < namesAndTexts.length; i += 2) {
			out.putNextEntry(new ZipEntry(namesAndTexts[i]));
			out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
		}
		out.close();
		return file;
	}

	public static String library(String id, String attributes, String catalogs) {
		return "<library libraryId=\"" + id + "\" " + attributes + ">" + catalogs + "</library>";
	}

	/**
	 * Runs the main looper until the condition holds, for at most ten seconds.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A listener of the type that records each call as "method firstArgument".
	 */
	@SuppressWarnings("unchecked")
	public static <T> T recorder(Class<T> type, final List<String> calls) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (proxy, method, args) -> {
			calls.add(method.getName() + (args == null ? "" : " " + args[0]));
			return null;
		});
	}

	/**
	 * Waits for a dialog showing the message (progress dialogs are dialogs too).
	 */
	public static AlertDialog waitForMessage(String message) throws Exception {
		waitFor(() -> latestDialog() != null && message.equals(String.valueOf(shadowOf(latestDialog()).getMessage())));
		return latestDialog();
	}

	public static AlertDialog latestDialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	public static void clickButton(AlertDialog dialog, int which) {
		Button button = dialog.getButton(which);
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
