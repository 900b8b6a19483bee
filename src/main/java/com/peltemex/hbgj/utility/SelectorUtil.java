/*
 * Gives a button the same pressed dimming as ViewUtils.setupButton.
 */
package com.peltemex.hbgj.utility;

import android.view.View;

/**
 * 给按钮加上按下效果
 */
public class SelectorUtil {

	public static void apply(View button) {
		ViewUtils.setupButton(button);
	}
}
