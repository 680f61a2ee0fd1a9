package com.ixdetro.libary.cache;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The decoded images of an ImageViewWorker, kept in memory up to the size its params give (an
 * LRU cache); the image files themselves lie in the params' disk directory.
 */
public class ImageCache {

	private final LruCache<String, BitmapDrawable> mMemoryCache;

	public ImageCache(ImageCacheParams params) {
		if (params.diskCacheDir != null && !params.diskCacheDir.exists()) {
			params.diskCacheDir.mkdirs();
		}
		mMemoryCache = new LruCache<String, BitmapDrawable>(Math.max(1, params.memCacheSize)) {
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				return Math.max(1, value.getBitmap().getByteCount() / 1024);
			}
		};
	}

	public BitmapDrawable getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	public void addBitmapToMemCache(String key, BitmapDrawable drawable) {
		mMemoryCache.put(key, drawable);
	}

	public void clearCache() {
		mMemoryCache.evictAll();
	}

	/**
	 * The memory cache's capacity in kilobytes.
	 */
	public int getMemoryCacheSize() {
		return mMemoryCache.maxSize();
	}

	/**
	 * Called before a decode. The decode always gets a fresh bitmap: an image evicted from this
	 * cache may still be on screen, so none is handed back for reuse.
	 */
	public void addInBitmapOptions(BitmapFactory.Options options) {
	}
}
