package com.ixdetro.libary.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Response;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Callbacks of one AsyncHttpClient request. The client reads the answer on its worker thread
 * (handleResponse, handleError); every callback then runs on the main thread: onStart first,
 * onSuccess for a 2xx answer, onFinish last in any case.
 */
public class AsyncHttpResponseHandler {

	public void onStart() {
	}

	public void onFinish() {
	}

	/**
	 * The body of a 2xx answer as text.
	 */
	public void onSuccess(String content) {
	}

	/**
	 * Worker thread: reads the answer and posts the callbacks for it.
	 */
	void handleResponse(Response response) throws IOException {
		if (response.isSuccessful()) {
			final String content = response.body().string();
			postToMain(new Runnable() {
				@Override
				public void run() {
					onSuccess(content);
				}
			});
		}
	}

	/**
	 * Worker thread: the request could not be made or its answer not be read (statusCode 0 when
	 * there was no answer).
	 */
	void handleError(int statusCode, Header[] headers, Throwable error) {
	}

	protected void postToMain(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	static Header[] headers(Response response) {
		Header[] headers = new Header[response.headers().size()];
		for (int i = 0; i < headers.length; i++) {
			headers[i] = new BasicHeader(response.headers().name(i), response.headers().value(i));
		}
		return headers;
	}
}
