package com.ixdetro.libary.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * The SmartBar, the bar of on-screen keys some Meizu phones add at the bottom; other phones have
 * none.
 */
public class SmartBarUtils {

	/**
	 * Meizu's firmware adds Build.hasSmartBar(); elsewhere the method is missing and the answer is
	 * false.
	 */
	public static boolean hasSmartBar() {
		try {
			return (Boolean) Build.class.getMethod("hasSmartBar").invoke(null);
		} catch (Exception e) {
			return false;
		}
	}

	public static void hide(Activity activity, Window window) {
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}
}
