package com.ixdetro.libary.util;

/**
 * Build settings of the library that the app sets at start.
 */
public class LibaryBuildConfig {

	private static boolean debug = false;

	public static void setDebug(boolean debug) {
		LibaryBuildConfig.debug = debug;
	}
}
