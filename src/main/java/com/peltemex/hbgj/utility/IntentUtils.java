/*
 * Small helpers for the pay module: price parsing and rounding, amount text, URL-decoded and HTML
 * messages, a web page intent and view visibility. Each helper returns a default value rather than
 * throwing on empty or bad input.
 */
package com.peltemex.hbgj.utility;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.peltemex.travel.activity.CommonWebViewActivity;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 支付模块的价格格式化、文字处理和页面跳转工具
 */
public class IntentUtils {

	/**
	 * Price text rounded half up to two decimals; empty or bad text gives 0.
	 */
	public static float formatPrice(String price) {
		return formatPrice(parsePrice(price));
	}

	public static float formatPrice(float price) {
		return roundAmount(price);
	}

	/**
	 * Empty or bad text gives 0.
	 */
	public static float parsePrice(String price) {
		if (TextUtils.isEmpty(price)) {
			return 0f;
		}
		try {
			return Float.parseFloat(price.trim());
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	/**
	 * Rounds half up to two decimals, e.g. 12.345 gives 12.35.
	 */
	public static float roundAmount(float amount) {
		// NaN and infinity have no BigDecimal form, so they are returned as they are.
		if (Float.isNaN(amount) || Float.isInfinite(amount)) {
			return amount;
		}
		// Rounds the shortest decimal text of the float, so 12.345f is rounded starting from
		// "12.345".
		return new BigDecimal(Float.toString(amount)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	/**
	 * Plain decimal text without thousands separators or trailing zeros: "1,280.50" gives "1280.5".
	 */
	public static String formatPriceTextNotSeperator(String price) {
		if (price == null) {
			return "";
		}
		// Commas are removed first. Text that still is not a number, such as "abc", is returned in
		// that stripped, unrounded form.
		String plain = price.replace(",", "").trim();
		try {
			// Rounds half up to two places before the trailing zeros are dropped. "1,280.505"
			// becomes "1280.51", and "12" becomes "12.00" at this step.
			plain = new BigDecimal(plain).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (NumberFormatException e) {
			return plain;
		}
		return TextFormatUtils.trimTrailingZeros(plain);
	}

	/**
	 * Amount for display: two decimals at most, trailing zeros dropped ("128.00" gives "128").
	 */
	public static String formatAmount(String amount) {
		return formatPriceTextNotSeperator(amount);
	}

	/**
	 * Messages may arrive URL-encoded; text that does not decode is returned as it is.
	 */
	public static String decodeMessage(String message) {
		// Only text holding a %XX escape is decoded. Once it is decoded, '+' also turns into a
		// space.
		if (TextUtils.isEmpty(message) || !message.matches("(?s).*%[0-9A-Fa-f]{2}.*")) {
			return message;
		}
		try {
			return URLDecoder.decode(message, "UTF-8");
		} catch (Exception e) {
			return message;
		}
	}

	/**
	 * Message text may hold simple HTML markup.
	 */
	public static CharSequence formatText(String text) {
		if (text == null) {
			return "";
		}
		return Html.fromHtml(text);
	}

	/**
	 * Web page intent; null when there is no url to open.
	 */
	public static Intent createIntent(Context context, String url, String title, String previousUrl, HashMap<String, String> headers) {
		// Title, previous url and headers are only added when present, so otherwise the page finds
		// those extras absent.
		if (context == null || TextUtils.isEmpty(url)) {
			return null;
		}
		Intent intent = new Intent(context, CommonWebViewActivity.class);
		intent.putExtra("INTENT_EXTRA_URL", url);
		if (!TextUtils.isEmpty(title)) {
			intent.putExtra("INTENT_EXTRA_TITLE", title);
		}
		if (!TextUtils.isEmpty(previousUrl)) {
			intent.putExtra("INTENT_PREVIOUS_URL", previousUrl);
		}
		if (headers != null) {
			intent.putExtra("INTENT_EXTRA_URL_HEADER", headers);
		}
		return intent;
	}

	public static void showView(View view) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public static void hideView(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Empty or bad text gives 0.
	 */
	public static int parseInt(String text) {
		try {
			// A null text throws NullPointerException at trim, which the catch also turns into 0.
			// Values beyond the int range give 0 as well.
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
