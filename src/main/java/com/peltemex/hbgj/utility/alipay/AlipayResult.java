/*
 * Splits the SDK result text on ";" with ResultParser and keeps each part with its braces removed.
 * A null input leaves all three parts null, and so does a missing key.
 */
package com.peltemex.hbgj.utility.alipay;

import org.json.JSONObject;

/**
 * 支付宝SDK返回结果 "resultStatus={..};memo={..};result={..}" 的各部分
 */
public class AlipayResult {

	private String resultStatus;
	private String memo;
	private String result;

	public AlipayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		JSONObject parts = ResultParser.parseResult(rawResult, ";");
		resultStatus = unwrap(parts.optString("resultStatus", null));
		memo = unwrap(parts.optString("memo", null));
		result = unwrap(parts.optString("result", null));
	}

	// Drops the surrounding braces: "{9000}" gives "9000".
	private static String unwrap(String value) {
		if (value != null && value.startsWith("{") && value.endsWith("}")) {
			return value.substring(1, value.length() - 1);
		}
		return value;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}

	@Override
	public String toString() {
		// Rebuilds the raw form. A null part prints as "{null}".
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
