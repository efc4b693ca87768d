/*
 * HTTP helpers: a GET that returns the body as text, and a POST that sends one XML element built
 * from name/value pairs and parses the XML reply. When the status is not 200, each returns null
 * instead of throwing.
 */
package com.zenmeren.cointeractiveviewer.utils;

import com.zenmeren.commons.utils.IOUtils;
import com.zenmeren.commons.xml.SimpleXMLSerializer;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Element;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

public class NetworkUtils {

	/**
	 * The body of the URL as UTF-8 text, or null when the server does not answer 200.
	 */
	public static String getResponseFromUrl(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// getResponseCode sends the request; an answer other than 200 returns null without
			// reading the body, and the disconnect in finally still runs.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream inputStream = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			IOUtils.copyStream(inputStream, body);
			inputStream.close();
			// The body is decoded as UTF-8 whatever charset the server declares.
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Posts <request name="value" …/> (null values left out) and returns the root element of the
	 * XML reply, or null when the server does not answer 200.
	 */
	public static Element postRequest(String url, String... namesAndValues) throws Exception {
		StringWriter request = new StringWriter();
		SimpleXMLSerializer serializer = new SimpleXMLSerializer(request);
		serializer.startDocument("UTF-8");
		serializer.startNode("request");
		// Arguments come in pairs, names at even indexes and values at odd ones; an odd count
		// makes namesAndValues[i + 1] throw on the last name.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			if (namesAndValues[i + 1] != null) {
				serializer.addAttribute(namesAndValues[i], namesAndValues[i + 1]);
			}
		}
		serializer.closeNode();
		serializer.endDocument();
		HttpPost httpPost = new HttpPost(url);
		// The request body is sent encoded as UTF-8, which matches the encoding the document
		// declares.
		httpPost.setEntity(new StringEntity(request.toString(), "UTF-8"));
		HttpResponse response = new DefaultHttpClient().execute(httpPost);
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			return null;
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setExpandEntityReferences(false);
		// The reply body is parsed straight as XML, so a 200 reply that is not XML throws from
		// parse.
		return factory.newDocumentBuilder().parse(response.getEntity().getContent()).getDocumentElement();
	}
}
