package com.ixdetro.libary.manager;

import android.app.WallpaperManager;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen and wallpaper sizes in pixels.
 */
public class DisplayManager {

	private static final DisplayManager instance = new DisplayManager();

	public static DisplayManager getInstance() {
		return instance;
	}

	private DisplayManager() {
	}

	private static DisplayMetrics metrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public int getDisplayWidth(Context context) {
		return metrics(context).widthPixels;
	}

	public int getDisplayHeight(Context context) {
		return metrics(context).heightPixels;
	}

	/**
	 * The wallpaper width the launcher asks for, else the screen's.
	 */
	public int getDesiredWidth(Context context) {
		int width = WallpaperManager.getInstance(context).getDesiredMinimumWidth();
		return width > 0 ? width : getDisplayWidth(context);
	}

	public int getDesiredHeight(Context context) {
		int height = WallpaperManager.getInstance(context).getDesiredMinimumHeight();
		return height > 0 ? height : getDisplayHeight(context);
	}

	/**
	 * A scrolling wallpaper: two screens wide and one screen high.
	 */
	public int getWallpaperWidth(Context context) {
		return getDisplayWidth(context) * 2;
	}

	public int getWallpaperHeight(Context context) {
		return getDisplayHeight(context);
	}
}
