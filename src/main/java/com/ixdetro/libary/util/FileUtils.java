package com.ixdetro.libary.util;

import com.ixdetro.ring.fuc_util.FileUtil.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File helpers of the library: delete, copy, make directories under the SD root, sizes and names
 * for display.
 */
public class FileUtils {

	/**
	 * Deletes the directory with everything in it.
	 */
	public static boolean deleteDir(File dir) {
		if (dir == null || !dir.exists()) {
			return false;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					deleteDir(child);
				} else {
					child.delete();
				}
			}
		}
		return dir.delete();
	}

	public static boolean deleteFile(File file) {
		return file != null && file.exists() && file.delete();
	}

	/**
	 * A byte count for reading, e.g. 512B, 1.50K, 2.34M.
	 */
	public static String TransfSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		if (size < 1024 * 1024) {
			return String.format(Locale.US, "%.2fK", size / 1024f);
		}
		if (size < 1024 * 1024 * 1024) {
			return String.format(Locale.US, "%.2fM", size / (1024f * 1024));
		}
		return String.format(Locale.US, "%.2fG", size / (1024f * 1024 * 1024));
	}

	public static void copyFile(File from, File to) throws IOException {
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * The directory relPath under the SD root, made if missing; null without an SD card.
	 */
	public static File mkDirs(String relPath) {
		String root = StorageUtils.getSdRoot();
		if (root == null) {
			return null;
		}
		File dir = new File(root + relPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * The file name of path without its directory and last suffix: "/a/b.mp3" gives "b".
	 */
	public static String getFileNameNoSuffix(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}
}
