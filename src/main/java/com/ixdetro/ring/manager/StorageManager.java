/*
 * Lazily created singleton that owns the app's directories on shared storage. On first use the
 * constructor creates the root, cache, temp, rings and temp-rings folders under the SD root. The
 * getters resolve each folder through FileUtils.mkDirs with the matching Constant.DIR path.
 * getDownDir returns the rings directory, so downloads and set ringtones share one folder.
 */
package com.ixdetro.ring.manager;

import com.ixdetro.libary.util.FileUtils;
import com.ixdetro.ring.fuc_util.FileUtil.StorageUtils;
import com.ixdetro.ring.util.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageManager {

	private static StorageManager instance;

	/**
	 * Double-checked locking ensures the constructor, and with it the directory creation, runs
	 * once per process.
	 */
	public static StorageManager getInstance() {
		if (instance == null) {
			synchronized (StorageManager.class) {
				if (instance == null) {
					instance = new StorageManager();
				}
			}
		}
		return instance;
	}

	/**
	 * If there is no SD root, nothing is created. Any exception is printed and swallowed, so
	 * getInstance still returns an instance.
	 */
	private StorageManager() {
		try {
			List<String> path = new ArrayList<String>();
			String root = StorageUtils.getSdRoot();
			if (root != null) {
				//app
				path.add(root + Constant.DIR.ROOT);
				//cache
				path.add(root + Constant.DIR.CACHE);
				//temp
				path.add(root + Constant.DIR.TEMP);
				//rings
				path.add(root + Constant.DIR.RINGS);
				//temp rings
				path.add(root + Constant.DIR.RINGS_TEMP);
				
				// Folders that already exist are left alone; mkdirs creates any missing parents.
				for (String s : path) {
					File dir = new File(s);
					if (!dir.exists()) {
						dir.mkdirs();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public File getRootDir() {
		return FileUtils.mkDirs(Constant.DIR.ROOT);
	}
	
	public File getRingsDir() {
		return FileUtils.mkDirs(Constant.DIR.RINGS);
	}
	
	public File getRingTempDir(){
		return FileUtils.mkDirs(Constant.DIR.RINGS_TEMP);
	}
	
	public File getTempDir() {
		return FileUtils.mkDirs(Constant.DIR.TEMP);
	}

	public File getCacheDir() {
		return FileUtils.mkDirs(Constant.DIR.CACHE);
	}
	
	/**
	 * Returns the same directory as getRingsDir; LocalRingsLoader and DownRingTask both depend on
	 * this.
	 */
	public File getDownDir(){
		return getRingsDir();
	}

	/**
	 * Only builds the path; the file is not created. Returns null when no SD root is available.
	 */
	public File getShareFile() {
		String root = StorageUtils.getSdRoot();
		if (root != null) {
			return new File(root + Constant.FILE.SHARE);
		}
		return null;
	}
}
