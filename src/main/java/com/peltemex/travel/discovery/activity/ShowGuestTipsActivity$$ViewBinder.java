/*
 * ButterKnife binder for ShowGuestTipsActivity. bind finds the back button and tips list by id,
 * assigns them to the target's package-visible fields and routes back clicks to backAction, and
 * unbind sets both fields to null.
 */
package com.peltemex.travel.discovery.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.peltemex.travel.R;

public class ShowGuestTipsActivity$$ViewBinder<T extends com.peltemex.travel.discovery.activity.ShowGuestTipsActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.btn_back, "field 'btn_back' and method 'backAction'");
		target.btn_back = finder.castView(view, R.id.btn_back, "field 'btn_back'");
		// DebouncingOnClickListener ignores rapid repeated clicks, so backAction runs once per
		// burst.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.backAction();
			}
		});
		target.list_bookhint = finder.castView((View) finder.findRequiredView(source, R.id.list_bookhint, "field 'list_bookhint'"), R.id.list_bookhint, "field 'list_bookhint'");
	}

	@Override
	public void unbind(T target) {
		target.btn_back = null;
		target.list_bookhint = null;
	}
}
