/*
 * Builds two request URLs by filling a string map with app and device details and appending it as
 * a query string through UrlParse.buildMap. getServerUrl fills its own small map, while getNovaUrl
 * starts from the shared fields of createGeneralMap and adds list paging fields.
 */
package com.ixdetro.adsdk.utils;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class MapUtils {
	
 public static String getServerUrl(Context context){
		
		Map<String,String> map = new HashMap<String,String>();
		
		// The current time in epoch milliseconds goes into the query, so the URL differs on each
		// call.
		map.put("currenttime", String.valueOf(System.currentTimeMillis()));
		map.put("appid", JMd5Utils.encodeMD5(context.getPackageName()));
		map.put("sys", "android");
		map.put("appver", AppUtils.getVersionName(context) + "");
		map.put("lan", AppUtils.getLanguage(context));
		
		return "http://service.kv.example/remote?" + UrlParse.buildMap(map);
	}
 
 
 public static String getNovaUrl(Context context){
		Map<String,String> map = createGeneralMap(context);
		map.put("code", "interrecommend");
		map.put("limit", "999");
		// skip of 0 starts the list at its first entry.
		map.put("skip", "0");
		return "http://service.selfad.example/v1/ad/list?" + UrlParse.buildMap(map);
	}
	
 /**
  * Each call returns a new HashMap, so a caller can add keys without touching any other request's
  * map.
  */
 private static HashMap<String, String> createGeneralMap(Context context) {

		HashMap<String, String> map = new HashMap<String, String>();

		map.put("sys", "android");
		map.put("bundleid", AppUtils.getPackageName(context));
		map.put("appid", JMd5Utils.encodeMD5(context.getPackageName()));
		map.put("channel", AppUtils.getChannel(context));
		map.put("language", AppUtils.getLanguage(context));
		// Appending "" turns the int version code into the String the map needs.
		map.put("appvercode", AppUtils.getVersionCode(context) + "");
		map.put("sysname", Build.VERSION.RELEASE);
		map.put("sysver", Build.VERSION.SDK_INT + "");
		map.put("sysmodel", AppUtils.getModel());
		return map;
	}
}
