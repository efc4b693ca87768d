/*
 * Stand-in for android.net.http.AndroidHttpClient, which left the Android platform and is served by
 * no package: the two static helpers the viewer calls, on Apache HttpClient 4.
 */
package android.net.http;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public final class AndroidHttpClient {

	private AndroidHttpClient() {
	}

	/**
	 * Asks the server for a gzip-compressed response.
	 */
	public static void modifyRequestToAcceptGzipResponse(HttpRequest request) {
		request.addHeader("Accept-Encoding", "gzip");
	}

	/**
	 * The entity's content, un-gzipped when its Content-Encoding is gzip.
	 */
	public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
		InputStream content = entity.getContent();
		if (content != null && entity.getContentEncoding() != null && entity.getContentEncoding().getValue().contains("gzip")) {
			return new GZIPInputStream(content);
		}
		return content;
	}
}
