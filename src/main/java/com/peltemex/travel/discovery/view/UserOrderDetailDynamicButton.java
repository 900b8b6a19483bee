/*
 * A vertical, centred container that acts as the click handler for views tagged with an
 * OrderButtonModel. onClick casts the clicked view's tag to that model and branches on its type
 * string, "0" to "3".
 */
package com.peltemex.travel.discovery.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.peltemex.travel.discovery.model.OrderButtonModel;

public class UserOrderDetailDynamicButton extends LinearLayout implements
		View.OnClickListener {

	private ButtonAction actionListener;

	public UserOrderDetailDynamicButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
	}

	@Override
	public void onClick(View v) {
		Object obj = v.getTag();
		// Views without a tag are skipped; a tag of any other class throws ClassCastException at
		// the cast.
		if (obj != null) {
			OrderButtonModel btnModel = (OrderButtonModel) obj;
			String type = btnModel.getType();
			// TextUtils.equals treats a null type as unequal to each literal, so a model with no
			// type matches no branch.
			if (TextUtils.equals(type, "0")) {
				if (actionListener != null) {
					ButtonAction listener = actionListener;
				}
			} else if (TextUtils.equals(type, "1")) {
				if (actionListener != null) {
					ButtonAction listener = actionListener;
				}
			} else if (TextUtils.equals(type, "2")) {
				if (actionListener != null) {
					ButtonAction listener = actionListener;
				}
			} else if (TextUtils.equals(type, "3")) {
				if (actionListener != null) {
					ButtonAction listener = actionListener;
				}
			}
		}
	}
}
