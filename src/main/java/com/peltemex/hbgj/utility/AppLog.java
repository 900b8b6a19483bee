/*
 * Debug logging that is switched on or off by one static level, with an optional tag built from
 * the call stack in the form "class[method]".
 */
package com.peltemex.hbgj.utility;

import android.util.Log;

public class AppLog {
	
	/**
	 * logDebug prints only while this is at or below Log.DEBUG, so VERBOSE and DEBUG print and
	 * INFO or higher silences all output.
	 */
	public static int logLevel = Log.VERBOSE;
	
	private static String getCallerTag() {
		Throwable throwable = new Throwable();
		StackTraceElement[] stacks = throwable.getStackTrace();
		for (int i = 0; i < stacks.length; ++i) {
			StackTraceElement ste = stacks[i];
			String className = ste.getClassName();
			String function = ste.getMethodName();
			if (className.equals("com.flightmanager.utility.method.LoggerTool"))
				continue;
			return String.format("%s[%s]", className, function);
		}
		return "";
	}
	
	public static void logCaller(String msg) {
		logDebug(getCallerTag(), msg);
	}
	
	public static void logDebug(String tag, String msg) {
		if (logLevel > Log.DEBUG)
			return;
		if (msg != null)
			Log.d(tag, msg);
	}
}
