/*
 * Binds the seven views of ActivityDetailBookDateSelectionView by resource id and wires its two
 * buttons to their click methods. bind looks up each view in source, casts it to the field's type
 * and assigns it to the package-private field on target. The date and time buttons also get
 * listeners that call dateSelected and timeSelected. unbind nulls the same fields again.
 */
package com.peltemex.travel.discovery.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.peltemex.travel.R;

public class ActivityDetailBookDateSelectionView$$ViewBinder<T extends ActivityDetailBookDateSelectionView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is not found under source, and the quoted text names
        // the field in that error; castView then casts to the field's declared type.
        view = finder.findRequiredView(source, R.id.tv_date_select, "field 'tvDateSelect'");
        target.tvDateSelect = finder.castView(view, R.id.tv_date_select, "field 'tvDateSelect'");

        view = finder.findRequiredView(source, R.id.btn_date_select, "field 'btnDateSelect' and method 'dateSelected'");
        target.btnDateSelect = finder.castView(view, R.id.btn_date_select, "field 'btnDateSelect'");
        // `view` still holds the date button at this point, so the listener goes on the button
        // itself; DebouncingOnClickListener turns rapid repeated taps into one dateSelected call.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.dateSelected();
                    }
                });

        view = finder.findRequiredView(source, R.id.tv_time_select, "field 'tvTimeSelect'");
        target.tvTimeSelect = finder.castView(view, R.id.tv_time_select, "field 'tvTimeSelect'");

        view = finder.findRequiredView(source, R.id.tv_time_select_hint, "field 'tvTimeSelectHint'");
        target.tvTimeSelectHint = finder.castView(view, R.id.tv_time_select_hint, "field 'tvTimeSelectHint'");

        view = finder.findRequiredView(source, R.id.icon_clickable_time, "field 'iconClickableTime'");
        target.iconClickableTime = finder.castView(view, R.id.icon_clickable_time, "field 'iconClickableTime'");

        view = finder.findRequiredView(source, R.id.btn_time_select, "field 'btnTimeSelect' and method 'timeSelected'");
        target.btnTimeSelect = finder.castView(view, R.id.btn_time_select, "field 'btnTimeSelect'");
        // As with the date button, the listener sits on the time button found just above and calls
        // timeSelected.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.timeSelected();
                    }
                });

        view = finder.findRequiredView(source, R.id.icon_clickable_date, "field 'iconClickableDate'");
        target.iconClickableDate = finder.castView(view, R.id.icon_clickable_date, "field 'iconClickableDate'");
    }

    @Override
    public void unbind(T target) {
        // Drops each reference bind assigned; the click listeners stay attached to the views.
        target.tvDateSelect = null;
        target.btnDateSelect = null;
        target.tvTimeSelect = null;
        target.tvTimeSelectHint = null;
        target.iconClickableTime = null;
        target.btnTimeSelect = null;
        target.iconClickableDate = null;
    }
}
