package com.ixdetro.libary.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.ixdetro.libary.model.ImageFile;
import com.ixdetro.libary.task.AsyncTaskNew;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images into ImageViews off the main thread. An image is taken from the memory cache (key
 * ImageFile.getMemoryCacheName()), else from its file (ImageFile.getPath()), else made by the
 * subclass's processBitmap and then saved to that file. The newest loadImage for a view wins; an
 * older load still running for it is cancelled.
 */
public abstract class ImageViewWorker {

	private static final int FADE_IN_TIME = 200;

	protected ImageCache mImageCache;

	protected boolean mFadeInBitmap = true;

	protected final Context mContext;

	private Bitmap mLoadingBitmap;

	private boolean mExitTasksEarly = false;

	private boolean mPauseWork = false;

	private final Object mPauseWorkLock = new Object();

	private final Map<ImageView, AsyncTaskNew<ImageFile, Void, BitmapDrawable>> mTasks =
			new WeakHashMap<ImageView, AsyncTaskNew<ImageFile, Void, BitmapDrawable>>();

	public ImageViewWorker(Context context) {
		mContext = context;
	}

	/**
	 * Makes the image (e.g. downloads or decodes it) on a worker thread; null when it cannot be had
	 * or the task was cancelled.
	 */
	protected abstract Bitmap processBitmap(ImageFile file,
			AsyncTaskNew<ImageFile, Void, BitmapDrawable> task);

	public ImageCache getImageCache() {
		return mImageCache;
	}

	public void addImageCache(ImageCacheParams cacheParams) {
		mImageCache = new ImageCache(cacheParams);
	}

	/**
	 * The image shown while a view's image is loading.
	 */
	public void setLoadingImage(int resId) {
		mLoadingBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
	}

	public void loadImage(final ImageFile file, final ImageView imageView) {
		if (file == null || imageView == null) {
			return;
		}
		AsyncTaskNew<ImageFile, Void, BitmapDrawable> running = mTasks.remove(imageView);
		if (running != null) {
			running.cancel(true);
		}
		final String key = file.getMemoryCacheName();
		BitmapDrawable cached = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(key);
		if (cached != null) {
			imageView.setImageDrawable(cached);
			return;
		}
		if (mLoadingBitmap != null) {
			imageView.setImageBitmap(mLoadingBitmap);
		}
		AsyncTaskNew<ImageFile, Void, BitmapDrawable> task = new AsyncTaskNew<ImageFile, Void, BitmapDrawable>() {
			@Override
			protected BitmapDrawable doInBackground(ImageFile... params) {
				synchronized (mPauseWorkLock) {
					while (mPauseWork && !isCancelled()) {
						try {
							mPauseWorkLock.wait();
						} catch (InterruptedException e) {
							return null;
						}
					}
				}
				if (isCancelled() || mExitTasksEarly) {
					return null;
				}
				Bitmap bitmap = readFile(file);
				if (bitmap == null) {
					bitmap = processBitmap(file, this);
					if (bitmap != null) {
						writeFile(file, bitmap);
					}
				}
				if (bitmap == null) {
					return null;
				}
				BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
				if (mImageCache != null) {
					mImageCache.addBitmapToMemCache(key, drawable);
				}
				return drawable;
			}

			@Override
			protected void onPostExecute(BitmapDrawable drawable) {
				if (mTasks.get(imageView) != this) {
					return;
				}
				mTasks.remove(imageView);
				if (drawable != null && !mExitTasksEarly) {
					setImageDrawable(imageView, drawable);
				}
			}
		};
		mTasks.put(imageView, task);
		task.execute(file);
	}

	private static Bitmap readFile(ImageFile file) {
		if (file.getDirPath() == null || !file.checkFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	private static void writeFile(ImageFile file, Bitmap bitmap) {
		if (file.getDirPath() == null) {
			return;
		}
		Bitmap.CompressFormat format = file.getCompressFormat() != null ? file.getCompressFormat()
				: Bitmap.CompressFormat.JPEG;
		File target = file.getFile();
		try {
			OutputStream out = new FileOutputStream(target);
			try {
				bitmap.compress(format, 90, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			target.delete();
		}
	}

	private void setImageDrawable(ImageView imageView, Drawable drawable) {
		if (mFadeInBitmap) {
			TransitionDrawable fade = new TransitionDrawable(new Drawable[] {
					new ColorDrawable(Color.TRANSPARENT), drawable });
			imageView.setImageDrawable(fade);
			fade.startTransition(FADE_IN_TIME);
		} else {
			imageView.setImageDrawable(drawable);
		}
	}

	/**
	 * While true, loads wait before they start their work.
	 */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			if (!mPauseWork) {
				mPauseWorkLock.notifyAll();
			}
		}
	}

	/**
	 * While true, loads that have not started their work end without an image, and finished ones
	 * are not shown.
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
		setPauseWork(false);
	}

	/**
	 * Images are written to their files as soon as they are made, so nothing is left to write.
	 */
	public void flushCache() {
	}

	public void clearMemoryCache() {
		if (mImageCache != null) {
			mImageCache.clearCache();
		}
	}

	public void closeCache() {
		clearMemoryCache();
		for (AsyncTaskNew<ImageFile, Void, BitmapDrawable> task : mTasks.values()) {
			task.cancel(true);
		}
		mTasks.clear();
	}
}
