package com.zenmeren.commons.utils;

public class URLUtils {

	/**
	 * The URL without its last segment: "http://host/a/demo-library.xml" gives "http://host/a".
	 */
	public static String getBaseUrl(String url) {
		return url.substring(0, url.lastIndexOf('/'));
	}
}
