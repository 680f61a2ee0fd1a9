package com.ixdetro.libary.http;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

import org.apache.http.Header;

/**
 * Downloads the answer into savePath. The bytes go to savePath + "_temp" first, which is renamed
 * to savePath once complete, so a file with the "_temp" suffix means a download still running.
 * sendProgressMessage is called on the worker thread after each chunk; interrupting that thread
 * stops the download, deletes the temp file and runs onInterrupt.
 */
public class FileAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

	private static final int BUFFER_SIZE = 4096;

	protected final File file;

	public FileAsyncHttpResponseHandler(Context context, String savePath) {
		this.file = new File(savePath);
	}

	public void onSuccess(int statusCode, Header[] headers, File file) {
	}

	public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
	}

	/**
	 * Worker thread: progress bytes of contentLength (-1 when the answer does not say) are in.
	 */
	protected void sendProgressMessage(int progress, int contentLength) {
	}

	public void onInterrupt() {
	}

	@Override
	void handleResponse(Response response) throws IOException {
		final int statusCode = response.code();
		final Header[] headers = headers(response);
		if (!response.isSuccessful()) {
			handleError(statusCode, headers, new IOException("HTTP " + statusCode));
			return;
		}
		File temp = new File(file.getPath() + "_temp");
		File dir = temp.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		int contentLength = (int) response.body().contentLength();
		InputStream in = response.body().byteStream();
		OutputStream out = new FileOutputStream(temp);
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			int progress = 0;
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				progress += count;
				sendProgressMessage(progress, contentLength);
				// interrupted() also clears the flag, so the worker thread stays usable
				if (Thread.interrupted()) {
					out.close();
					temp.delete();
					postToMain(new Runnable() {
						@Override
						public void run() {
							onInterrupt();
						}
					});
					return;
				}
			}
			out.close();
			if (file.exists()) {
				file.delete();
			}
			if (!temp.renameTo(file)) {
				throw new IOException("cannot rename " + temp + " to " + file);
			}
		} catch (IOException e) {
			out.close();
			temp.delete();
			throw e;
		}
		postToMain(new Runnable() {
			@Override
			public void run() {
				onSuccess(statusCode, headers, file);
			}
		});
	}

	@Override
	void handleError(final int statusCode, final Header[] headers, final Throwable error) {
		postToMain(new Runnable() {
			@Override
			public void run() {
				onFailure(statusCode, headers, error, file);
			}
		});
	}
}
