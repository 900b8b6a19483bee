/*
 * Binds ActivityBookButtonView's four fields to views found under source by resource id, and
 * unbind sets them back to null. findRequiredView fails, naming the field, when an id is absent,
 * and castView checks the view against the field type. bind must run after the layout has been
 * inflated.
 */
package com.peltemex.travel.discovery.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.peltemex.travel.R;
import com.peltemex.core.view.TimingTextView;

public class ActivityBookButtonView$$ViewBinder<T extends ActivityBookButtonView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.lay_timing = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.lay_timing, "field 'lay_timing'"), R.id.lay_timing, "field 'lay_timing'");
    target.tv_timing_info = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_timing_info, "field 'tv_timing_info'"), R.id.tv_timing_info, "field 'tv_timing_info'");
    target.tv_timing = (TimingTextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_timing, "field 'tv_timing'"), R.id.tv_timing, "field 'tv_timing'");
    target.btn_normal = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.btn_normal, "field 'btn_normal'"), R.id.btn_normal, "field 'btn_normal'");
  }

  @Override
  public void unbind(T target) {
    target.lay_timing = null;
    target.tv_timing_info = null;
    target.tv_timing = null;
    target.btn_normal = null;
  }
}
