/*
 * Binds EmptyPageView's icon, title and desc fields to views found under the source view. It wires
 * the icon's click to refreshAction through a debounced listener. unbind nulls the fields and
 * detaches that listener, and it may run only once.
 */
package com.peltemex.travel.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltemex.travel.R;

public class EmptyPageView_ViewBinding<T extends EmptyPageView> implements Unbinder {
  protected T target;

  private View iconView;

  public EmptyPageView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.icon = Utils.castView(view = Utils.findRequiredView(source, R.id.icon, "field 'icon' and method 'refreshAction'"), R.id.icon, "field 'icon'", ImageButton.class);
    // Kept so that unbind can remove the click listener after target.icon has been nulled.
    iconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.refreshAction();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.icon = null;
    target.title = null;
    target.desc = null;

    iconView.setOnClickListener(null);
    iconView = null;

    this.target = null;
  }
}
