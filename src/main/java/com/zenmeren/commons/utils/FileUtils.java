package com.zenmeren.commons.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/**
	 * The last segment of a path or URL: "http://host/a/demo-library.xml" gives "demo-library.xml".
	 */
	public static String getFileName(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * Like basename(1): the name with its extension.
	 */
	public static String getBaseName(File file) {
		return file.getName();
	}

	public static String getBaseName(String path) {
		return getFileName(path);
	}

	/**
	 * The extension without the dot, or "" when the name has none.
	 */
	public static String getExtension(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	/**
	 * Deletes the directory's contents, and the directory itself when deleteRoot is set. A missing
	 * directory counts as deleted.
	 */
	public static boolean deleteDirectory(File dir, boolean deleteRoot) {
		boolean result = true;
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				result &= child.isDirectory() ? deleteDirectory(child, true) : child.delete();
			}
		}
		if (deleteRoot && dir.exists()) {
			result &= dir.delete();
		}
		return result;
	}

	public static void moveFile(File from, File to) throws IOException {
		to.getParentFile().mkdirs();
		if (to.exists()) {
			to.delete();
		}
		if (!from.renameTo(to)) {
			copyFile(from, to);
			from.delete();
		}
	}

	public static void copyFile(File from, File to) throws IOException {
		to.getParentFile().mkdirs();
		InputStream in = new FileInputStream(from);
		OutputStream out = new FileOutputStream(to);
		try {
			IOUtils.copyStream(in, out);
		} finally {
			in.close();
			out.close();
		}
	}
}
