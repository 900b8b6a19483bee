/*
 * Binds the date and time ItemBar rows of the selection view and sends clicks on either row to its
 * onClick. The clicked views are kept so that unbind can detach the listeners along with clearing
 * the fields.
 */
package com.peltemex.travel.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltemex.travel.R;

public class ActivityDetailBookDateSelectionView_ViewBinding<T extends ActivityDetailBookDateSelectionView> implements Unbinder {
  protected T target;

  private View dateSelectView;
  private View timeSelectView;

  public ActivityDetailBookDateSelectionView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click listener; castView then checks that the view
    // is an ItemBar.
    view = Utils.findRequiredView(source, R.id.btn_date_select, "field 'btnDateSelect' and method 'onClick'");
    target.btnDateSelect = Utils.castView(view, R.id.btn_date_select, "field 'btnDateSelect'", ItemBar.class);
    dateSelectView = view;
    // ButterKnife's DebouncingOnClickListener lets through one click at a time, so a fast double
    // tap does not open a picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_time_select, "field 'btnTimeSelect' and method 'onClick'");
    target.btnTimeSelect = Utils.castView(view, R.id.btn_time_select, "field 'btnTimeSelect'", ItemBar.class);
    timeSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnDateSelect = null;
    target.btnTimeSelect = null;

    // The listeners are removed so the row views no longer hold the target once it is unbound.
    dateSelectView.setOnClickListener(null);
    dateSelectView = null;
    timeSelectView.setOnClickListener(null);
    timeSelectView = null;

    this.target = null;
  }
}
