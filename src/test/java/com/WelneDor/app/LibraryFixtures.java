package com.WelneDor.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Button;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * What the library tests share: files in the app data folder, zips, and waiting for the app.
 */
public class LibraryFixtures {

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

	public static AlertDialog latestDialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	public static void clickButton(AlertDialog dialog, int which) {
		Button button = dialog.getButton(which);
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
