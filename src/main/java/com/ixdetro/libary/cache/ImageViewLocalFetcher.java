/*
 * Decodes a bitmap from a local file path for the worker, sampled down to the ImageFile's width
 * and height. The file is opened first and the task's cancellation is checked before decoding. Any
 * failure leaves the result null, and the stream is closed in every case.
 */
package com.ixdetro.libary.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.ixdetro.libary.model.ImageFile;
import com.ixdetro.libary.task.AsyncTaskNew;
import com.ixdetro.libary.util.BitmapUtils;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageViewLocalFetcher extends ImageViewWorker {
	public ImageViewLocalFetcher(Context context) {
		super(context);
	}

	public int getMemorySize() {
		return mImageCache.getMemoryCacheSize();
	}

	/**
	 * Decodes a local image file, sampled down to the requested size.
	 */
	@Override
	protected Bitmap processBitmap(final ImageFile localFile,
			AsyncTaskNew<ImageFile, Void, BitmapDrawable> task) {
		Bitmap bitmap = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(localFile.getPath());
			FileDescriptor fd = fis.getFD();
			// A null task counts as cancelled, so nothing is decoded, and the finally block still
			// closes the opened stream.
			if (task == null || task.isCancelled()) {
				return null;
			}
			if (fd != null) {
				bitmap = BitmapUtils.decodeSampledBitmapFromDescriptor(fd,
						localFile.getImageW(), localFile.getImageH(),
						getImageCache());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			// An out-of-memory error is swallowed after requesting garbage collection, so the
			// caller gets null rather than a crash.
			System.gc();
		} finally {
			if (null != fis) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
}
