package com.seltedor.lkpaysdk.http;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/** The pay API's HTTPS client: a new one for each task, since each task shuts its own down. */
public class HttpUtils {
	/**
	 * Used for both the connect timeout and the socket read timeout.
	 */
	private static final int TIMEOUT_MILLIS = 20000;

	public static HttpClient getHttpsClient() {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MILLIS);
		// The read timeout applies to each wait for data, not to the whole response.
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_MILLIS);
		return new DefaultHttpClient(params);
	}

	/** The response body, or null when it has none or cannot be read. */
	public static InputStream getInputStreamResponse(HttpResponse response) {
		try {
			// A missing entity and a read failure both give null, so callers must check before
			// reading.
			return response.getEntity() == null ? null : response.getEntity().getContent();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
