/*
 * Wraps one shared asynchronous HTTP client for all server calls: each request first registers its
 * handler in a bounded list of recent handlers, then goes to the client. JSON bodies go through
 * post, forms and file uploads through postRequestParams.
 */
package com.brivovo.zzyzy.http;

import java.util.LinkedList;

import org.apache.http.HttpEntity;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求: one shared AsyncHttpClient for every call to the server.
 */
public class YzyHttpClient {

	private static AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * android-async-http 1.4.4 reaches a handler only through a weak reference until its reply is
	 * handled, so a handler that nothing else holds may be collected and its reply dropped. The
	 * latest handlers are held here until newer requests push them out.
	 */
	private static final LinkedList<AsyncHttpResponseHandler> recentHandlers = new LinkedList<AsyncHttpResponseHandler>();

	/**
	 * Synchronized because requests may start from any thread. The list is capped at 64: adding
	 * the 65th handler drops the oldest, so only the latest 64 are held, whether or not their
	 * replies have arrived.
	 */
	private static synchronized void hold(AsyncHttpResponseHandler responseHandler) {
		recentHandlers.add(responseHandler);
		if (recentHandlers.size() > 64) {
			recentHandlers.removeFirst();
		}
	}

	/**
	 * Posts the entity (a UTF-8 JSON text) to url as application/json.
	 */
	public static void post(Context context, String url, HttpEntity entity,
			AsyncHttpResponseHandler responseHandler) {
		hold(responseHandler);
		client.post(context, url, entity, "application/json", responseHandler);
	}

	/**
	 * Posts the params as a form (multipart when it holds files).
	 */
	public static void postRequestParams(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		hold(responseHandler);
		client.post(url, params, responseHandler);
	}
}
