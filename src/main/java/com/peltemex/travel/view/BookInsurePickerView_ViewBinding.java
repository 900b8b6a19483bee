/*
 * Connects BookInsurePickerView to its layout. The constructor looks up each bound child in
 * source, assigns it to the target's fields, and routes the switch's checked changes to
 * insureSwitch and clicks on the count button to fetchInsureInfo. unbind reverses this by clearing
 * the fields and detaching both listeners. It may run only once, because a second call finds
 * target null and throws.
 */
package com.peltemex.travel.view;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltemex.travel.R;

public class BookInsurePickerView_ViewBinding<T extends BookInsurePickerView> implements Unbinder {
  protected T target;

  /**
   * The two views that carry listeners are kept here so unbind can detach them after the target's
   * fields have been set to null.
   */
  private View viewSwitchInsure;

  private View viewBtnInsureNum;

  public BookInsurePickerView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_insure_name = Utils.findRequiredViewAsType(source, R.id.tv_insure_name, "field 'tv_insure_name'", TextView.class);
    target.tv_insure_price = Utils.findRequiredViewAsType(source, R.id.tv_insure_price, "field 'tv_insure_price'", TextView.class);
    target.tv_insure_price_unit = Utils.findRequiredViewAsType(source, R.id.tv_insure_price_unit, "field 'tv_insure_price_unit'", TextView.class);
    // The required lookups throw if the layout lacks the id, so a missing view fails at bind time
    // instead of later.
    view = Utils.findRequiredView(source, R.id.switch_insure, "field 'switch_insure' and method 'insureSwitch'");
    target.switch_insure = Utils.castView(view, R.id.switch_insure, "field 'switch_insure'", ToggleButton.class);
    viewSwitchInsure = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.insureSwitch(button, checked);
      }
    });
    target.line_insure = Utils.findRequiredView(source, R.id.line_insure, "field 'line_insure'");
    view = Utils.findRequiredView(source, R.id.btn_insure_num, "field 'btn_insure_num' and method 'fetchInsureInfo'");
    target.btn_insure_num = Utils.castView(view, R.id.btn_insure_num, "field 'btn_insure_num'", TextView.class);
    viewBtnInsureNum = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap does
    // not start two insurance loads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.fetchInsureInfo();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_insure_name = null;
    target.tv_insure_price = null;
    target.tv_insure_price_unit = null;
    target.switch_insure = null;
    target.line_insure = null;
    target.btn_insure_num = null;

    ((CompoundButton) viewSwitchInsure).setOnCheckedChangeListener(null);
    viewSwitchInsure = null;
    viewBtnInsureNum.setOnClickListener(null);
    viewBtnInsureNum = null;

    this.target = null;
  }
}
