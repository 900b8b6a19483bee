/*
 * Binds the order detail screen's views into the target activity's fields by resource id, casting
 * each one to the type its field expects. Four of the views (the user image, message, phone and
 * pay/discuss button) also get click listeners, and each listener forwards to the target's single
 * onClick. Those four views are kept in this binding as well, so unbind() can detach their
 * listeners after the target's fields are cleared. The constructor binds everything at once, and
 * unbind() may be called only once after it.
 */
package com.peltemex.travel.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltemex.core.view.InScrollGridView;
import com.peltemex.core.view.TimingTextView;
import com.peltemex.travel.R;
import com.peltemex.travel.view.OrderStateListView;

public class OrderDetailActivity_ViewBinding<T extends OrderDetailActivity> implements Unbinder {
  /**
   * Stays set from construction until unbind(), which then sets it to null; a null here is how a
   * second unbind() is detected.
   */
  protected T target;

  /**
   * The four clickable views are held here rather than read back from the target, because unbind()
   * nulls the target's fields before it removes the listeners.
   */
  private View viewImgUser;

  private View viewImgMessage;

  private View viewImgPhone;

  private View viewBtnPayDiscuss;

  public OrderDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The ButterKnife lookup fails with an exception if the id is missing from the layout or the
    // view has another type; the quoted text only names the field in that error.
    target.bgOrder = Utils.findRequiredViewAsType(source, R.id.bg_order, "field 'bgOrder'", ImageView.class);
    target.listOrderStatus = Utils.findRequiredViewAsType(source, R.id.list_order_status, "field 'listOrderStatus'", OrderStateListView.class);
    target.hsvOrder = Utils.findRequiredViewAsType(source, R.id.hsv_order, "field 'hsvOrder'", HorizontalScrollView.class);
    target.layOrderStatus = Utils.findRequiredViewAsType(source, R.id.lay_order_status, "field 'layOrderStatus'", FrameLayout.class);
    target.tvOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tvOrderTime'", TimingTextView.class);
    target.txtActivityName = Utils.findRequiredViewAsType(source, R.id.txt_activity_name, "field 'txtActivityName'", TextView.class);
    target.txtActivityTime = Utils.findRequiredViewAsType(source, R.id.txt_activity_time, "field 'txtActivityTime'", TextView.class);
    target.txtCount = Utils.findRequiredViewAsType(source, R.id.txt_count, "field 'txtCount'", TextView.class);
    target.txtAmount = Utils.findRequiredViewAsType(source, R.id.txt_amount, "field 'txtAmount'", TextView.class);
    target.txtActivityAddr = Utils.findRequiredViewAsType(source, R.id.txt_activity_addr, "field 'txtActivityAddr'", TextView.class);
    target.llDynamicbtns = Utils.findRequiredViewAsType(source, R.id.ll_dynamicbtns, "field 'llDynamicbtns'", InScrollGridView.class);
    // A single lookup serves both the field and the listener, which is why the description names
    // both the field and onClick.
    view = Utils.findRequiredView(source, R.id.img_user, "field 'imgUser' and method 'onClick'");
    // castView checks the already-found view against ImageView, so a wrong type in the layout
    // fails here rather than at first use.
    target.imgUser = Utils.castView(view, R.id.img_user, "field 'imgUser'", ImageView.class);
    viewImgUser = view;
    // The debouncing listener ignores a click that arrives before its debounce resets, so a quick
    // double tap does not reach onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four clickable views call the same target method, so the activity has to tell them
        // apart by the id of the view it receives.
        target.onClick(p0);
      }
    });
    target.imgTitle = Utils.findRequiredViewAsType(source, R.id.img_title, "field 'imgTitle'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvUserOccupation = Utils.findRequiredViewAsType(source, R.id.tv_user_occupation, "field 'tvUserOccupation'", TextView.class);
    target.imgSex = Utils.findRequiredViewAsType(source, R.id.img_sex, "field 'imgSex'", ImageView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    target.llUserSexAge = Utils.findRequiredViewAsType(source, R.id.ll_user_sex_age, "field 'llUserSexAge'", LinearLayout.class);
    target.gridAuth = Utils.findRequiredViewAsType(source, R.id.grid_auth, "field 'gridAuth'", InScrollGridView.class);
    // Bound the same way as the user image: a typed field plus a click forwarded to the target.
    view = Utils.findRequiredView(source, R.id.img_message, "field 'imgMessage' and method 'onClick'");
    target.imgMessage = Utils.castView(view, R.id.img_message, "field 'imgMessage'", ImageView.class);
    viewImgMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Same pattern for the phone icon.
    view = Utils.findRequiredView(source, R.id.img_phone, "field 'imgPhone' and method 'onClick'");
    target.imgPhone = Utils.castView(view, R.id.img_phone, "field 'imgPhone'", ImageView.class);
    viewImgPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pay_discuss, "field 'btnPayDiscuss' and method 'onClick'");
    // Bound as a TextView, so the layout element with this id must be a TextView or a subclass of
    // it.
    target.btnPayDiscuss = Utils.castView(view, R.id.btn_pay_discuss, "field 'btnPayDiscuss'", TextView.class);
    viewBtnPayDiscuss = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txtStatusDesc = Utils.findRequiredViewAsType(source, R.id.txt_status_desc, "field 'txtStatusDesc'", TextView.class);
    target.layStatusDesc = Utils.findRequiredViewAsType(source, R.id.lay_status_desc, "field 'layStatusDesc'", LinearLayout.class);
    target.layCarService = Utils.findRequiredViewAsType(source, R.id.lay_car_service, "field 'layCarService'", RelativeLayout.class);
    target.leftIcon = Utils.findRequiredViewAsType(source, R.id.lefticon, "field 'leftIcon'", ImageView.class);
    target.rightIcon = Utils.findRequiredViewAsType(source, R.id.righticon, "field 'rightIcon'", ImageView.class);
    target.tvServiceTitle = Utils.findRequiredViewAsType(source, R.id.tv_service_title, "field 'tvServiceTitle'", TextView.class);
    target.tvServiceDesc = Utils.findRequiredViewAsType(source, R.id.tv_service_desc, "field 'tvServiceDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    // A local copy lets the guard and every field reset below work on one reference before the
    // field itself is cleared.
    T target = this.target;
    // Calling unbind() a second time throws here instead of failing on the already-nulled view
    // fields further down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bgOrder = null;
    target.listOrderStatus = null;
    target.hsvOrder = null;
    target.layOrderStatus = null;
    target.tvOrderTime = null;
    target.txtActivityName = null;
    target.txtActivityTime = null;
    target.txtCount = null;
    target.txtAmount = null;
    target.txtActivityAddr = null;
    target.llDynamicbtns = null;
    target.imgUser = null;
    target.imgTitle = null;
    target.tvUserName = null;
    target.tvUserOccupation = null;
    target.imgSex = null;
    target.tvAge = null;
    target.llUserSexAge = null;
    target.gridAuth = null;
    target.imgMessage = null;
    target.imgPhone = null;
    target.btnPayDiscuss = null;
    target.txtStatusDesc = null;
    target.layStatusDesc = null;
    target.layCarService = null;
    target.leftIcon = null;
    target.rightIcon = null;
    target.tvServiceTitle = null;
    target.tvServiceDesc = null;

    // Removing each listener breaks the link from the view to the anonymous listener, which still
    // captures the target activity.
    viewImgUser.setOnClickListener(null);
    viewImgUser = null;
    viewImgMessage.setOnClickListener(null);
    viewImgMessage = null;
    viewImgPhone.setOnClickListener(null);
    viewImgPhone = null;
    viewBtnPayDiscuss.setOnClickListener(null);
    viewBtnPayDiscuss = null;

    // Cleared last, so the guard above only starts to throw once a full unbind has completed.
    this.target = null;
  }
}
