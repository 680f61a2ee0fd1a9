/*
 * Downloads a URL's body into a byte array while cooperating with a cancellable AsyncTaskNew.
 * getBytesByUrl opens a direct or proxied connection, checks for cancellation before the request
 * and after each read, and collects chunks in a pooled output stream. It returns null on
 * cancellation, on any exception or on an out-of-memory error. Each call builds and clears its own
 * byte pool, so no buffer state is shared between calls.
 */
package com.ixdetro.libary.util;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import com.ixdetro.libary.cache.ByteArrayPool;
import com.ixdetro.libary.cache.PoolingByteArrayOutputStream;
import com.ixdetro.libary.task.AsyncTaskNew;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

public class ImageDownUtils {
	public static byte[] getBytesByUrl(Context context, String url,
			AsyncTaskNew task) {

		// Keep-alive is turned off only on older releases.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			// This sets a JVM-wide system property, so keep-alive is turned off for every later
			// HttpURLConnection in the process, not just this one.
			disableConnectionReuseIfNecessary();
		}

		ByteArrayPool mPool = new ByteArrayPool(4096);

		HttpURLConnection connection = null;
		PoolingByteArrayOutputStream mBytes = null;
		InputStream is = null;
		byte[] buffer = null;
		try {
			// With a null task no connection is opened, and the null check below returns null.
			if (task != null) {
				if (task.isCancelled())
					return null;

				// 找到URL地址并打开连接
				URL realUrl = new URL(url);

				// 使用手机网络代理
				String host = Proxy.getDefaultHost();
				// The connection is direct on Wi-Fi or when no default proxy host is reported;
				// otherwise the request goes through an HTTP proxy at the default host and port.
				if (NetworkUtils.isWifiConnected(context) || TextUtils.isEmpty(host)) {
					connection = (HttpURLConnection) realUrl.openConnection();
				} else {
					int port = Proxy.getDefaultPort();
					InetSocketAddress address = new InetSocketAddress(host, port);
					java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, address);
					connection = (HttpURLConnection) realUrl
							.openConnection(proxy);
				}

			}
			if (connection == null)
				return null;
			// 填写工作的参数
			// 设置连接主机超时（单位：毫秒）
			connection.setConnectTimeout(30000);
			// 设置从主机读取数据超时（单位：毫秒）
			connection.setReadTimeout(30000);
			// 设置请求方式为GET
			connection.setRequestMethod("GET");

			// Cancellation is checked again after setup because getInputStream below is what
			// actually sends the request.
			if (task == null || task.isCancelled())
				return null;

			mBytes = new PoolingByteArrayOutputStream(mPool,
					connection.getContentLength());

			// 使输入流开启（准备获取数据流文件）
			is = connection.getInputStream();

			// 建立缓存区读取数据
			buffer = mPool.getBuf(1024);

			int size;
			// read may return fewer bytes than the buffer holds, so only size bytes are written;
			// for example, a 3000-byte body could arrive as 1024, 1024 and 952. A cancel during
			// the download throws InterruptedException, which the catch turns into a null result.
			while ((size = is.read(buffer)) != -1) {
				if (task.isCancelled()) {
					throw new InterruptedException();
				}
				mBytes.write(buffer, 0, size);

			}
			return mBytes.toByteArray();

		} catch (Exception e) {
			e.printStackTrace();

		} catch (OutOfMemoryError error) {
			error.printStackTrace();

			// After catching the error the method asks for a garbage collection and then falls
			// through to return null.
			System.gc();

		} finally {
			try {
				if (connection != null)
					connection.disconnect();
				if (is != null)
					is.close();
				if(mPool!=null){
					mPool.returnBuf(buffer);
					// 清空
					mPool.clear();
				}
				if (mBytes != null)
					mBytes.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	// 2.3版本之前关闭HTTP连接复用
	private static void disableConnectionReuseIfNecessary() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			System.setProperty("http.keepAlive", "false");
		}
	}

}
