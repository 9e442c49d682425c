/*
 * Builds one HttpClient on the first call and hands that same instance to every later caller.
 * Because the method is synchronized, threads that race on the first call still see exactly one
 * client created.
 */
package com.sellalor.net;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 整个应用共用一个线程安全的HttpClient
 */
public class HttpClientUtil {
	private static HttpClient httpClient = null;

	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			HttpParams params = new BasicHttpParams();
			// The connect timeout is 10 seconds and the socket read timeout is 30 seconds, both
			// given in milliseconds (10 * 1000 = 10000).
			HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
			HttpConnectionParams.setSoTimeout(params, 30 * 1000);
			// The pooling connection manager lets this single client serve requests from several
			// threads at once.
			httpClient = new DefaultHttpClient(new PoolingClientConnectionManager(), params);
		}
		return httpClient;
	}
}
