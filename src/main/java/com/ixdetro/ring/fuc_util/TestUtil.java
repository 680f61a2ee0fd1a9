/*
 * Finds the status bar height in pixels by reading the platform's internal dimen resource id
 * through reflection; if any step throws, the trace is printed and 0 is returned.
 */
package com.ixdetro.ring.fuc_util;

import android.content.Context;

import java.lang.reflect.Field;

public class TestUtil {
    /*
     * 获得状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimenInstance = dimenClass.newInstance();
            Field field = dimenClass.getField("status_bar_height");
            int resourceId = Integer.parseInt(field.get(dimenInstance).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

}
