package com.ixdetro.libary.http;

import java.io.IOException;

import okhttp3.Response;

import org.apache.http.Header;

/**
 * Handler whose answer is parsed on the worker thread by parseResponse. onSuccess gets the raw
 * text and the parsed value; a failed request, a non-2xx answer or a parse error go to onFailure
 * (with the raw text when there was one).
 */
public abstract class JsonHttpResponseHandler<T> extends AsyncHttpResponseHandler {

	protected abstract T parseResponse(String responseString) throws Throwable;

	public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, T response) {
	}

	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
			T errorResponse) {
	}

	@Override
	void handleResponse(Response response) throws IOException {
		final int statusCode = response.code();
		final Header[] headers = headers(response);
		final String raw = response.body().string();
		if (!response.isSuccessful()) {
			postFailure(statusCode, headers, new IOException("HTTP " + statusCode), raw);
			return;
		}
		try {
			final T parsed = parseResponse(raw);
			postToMain(new Runnable() {
				@Override
				public void run() {
					onSuccess(statusCode, headers, raw, parsed);
				}
			});
		} catch (Throwable e) {
			postFailure(statusCode, headers, e, raw);
		}
	}

	@Override
	void handleError(int statusCode, Header[] headers, Throwable error) {
		postFailure(statusCode, headers, error, null);
	}

	private void postFailure(final int statusCode, final Header[] headers, final Throwable error,
			final String raw) {
		postToMain(new Runnable() {
			@Override
			public void run() {
				onFailure(statusCode, headers, error, raw, null);
			}
		});
	}
}
