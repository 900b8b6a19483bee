/*
 * Small UI helpers: lenient number parsing with a 0 fallback, toasts that skip empty text, and
 * enabling or greying out views by pinning an alpha with a zero-length AlphaAnimation.
 */
package com.peltemex.hbgj.utility;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Toast;

public class ViewUtils2 {
	
	public static int parseIntSafe(String val) {
		int res = 0;
		try {
			// Null, empty, decimal or out-of-range text all give 0.
			res = Integer.parseInt(val);
		} catch (Exception e) {}
		return res;
	}

	public static void enableViewClickable(View bt) {
		// A 1.0-to-1.0 animation replaces an earlier 0.4 one, which restores full opacity.
		// fillAfter keeps the end value after the zero-length run.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 1.0F);
		alphaAnimation.setDuration(0);
		alphaAnimation.setFillAfter(true);
		bt.startAnimation(alphaAnimation);
		bt.setClickable(true);
		bt.setEnabled(true);
	}

	public static void showToast(String desc, Context mContext) {
		// Null or empty text shows nothing.
		if (!TextUtils.isEmpty(desc))
			Toast.makeText(mContext, desc, Toast.LENGTH_SHORT).show();
	}

	public static double parseDoubleSafe(String price) {
		double val = 0;
		try {
			// Null or non-numeric text falls back to 0.
			val = Double.valueOf(price);
		} catch (Exception e) {}
		return val;
	}

	public static void disableViewClickable(View bt) {
		// The 0.4 alpha stays through fillAfter until another animation replaces it, and the view
		// also stops taking clicks.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.4F);
		alphaAnimation.setDuration(0);
		alphaAnimation.setFillAfter(true);
		bt.startAnimation(alphaAnimation);
		bt.setClickable(false);
		bt.setEnabled(false);
	}
	
	public static void dimDisabledView(View itemView) {
		// Dims and disables the view but, unlike disableViewClickable, leaves its clickable flag
		// as it was.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.4F);
		alphaAnimation.setDuration(0);
		alphaAnimation.setFillAfter(true);
		itemView.startAnimation(alphaAnimation);
		itemView.setEnabled(false);
	}
	
	public static void enableView(View view) {
		// Restores full opacity and enabled state but leaves the clickable flag alone, so it pairs
		// with dimDisabledView.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 1.0F);
		alphaAnimation.setDuration(0);
		alphaAnimation.setFillAfter(true);
		view.startAnimation(alphaAnimation);
		view.setEnabled(true);
	}
}
