/*
 * Adds a pressed look through a touch listener. The view's alpha drops to PRESSED_ALPHA on press
 * and returns to 1 on release or cancel.
 */
package com.peltemex.hbgj.utility;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.peltemex.hbgj.view.FlatButton;

/**
 * 按钮的按下效果
 */
public class ViewUtils {

	private static final float PRESSED_ALPHA = 0.6f;

	/**
	 * The view dims while pressed; the touch itself is left to the view.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public static void setupButton(View view) {
		if (view == null) {
			return;
		}
		// Replaces any touch listener the view already had, since a view holds only one.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						// Disabled views are not dimmed, but UP and CANCEL reset alpha to 1 for
						// every view.
						if (v.isEnabled()) {
							v.setAlpha(PRESSED_ALPHA);
						}
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						v.setAlpha(1.0f);
						break;
				}
				return false;
			}
		});
	}

	public static void setupView(FlatButton button) {
		setupButton(button);
	}
}
