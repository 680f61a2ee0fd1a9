package com.ixdetro.libary.util;

import android.content.Context;

/**
 * Unit conversions for layouts built in code.
 */
public class Uiutils {

	public static int dip2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
