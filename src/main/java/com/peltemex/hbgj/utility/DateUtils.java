/*
 * Formats the current moment in the device's default time zone.
 */
package com.peltemex.hbgj.utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

	/**
	 * Current local time as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getCurrentDate() {
		// A new formatter per call means no SimpleDateFormat instance is shared between threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
