/*
 * Formats a millisecond timestamp with a SimpleDateFormat pattern; a time of zero formats the
 * current time instead.
 */
package com.ixdetro.libary.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 毫秒数转换成日期
 */
public class DateUtils {

	/**
	 * TransfData(time, "yyyy-MM-dd HH:mm:ss")
	 * @param time 毫秒数，为0时使用当前时间
	 */
	@SuppressLint("SimpleDateFormat")
	public static String TransfData(long time, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return (time == 0) ? sdf.format(new Date().getTime()) : sdf.format(time);
	}

}
