package com.peltemex.travel.discovery.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltemex.travel.R;

/**
 * Binds the three view fields and the back button by resource id. Each lookup is a required one,
 * so the layout must contain every one of these ids.
 */
public class ActivityReviewListActivity_ViewBinding<T extends ActivityReviewListActivity> implements Unbinder {
  protected T target;

  private View backView;

  public ActivityReviewListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.lv_reviewlist = Utils.findRequiredViewAsType(source, R.id.lv_reviewlist, "field 'lv_reviewlist'", ListView.class);
    target.rb_score = Utils.findRequiredViewAsType(source, R.id.rb_score, "field 'rb_score'", RatingBar.class);
    target.tv_reviewcount = Utils.findRequiredViewAsType(source, R.id.tv_reviewcount, "field 'tv_reviewcount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'backAction'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backAction();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lv_reviewlist = null;
    target.rb_score = null;
    target.tv_reviewcount = null;

    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
