package com.ixdetro.libary.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

public class ConfigUtils {
	private ConfigUtils(){
		
	}
	
	public static String getLanguage(){
		try {
			return Locale.getDefault().getLanguage();
		} catch (Exception e) {
			IxdetroLOG.e(e);
		}
		return null;
	}
	
	public static String getCountry(){
		try {
			return Locale.getDefault().getCountry();
		} catch (Exception e) {
			IxdetroLOG.e(e);
		}
		return null;
	}
	
	/**
	 * AndroidManifest.xml中UMENG_CHANNEL的值
	 * 
	 * @param context
	 * @return
	 */
	public static String getUMChannel(Context context){
		try {
			return getMetaData(context, "UMENG_CHANNEL");
		} catch (Exception e) {
			IxdetroLOG.e(e);
		}
		return null;
	}

	/**
	 * AndroidManifest.xml中的某项值
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getMetaData(Context context, String key) {
		try {
			// A missing key gives null, not the text "null". A null metaData bundle throws, which
			// is caught and gives null too.
			Object metaData = context.getPackageManager()
				.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key);
			
			return metaData == null ? null : String.valueOf(metaData);
			
		} catch (Exception e) {
			IxdetroLOG.e(e);
		}
		
		return null;
	}

	/**
	 * int versioncode
	 * 
	 * @param context
	 * @return
	 */
	public static int getVersionCode(Context context) {
		// Stays 0 when the package lookup fails.
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager()
					.getPackageInfo(context.getApplicationContext().getPackageName(), 0).versionCode;
		} catch (Exception e) {
			IxdetroLOG.e(e);
		}

		return versionCode;
	}

	/**
	 * string versionname
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		String versionName = null;
		try {
			versionName = context.getPackageManager()
					.getPackageInfo(context.getApplicationContext().getPackageName(), 0).versionName;
		} catch (Exception e) {
			IxdetroLOG.e(e);
			// Failure gives "none", but a package with no versionName still returns null.
			versionName = "none";
		}
		return versionName;
	}

	/**
	 * 返回的设备唯一标识（有可能经过加密很短）
	 * 
	 * @param context
	 * @return
	 */
	public static String getUniqueID(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String id = null;
		try {
			// A null result, or a getDeviceId that throws (no phone-state permission), falls
			// through to the MAC hash.
			id = tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (id == null) {
			id = "";
			try {
				WifiManager wm = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				String mac = wm.getConnectionInfo().getMacAddress();
				id = digest(mac);
			} catch (Exception e2) {
			}
		}
		return id;
	}

	private static String digest(String str) {
		String digestString = "";
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// Signum 1 keeps the number non-negative. toString(16) drops leading zeros, so a
			// digest whose first byte is 0x0A gives 31 hex digits, not 32. A null str throws and
			// yields "".
			digestString = new BigInteger(1, md5.digest(str.getBytes())).toString(16).toUpperCase();

		} catch (Exception e) {
		}
		return digestString;

	}
}
