/*
 * Regex helpers: one extracts a capture group from text, and the other tests whether an HTTP
 * status code is in the 2xx range.
 */
package com.ixdetro.libary.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MatcgerUtils {

	private MatcgerUtils() {
	};

	/**
	 * 正则表达式
	 * 
	 * @param regular 正则表达式
	 * @param res 待匹配的文本
	 * @return 最后一次匹配的第一个分组，无匹配时为null
	 */
	public static String getMatcger(String regular, String res) {
		String match = null;
		try {
			if (regular != null && !regular.equals("") && res != null
					&& !res.equals("")) {
				Pattern p = Pattern.compile(regular);
				Matcher m = p.matcher(res);
				while (m.find()) {
					// Each find overwrites the result, so the last match wins: "id=(\d+)" on "id=1
					// id=22" gives "22".
					match = m.group(1);
				}
			}
			if (match == null || match.equals(""))
				return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return match;
	}

	/**
	 * 判断HTTP状态码是否为2xx
	 * 
	 * @param httpStatus HTTP状态码
	 * @return 是否为2xx
	 */
	public static boolean getMatcgerSuccHttp(int httpStatus) {
		String regex = "^2[0-9]{2}";
		String status = String.valueOf(httpStatus);
		// matches must cover the whole string, so 204 passes while 2000 and -200 fail.
		return status.matches(regex);

	}
}
