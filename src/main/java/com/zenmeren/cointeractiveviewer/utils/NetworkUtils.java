package com.zenmeren.cointeractiveviewer.utils;

import com.zenmeren.commons.utils.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils {

	/**
	 * The body of the URL as UTF-8 text, or null when the server does not answer 200.
	 */
	public static String getResponseFromUrl(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream inputStream = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			IOUtils.copyStream(inputStream, body);
			inputStream.close();
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
