/*
 * Computes MD5 digests of files or streams as hex strings; the file variant opens the stream,
 * passes it to the stream variant and closes it.
 */
package com.zenmeren.cointeractiveviewer.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5Utils {

	/**
	 * The MD5 of the file's bytes as 32 lowercase hex digits.
	 */
	public static String calculateMD5(File file) throws Exception {
		InputStream inputStream = new FileInputStream(file);
		try {
			return calculateMD5(inputStream);
		} finally {
			inputStream.close();
		}
	}

	/**
	 * Reads the stream to its end but never closes it; the caller owns it.
	 */
	public static String calculateMD5(InputStream inputStream) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		byte[] buffer = new byte[8192];
		int read;
		while ((read = inputStream.read(buffer)) != -1) {
			digest.update(buffer, 0, read);
		}
		// Signum 1 keeps the digest positive, and %032x pads with leading zeros, so a digest that
		// begins with zero bytes still gives 32 digits.
		return String.format("%032x", new BigInteger(1, digest.digest()));
	}
}
