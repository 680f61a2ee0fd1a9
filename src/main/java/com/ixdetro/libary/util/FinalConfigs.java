/*
 * Gathers the library's constants into nested static holder classes, one per concern: endpoints,
 * operation result codes, logging, limits, HTTP, task timing, network labels, analytics event
 * keys, local Android identifiers and launcher shortcut actions. Apart from simple assignments,
 * the only work done when a holder loads is parsing one content URI. The outer class cannot be
 * instantiated.
 */
package com.ixdetro.libary.util;

import android.net.Uri;

/**
 * 静态参数类
 */
public final class FinalConfigs {
	/**
	 * The private constructor stops instances of the holder; all members are reached statically.
	 */
	private FinalConfigs() {
	}

	/**
	 * 网络地址URL
	 */
	public static class URL {
		public static final int STATUS_FORMAL = 0; // 正式模式
		public static final int STATUS_TEST = 1; // 测试模式
		/**
		 * Mutable and process-wide: it starts as STATUS_FORMAL, and code that assigns STATUS_TEST
		 * here changes the mode for every reader.
		 */
		public static int status = STATUS_FORMAL; // 当前url

		/**
		 * These values are returned from methods rather than static final constants, so other
		 * classes are not compiled with an inlined copy of the string.
		 */
		public static String HOME_PUSH_URL() {
			return "http://mq.wallpaper-push.example:1883";
		}

		public static String CUSTOM_IP_URL() {
				return "http://automation.whatismyip.com/n09230945.asp";
		}
	}

	/**
	 * 操作返回代码
	 */
	public static class OP {
		/**
		 * Result codes are distinct hexadecimal ints but are neither contiguous nor sorted
		 * (OUTOF_SD_STORE 0x0117 comes after NO_FOUND 0x0118), so callers must compare against
		 * these names, not ranges or ordering.
		 */
		public static final int ERR_OME = 0x0100; // out of memory error
		public static final int ERR_NOSD = 0x0101; // out of sd error
		public static final int ERR_NET = 0x0102; // net work error
		public static final int ERR_IO = 0x0103; // io error
		public static final int ERR_SYS = 0x0104; // system error
		public static final int FAIL = 0x0105; // fail
		public static final int SUCC = 0x0106; // succ
		public static final int HELP = 0x0108; // help
		public static final int CANCEL = 0x0110; // cancel
		public static final int HALF  = 0x0113; // slide
		public static final int NO_UPDATE = 0x0115; // No Update
		public static final int REQUIRE_UPDATE = 0x0116; // Require for Update
		public static final int NO_FOUND = 0x0118; //No Found
		public static final int OUTOF_SD_STORE = 0x0117; //Outof SD card store
		public static final int NO_LOCALWALLPAPER = 0x0119; //No local wallpaper
		public static final int HAVE_LOCALWALLPAPER = 0x0120;//have the local wallpaper
		public static final int LESS_TWO_LOCALWALLPAPER = 0x0121;//less than two wallpaper
		public static final int FILE_ISEXIST = 0x0122;
		public static final int LANCHER_LIVEWALLPAPER = 0x0123;
		
		public static final int DOWNING = 0x0124;
	}
	
	/**
     * 日志参数
     */
    public static class LOGGER {
        public static final String TAG = "ixdetro.libary";
        /**
         * A compile-time constant: 40 * 1024 = 40960.
         */
        public static final long LOG_MAX_LENGTH = 40 * 1024;
        
        /**
         * These handler codes reuse 0x0100 and 0x0101, the same values as OP.ERR_OME and
         * OP.ERR_NOSD, so a receiver that gets both sets must tell them apart by context, not by
         * value.
         */
        public static final int MHDL_REPORT_SUCC = 0x0100;
        public static final int MHDL_REPORT_FAIL = 0x0101;
    }

	/**
	 * 数值参数
	 */
	public static class VALUE {
		/**
		 * 1024 * 4096 = 4,194,304 pixels; for example, a 2048 x 2048 bitmap reaches this limit
		 * exactly.
		 */
		public static final int MAX_BITMAP_PIXELS  = 1024*4096;  // 图片最大像素数
	}

	/**
	 * HTTP参数
	 */
	public static class HTTP {
		public static final int CONNECT_TIMEOUT = 20000; // 连接超时
		public static final int SO_TIMEOUT = 20000; // IO超时
		public static final int BUFFER_SIZE = 8192; // 缓存默认大小
		public static final int MAX_IMAGE_LIMIT = 50; // 最大部分加载图片数量
	}

	/**
	 * 线程启动参数
	 */
	public static class TASK {
		/**
		 * Both values are whole seconds, so a millisecond API needs them multiplied by 1000; for
		 * example, 4 becomes 4000.
		 */
		public static final int SPLASH_SECOND = 4; // 启动时间 （主要是Logo加载动画的时间）
		public static final int LOAD_SLOW_SECOND = 10; // 加载慢的时间（主要是用于开始加载的提示语）
	}

	/**
	 * 网络状态参数
	 */
	public static class NETWORK {
		/**
		 * The labels are plain strings, so comparisons must use equals rather than ==.
		 */
		public static final String CMWAP = "CMWAP";
		public static final String CTWAP = "CTWAP";
		public static final String UNIWAP = "UNIWAP";
		public static final String OTHER = "OTHER";
		public static final String MOBILE = "MOBILE";
		public static final String WIFI = "WIFI";
		public static final String GPRS = "GPRS";
		public static final String DISABLED = "DISABLED";
	}

	/**
	 * 事件参数，用于后台分析
	 */
	public static class EVENT {
		/**
		 * Field names differ from the stored keys; only the short string values are written into
		 * events.
		 */
		public static final String EventSendType = "eventst"; // 事件提交方式 是wifi还是2g
		public static final String EventSendSucc = "eventss"; // 事件是否提交成功
		public static final String Start = "start"; // 开始事件结果
		public static final String End = "end";// 结束事件结果
	}

	/**
	 * 局部数据参数
	 */
	public static class LOCAL {
		/**
		 * This is the standard MIME type of an Android APK package.
		 */
		public static final String INSTALL_CMD = "application/vnd.android.package-archive";
		/**
		 * Fully qualified framework class names are kept as strings so they can be looked up by
		 * name rather than through a compile-time reference.
		 */
		public static final String PACKAGE_PARSER = "android.content.pm.PackageParser";
		public static final String ASSET_MANAGER = "android.content.res.AssetManager"; // 读取apk中的资源
		/**
		 * This field is not final, so it can be reassigned; it is parsed once when LOCAL is first
		 * initialised and names the telephony provider's preferred-APN table.
		 */
		public static Uri URI_PREFERAPN = Uri.parse("content://telephony/carriers/preferapn");
	}
	
	/**
	 * 快捷方式参数
	 */
	public static class SHORTCUT{
		/**
		 * These are broadcast actions that launchers use to add and remove shortcuts;
		 * SHORTCUT_DUPLICATE is the extra key that controls whether a duplicate icon may be
		 * created.
		 */
		public static final String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

		// 删除快捷方式
		public static final String ACTION_DEL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";

		// 快捷方式相同属性
		public static final String SHORTCUT_DUPLICATE = "duplicate"; // 重复的快捷方式
	}

}
