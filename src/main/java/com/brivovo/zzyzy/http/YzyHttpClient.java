package com.brivovo.zzyzy.http;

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
	 * Posts the entity (a UTF-8 JSON text) to url as application/json.
	 */
	public static void post(Context context, String url, HttpEntity entity,
			AsyncHttpResponseHandler responseHandler) {
		client.post(context, url, entity, "application/json", responseHandler);
	}

	/**
	 * Posts the params as a form (multipart when it holds files).
	 */
	public static void postRequestParams(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(url, params, responseHandler);
	}
}
