/*
 * Writes messages to android.util.Log under one tag taken from FinalConfigs.LOGGER, filtered by a
 * minimum level. Each method returns early when its level constant is below inited_level; e prints
 * the throwable's full stack trace, while w, i and d prefix the text with the argument's simple
 * class name and the method name given.
 */
package com.ixdetro.libary.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class IxdetroLOG {
	
	public static final int VERBOS = 0;
	public static final int DEBUG = 1;
	public static final int INFO = 2;
	public static final int WARNING = 3;
	public static final int ERROR = 4;
	public static final int NONE = 5;
	
	/**
	 * Set to VERBOS and never reassigned in this class, so every level logs; with NONE (5), even
	 * ERROR (4) would be skipped.
	 */
	private static int inited_level = VERBOS;
	
	public static void e(Throwable ex) {
		if(ERROR < inited_level){
			return;
		}
		
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		String mess = sw.toString();
		Log.e(FinalConfigs.LOGGER.TAG, mess);
	}

	public static void w(Object obj, String method, String message) {
		if(WARNING< inited_level){
			return;
		}
		
		StringBuilder sb = new StringBuilder();
		// Uses the runtime class of obj, so passing a Class object such as Foo.class logs
		// "[Class]" rather than "[Foo]".
		sb.append("[").append(obj.getClass().getSimpleName()).append("] ");
		sb.append("<").append(method).append("> ");
		sb.append(message);
		Log.w(FinalConfigs.LOGGER.TAG, sb.toString());
	}

	public static void i(Object obj, String method, String message) {
		if(INFO< inited_level){
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("[").append(obj.getClass().getSimpleName()).append("] ");
		sb.append("<").append(method).append("> ");
		sb.append(message);
		Log.i(FinalConfigs.LOGGER.TAG, sb.toString());
	}

	public static void d(Object obj, String method, String message) {
		if(DEBUG< inited_level){
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("[").append(obj.getClass().getSimpleName()).append("] ");
		sb.append("<").append(method).append("> ");
		sb.append(message);
		Log.d(FinalConfigs.LOGGER.TAG, sb.toString());
	}
}
