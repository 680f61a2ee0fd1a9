package com.ixdetro.libary.cache;

import java.io.File;

/**
 * Settings of an ImageCache: the directory that holds the images on disk and the memory cache size
 * in kilobytes.
 */
public class ImageCacheParams {

	private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 5;

	final File diskCacheDir;

	int memCacheSize = DEFAULT_MEM_CACHE_SIZE;

	public ImageCacheParams(File diskCacheDir) {
		this.diskCacheDir = diskCacheDir;
	}

	/**
	 * The memory cache gets this share of the heap the app may use, e.g. 0.2f for a fifth.
	 */
	public void setMemCacheSizePercent(float percent) {
		memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
	}
}
