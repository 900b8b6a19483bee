package com.peltemex.hbgj.utility.alipay;

public class MemoExtractor {

	/*
	 * extractMemo
	 * Returns the text between ";memo={" and "};result=" in the response,
	 * or null if it cannot be found.
	 */
    static public String extractMemo(String sResponse) {
		String sMemo = null;
		try {
			// A missing "};result=", or one placed before the start, throws and yields null. The
			// -1 + 1 cancels out.
			sMemo = sResponse.substring(
					sResponse.indexOf(";memo={") + ";memo={".length() - 1 + 1,
					sResponse.indexOf("};result=")
			);
		} catch (Exception ex) {
			// do nothing
		}
		return sMemo;
	}
}
