/*
 * Connects the review-list screen's list, rating bar, count text and back button to its inflated
 * layout. bind looks up each view by id and casts it into the matching field on the target. It
 * also wraps the back button in a debouncing listener that calls backAction. unbind clears the
 * three fields afterwards.
 */
package com.peltemex.travel.discovery.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.peltemex.travel.R;

public class ActivityReviewListActivity$$ViewBinder<T extends ActivityReviewListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error naming the quoted member when the id is absent from source,
    // so a layout missing any of these ids fails at bind time.
    view = finder.findRequiredView(source, R.id.lv_reviewlist, "field 'lv_reviewlist'");
    target.lv_reviewlist = finder.castView(view, R.id.lv_reviewlist, "field 'lv_reviewlist'");
    view = finder.findRequiredView(source, R.id.rb_score, "field 'rb_score'");
    target.rb_score = finder.castView(view, R.id.rb_score, "field 'rb_score'");
    view = finder.findRequiredView(source, R.id.tv_reviewcount, "field 'tv_reviewcount'");
    target.tv_reviewcount = finder.castView(view, R.id.tv_reviewcount, "field 'tv_reviewcount'");
    view = finder.findRequiredView(source, R.id.btn_back, "method 'backAction'");
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself, so a quick
    // double tap calls backAction once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.backAction();
        }
      });
  }

  /**
   * Only the field references are cleared; the click listener set on the back button stays on that
   * view.
   */
  @Override public void unbind(T target) {
    target.lv_reviewlist = null;
    target.rb_score = null;
    target.tv_reviewcount = null;
  }
}
