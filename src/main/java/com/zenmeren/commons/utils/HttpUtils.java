/*
 * Builds a plain Apache HttpGet for the URL, adding no headers.
 */
package com.zenmeren.commons.utils;

import org.apache.http.client.methods.HttpGet;

public class HttpUtils {

	public static HttpGet createDefaultGet(String url) {
		return new HttpGet(url);
	}
}
