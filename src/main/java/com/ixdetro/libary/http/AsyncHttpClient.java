package com.ixdetro.libary.http;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's HTTP client: each request runs through OkHttp on a worker of this client's pool (at
 * most setMaxConnections at once) and reports to its handler on the main thread. OkHttp
 * percent-encodes what a URL holds raw (spaces, non-ASCII text), so a search keyword may be put
 * into the URL as typed.
 */
public class AsyncHttpClient {

	private static final int DEFAULT_MAX_CONNECTIONS = 10;

	private static final OkHttpClient HTTP = new OkHttpClient();

	private final ThreadPoolExecutor pool = new ThreadPoolExecutor(DEFAULT_MAX_CONNECTIONS,
			DEFAULT_MAX_CONNECTIONS, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "AsyncHttpClient");
					thread.setDaemon(true);
					return thread;
				}
			});

	public AsyncHttpClient() {
		pool.allowCoreThreadTimeOut(true);
	}

	public void setMaxConnections(int maxConnections) {
		if (maxConnections > pool.getMaximumPoolSize()) {
			pool.setMaximumPoolSize(maxConnections);
			pool.setCorePoolSize(maxConnections);
		} else {
			pool.setCorePoolSize(maxConnections);
			pool.setMaximumPoolSize(maxConnections);
		}
	}

	public void get(Context context, String url, AsyncHttpResponseHandler responseHandler) {
		send(url, null, responseHandler);
	}

	/**
	 * Posts params as a form. A null handler sends and ignores the answer.
	 */
	public void post(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		FormBody.Builder form = new FormBody.Builder();
		if (params != null) {
			for (Map.Entry<String, String> param : params.params.entrySet()) {
				form.add(param.getKey(), param.getValue());
			}
		}
		send(url, form.build(), responseHandler);
	}

	private void send(final String url, final FormBody form, AsyncHttpResponseHandler responseHandler) {
		final AsyncHttpResponseHandler handler = responseHandler != null ? responseHandler
				: new AsyncHttpResponseHandler();
		handler.postToMain(new Runnable() {
			@Override
			public void run() {
				handler.onStart();
			}
		});
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Response response = null;
				try {
					Request.Builder request = new Request.Builder().url(url);
					if (form != null) {
						request.post(form);
					}
					response = HTTP.newCall(request.build()).execute();
					handler.handleResponse(response);
				} catch (Exception e) {
					handler.handleError(response == null ? 0 : response.code(),
							response == null ? null : AsyncHttpResponseHandler.headers(response), e);
				} finally {
					if (response != null) {
						response.close();
					}
					Thread.interrupted();
					handler.postToMain(new Runnable() {
						@Override
						public void run() {
							handler.onFinish();
						}
					});
				}
			}
		});
	}
}
