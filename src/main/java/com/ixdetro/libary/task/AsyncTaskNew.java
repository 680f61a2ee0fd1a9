/*
 * doInBackground runs on a shared pool of daemon threads, and its result is posted to the main
 * Looper; cancel sets a flag the work may poll and that the main-thread delivery checks.
 */
package com.ixdetro.libary.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * The library's AsyncTask: execute runs doInBackground on a worker thread, then onPostExecute with
 * its result on the main thread (not after cancel). executeSingle runs plain jobs one after another
 * on a single background thread.
 */
public abstract class AsyncTaskNew<Params, Progress, Result> {

	private static final ThreadFactory DAEMONS = new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "AsyncTaskNew");
			thread.setDaemon(true);
			return thread;
		}
	};

	/**
	 * A cached pool makes a new thread whenever none is idle, so tasks run in parallel with no
	 * cap.
	 */
	private static final ExecutorService POOL = Executors.newCachedThreadPool(DAEMONS);

	private static final ExecutorService SINGLE = Executors.newSingleThreadExecutor(DAEMONS);

	private volatile boolean cancelled;

	private Future<?> future;

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	/**
	 * A cancel before execute only sets the flag because future is still null; execute still
	 * submits the work, but its result is dropped.
	 */
	public final synchronized void cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		if (future != null) {
			future.cancel(mayInterruptIfRunning);
		}
	}

	@SafeVarargs
	public final synchronized AsyncTaskNew<Params, Progress, Result> execute(final Params... params) {
		future = POOL.submit(new Runnable() {
			@Override
			public void run() {
				final Result result = doInBackground(params);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// This check runs at delivery time on the main thread, so a cancel that
						// comes after doInBackground returned still suppresses onPostExecute.
						if (!cancelled) {
							onPostExecute(result);
						}
					}
				});
			}
		});
		return this;
	}

	public static void executeSingle(Runnable runnable) {
		SINGLE.execute(runnable);
	}
}
