/*
 * Builds the pay, order and general API urls on the main domain. All three go through build, which
 * puts the pid first in the query and hands the remaining parameters to UrlBuilder.
 */
package com.peltemex.hbgj.utility;

import android.content.Context;

import com.peltemex.core.net.UrlBuilder;
import com.peltemex.travel.utils.DomainUtils;

import java.util.Map;

/**
 * 拼装支付、订单接口的请求地址，pid紧跟在"?"之后："<域名>/hbgj/pay?pid=940&type=4..."
 */
public class ApiRequestBuilder {

	public static String buildPayUrl(Context context, int pid, Map<String, String> params) {
		return build(context, "/hbgj/pay?", pid, params);
	}

	public static String buildOrderUrl(Context context, int pid, Map<String, String> params) {
		return build(context, "/hbgj/order?", pid, params);
	}

	public static String buildUrl(Context context, int pid, Map<String, String> params) {
		return build(context, "/hbgj/api?", pid, params);
	}

	/**
	 * Empty values are left out. The url always ends in "&" after pid when no parameter follows,
	 * so the pid can be read back up to the next "&".
	 */
	private static String build(Context context, String path, int pid, Map<String, String> params) {
		String url = UrlBuilder.buildUrl(context, DomainUtils.getMainDomain(context), path + "pid=" + pid + "&", params);
		// When nothing follows the pid, an "&" is added back. With pid 940 and no parameters, a
		// url ending in "pay?pid=940" becomes "pay?pid=940&".
		return url.endsWith("pid=" + pid) ? url + "&" : url;
	}
}
