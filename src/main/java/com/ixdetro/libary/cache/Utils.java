/*
 * Each check is true when the device's API level is at or above the named release.
 */
package com.ixdetro.libary.cache;

import android.os.Build;

/**
 * Platform-version checks of the image code.
 */
public class Utils {

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean hasHoneycombMR1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	}
}
