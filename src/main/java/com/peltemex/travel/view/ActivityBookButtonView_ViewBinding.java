/*
 * Fills the four view fields of an ActivityBookButtonView by id lookups in the source view,
 * casting each to its field type, and clears them again in unbind. ButterKnife's
 * findRequiredViewAsType throws when an id is missing, so a layout without one of these ids fails
 * at bind time.
 */
package com.peltemex.travel.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltemex.core.view.TimingTextView;
import com.peltemex.travel.R;

public class ActivityBookButtonView_ViewBinding<T extends ActivityBookButtonView> implements Unbinder {
  protected T target;

  public ActivityBookButtonView_ViewBinding(T target, View source) {
    this.target = target;

    target.lay_timing = Utils.findRequiredViewAsType(source, R.id.lay_timing, "field 'lay_timing'", LinearLayout.class);
    target.tv_timing_info = Utils.findRequiredViewAsType(source, R.id.tv_timing_info, "field 'tv_timing_info'", TextView.class);
    target.tv_timing = Utils.findRequiredViewAsType(source, R.id.tv_timing, "field 'tv_timing'", TimingTextView.class);
    target.btn_normal = Utils.findRequiredViewAsType(source, R.id.btn_normal, "field 'btn_normal'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lay_timing = null;
    target.tv_timing_info = null;
    target.tv_timing = null;
    target.btn_normal = null;

    this.target = null;
  }
}
