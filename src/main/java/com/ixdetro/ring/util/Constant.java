/*
 * Holds app-wide constants: storage paths built from one root folder, and service URLs picked by
 * an environment switch. The URL getters index their host arrays with URL.status on every call, so
 * changing status at runtime redirects every later request.
 */
package com.ixdetro.ring.util;

import java.io.File;

public final class Constant {

	private Constant() {
	}

	public static class FILE {
		/**
		 * DIR loads on first use of DIR.TEMP, so this gives the full path ROOT/temp/share.jpg.
		 */
		public static final String SHARE = DIR.TEMP + File.separator
				+ TEMPFILE.T_SHARE;
	}

	public static class TEMPFILE {
		public static final String T_SHARE = "share.jpg";
	}

	public static class DIR {
		/**
		 * ROOT starts with a separator, so e.g. FILE.SHARE is "/ixdetro-rings/temp/share.jpg".
		 */
		public static final String ROOT = File.separator + "ixdetro-rings";

		/**
		 * The leading dot makes the cache folder a hidden directory on Unix-style file systems.
		 */
		public static final String CACHE = ROOT + File.separator +".cache";

		public static final String TEMP = ROOT + File.separator + "temp";

		public static final String RINGS_TEMP = ROOT + File.separator
				+ "rings_temp";

		public static final String RINGS = ROOT + File.separator + "rings";
	}

	public static class URL {
		public static final int STATUS_FORMAL = 0;// 正式环境域名
		public static final int STATUS_TEST = 1;// 测试环境域名
		/**
		 * Indexes both host arrays; 0 and 1 are valid for both, while 2 and 3 exist only in
		 * STATISTICS_HOME_VAR, so the service getters throw for status above 1.
		 */
		public static int status = STATUS_FORMAL;

		public static String[] HOST_SERVICE_VAR = {
				"http://service.example",
				"http://test.service.example",
				 };
		
		private static String[] STATISTICS_HOME_VAR = { 
			"http://analytic.example/ring/android",// 正式环境
				"http://192.168.0.192:9005/ring/android",// 测试环境  
				"http://192.168.0.128:9005/androidesk"  // 测试环境本地 
		        , "http://192.168.0.230:9005/androidesk"// 测试环境本地自己
		};
		
		public static String GET_HOME() {
			return HOST_SERVICE_VAR[status];
		}

		public static String GET_HOT_SEARCH() {
			return HOST_SERVICE_VAR[status] + "/hotsearch";
		}

		/**
		 * @return 0关键字,1skip,2limit
		 */
		public static String GET_HOT_SEARCH_LIST() {
			// Filled with String.format, e.g. keyword "rain", skip 0, limit 20 gives host +
			// "/search?keyword=rain&skip=0&limit=20".
			return HOST_SERVICE_VAR[status] + "/search?keyword=%s&skip=%s&limit=%s";
		}

		/**
		 * @return cid，skip,limit
		 */
		public static String RINGS_LIST() {
			// The first placeholder is a path segment, so cid "12" with skip 0 and limit 20 gives
			// host + "/12?skip=0&limit=20".
			return HOST_SERVICE_VAR[status] + "/%s?skip=%s&limit=%s";
		}

		public static String ANA_BEHAVIOR() {
			return STATISTICS_HOME_VAR[status] + "/behavior";
		}

		public static String ANA_PAGE() {
			return STATISTICS_HOME_VAR[status] + "/page";
		}

		public static String ANA_UPDATE() {
			return STATISTICS_HOME_VAR[status] + "/update";
		}

		public static String ANA_USER() {
			return STATISTICS_HOME_VAR[status] + "/user";
		}

		/**
		 * Fixed address that ignores status.
		 */
		public static String CUSTOM_IP_URL() {
			return "http://automation.whatismyip.com/n09230945.asp";
		}
	}
}
