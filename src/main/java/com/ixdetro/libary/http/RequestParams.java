package com.ixdetro.libary.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields of a POST, sent by AsyncHttpClient as an url-encoded form body.
 */
public class RequestParams {

	final Map<String, String> params = new LinkedHashMap<String, String>();

	public RequestParams() {
	}

	public RequestParams(String key, String value) {
		put(key, value);
	}

	public void put(String key, String value) {
		if (key != null && value != null) {
			params.put(key, value);
		}
	}
}
