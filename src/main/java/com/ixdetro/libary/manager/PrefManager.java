/*
 * Reads and writes int values in one private SharedPreferences file through a single shared
 * instance that holds no state of its own.
 */
package com.ixdetro.libary.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's stored values, in its own preferences file.
 */
public class PrefManager {

	private static final String PREFS_NAME = "libary_prefs";

	private static final PrefManager instance = new PrefManager();

	public static PrefManager getInstance() {
		return instance;
	}

	private PrefManager() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public int getIntFromPrefs(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public void setIntToPrefs(Context context, String key, int value) {
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// later read already sees the value.
		prefs(context).edit().putInt(key, value).apply();
	}
}
