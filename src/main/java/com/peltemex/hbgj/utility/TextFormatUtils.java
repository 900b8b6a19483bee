/*
 * Two string helpers, one converting full-width characters to half-width and one trimming trailing
 * decimal zeros, and both swallow exceptions.
 */
package com.peltemex.hbgj.utility;

public class TextFormatUtils {

	/**
	 * 获得半角字符
	 */
	public static String toHalfWidth(String text) {
		// A null input throws inside the try, so the result is "" rather than null.
		String returnval = "";
		try {
			char[] charArray = text.toCharArray();
			for (int i = 0; i < charArray.length; i++) {
				if (charArray[i] == 12288) {
					charArray[i] = (char) 32;
					continue;
				}
				if ((charArray[i] > 65280) && (charArray[i] < '｟')) {
					// Example: 'Ａ' is 65313, and 65313 - 65248 = 65, which is 'A'.
					charArray[i] = (char) (charArray[i] - 65248);
				}
			}
			returnval = new String(charArray);
		} catch (Exception e) {
		}
		return returnval;
	}

	/**
	 * 利用正则表达去掉字符串中多余的.与0
	 * 
	 * @return 例如：100.00 -> 100; 20.0300 -> 20.03
	 */
	public static String trimTrailingZeros(String s) {
		try {
			// Runs only when a dot follows at least one character, so "100" and ".50" come back
			// unchanged and null returns null.
			if (s.indexOf(".") > 0) {
				s = s.replaceAll("0+?$", "");// 去掉多余的0
				s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
			}
		} catch (Exception e) {
		}
		return s;
	}
}
