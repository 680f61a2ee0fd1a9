/*
 * Downloads an image over HTTP into a pooled byte stream and decodes it, sampled to the
 * ImageFile's width and height, as the worker's bitmap step. processBitmap checks for cancellation
 * and then hands off to downloadUrlToStream. That method opens the connection, copies the body in
 * 1024-byte chunks and checks the task between chunks. One ByteArrayPool serves every download of
 * this fetcher and is cleared in closeCache.
 */
package com.ixdetro.libary.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import com.ixdetro.libary.model.ImageFile;
import com.ixdetro.libary.task.AsyncTaskNew;
import com.ixdetro.libary.util.BitmapUtils;
import com.ixdetro.libary.util.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

public class ImageViewOnlineFetcher extends ImageViewWorker {
	protected ByteArrayPool mPool;
	private static int DEFAULT_POOL_SIZE = 4096;
	private Context context;

	public ImageViewOnlineFetcher(Context context, int baseCacheDir,
			int diskSize) {
		super(context);
		this.context = context;
		init(context);
	}

	private void init(Context context) {
		mFadeInBitmap = false;
		mPool = new ByteArrayPool(DEFAULT_POOL_SIZE);
	}

	@Override
	public void closeCache() {
		// The pool's buffers are released before the superclass closes its cache.
		mPool.clear();
		super.closeCache();
	}

	@Override
	protected Bitmap processBitmap(ImageFile file,
			AsyncTaskNew<ImageFile, Void, BitmapDrawable> task) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			ImageViewOnlineFetcher.disableConnectionReuseIfNecessary();
		}
		if (task == null || task.isCancelled()) {
			return null;
		}
		return downloadUrlToStream(file, task);
	}

	public static void disableConnectionReuseIfNecessary() {
		// Turn off HTTP keep-alive below API level 9
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	private Bitmap downloadUrlToStream(final ImageFile imageFile,
			AsyncTaskNew<ImageFile, Void, BitmapDrawable> task) {
		HttpURLConnection urlConnection = null;
		PoolingByteArrayOutputStream out = null;
		InputStream in = null;
		byte[] buf = null;
		String downUrl = imageFile.getDownUrl();
		Bitmap bitmap = null;
		try {
			if (task != null) {
				if (task.isCancelled()) {
					return null;
				}

				URL url = new URL(downUrl);
				String proxyHost = Proxy.getDefaultHost();
				// A proxy is used only off Wi-Fi and when the system reports a default proxy host.
				// For example, on mobile data with a default host set, the connection goes through
				// that host at the default port.
				if (!NetworkUtils.isWifiConnected(context)
						&& !TextUtils.isEmpty(proxyHost)) {
					int proxyPort = Proxy.getDefaultPort();
					InetSocketAddress sa = new InetSocketAddress(proxyHost,
							proxyPort);
					java.net.Proxy proxy = new java.net.Proxy(
							java.net.Proxy.Type.HTTP, sa);
					urlConnection = (HttpURLConnection) url
							.openConnection(proxy);
				} else {
					urlConnection = (HttpURLConnection) url.openConnection();
				}
				if (urlConnection == null) {
					return null;
				}
				// Connect and read each time out after 30 seconds. A timeout throws inside the
				// try, so the method returns null.
				urlConnection.setConnectTimeout(30 * 1000);
				urlConnection.setReadTimeout(30 * 1000);

				if (task != null && !task.isCancelled()) {
					// The reported content length is passed as the size hint for the pooled output
					// stream.
					out = new PoolingByteArrayOutputStream(mPool,
							urlConnection.getContentLength());

					in = urlConnection.getInputStream();
					buf = mPool.getBuf(1024);
					int count;
					while ((count = in.read(buf)) != -1) {
						if (task.isCancelled()) {
							// If the task is cancelled mid-download, the thrown exception is
							// caught below. The method then returns null after the finally block
							// has released the connection, the streams and the buffer.
							throw new InterruptedException();
						}
						out.write(buf, 0, count);
					}
					// The whole response body is held in memory before sampling, so a large image
					// costs its full byte size here.
					bitmap = BitmapUtils.decodeSampledBitmapFromByte(
							out.toByteArray(), imageFile.getImageW(),
							imageFile.getImageH(), getImageCache());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} finally {
			// Cleanup disconnects first, then closes the input stream, returns the read buffer to
			// the pool and closes the output stream.
			try {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				if (in != null) {
					in.close();
				}
				if (null != mPool) {
					mPool.returnBuf(buf);
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
}
