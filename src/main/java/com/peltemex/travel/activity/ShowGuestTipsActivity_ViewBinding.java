/*
 * Binds list_bookhint from the given view in the constructor and clears it in unbind. After
 * unbind, the binding cannot be used again.
 */
package com.peltemex.travel.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltemex.travel.R;

/**
 * Binds the tips list; it is required, so a missing id or a wrong type fails here.
 */
public class ShowGuestTipsActivity_ViewBinding<T extends ShowGuestTipsActivity> implements Unbinder {
  protected T target;

  public ShowGuestTipsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.list_bookhint = Utils.findRequiredViewAsType(source, R.id.list_bookhint, "field 'list_bookhint'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of clearing the field twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.list_bookhint = null;

    this.target = null;
  }
}
