/*
 * Binds the views of a goods detail screen from a source view tree into fields of a
 * GoodsDetailActivity, using Butterknife's lookup helpers, and clears those bindings again. The
 * constructor resolves each layout id to a typed view and stores it on the target. For four of
 * those views it also keeps the raw View and attaches a debouncing click listener that forwards to
 * the target's single onClick method. unbind reverses all of this once: it nulls every target
 * field, detaches the four listeners and drops the target. A second call to unbind throws.
 */
package com.peltemex.travel.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.peltemex.core.view.InScrollGridView;
import com.peltemex.core.view.InScrollListView;
import com.peltemex.travel.R;
import com.peltemex.travel.view.ActivityDetailMenuTextView;

/**
 * T is bounded by GoodsDetailActivity, so any subclass of that activity can be bound with the same
 * field layout.
 */
public class GoodsDetailActivity_ViewBinding<T extends GoodsDetailActivity> implements Unbinder {
  /**
   * The activity being bound. Null here is the marker that unbind has already run.
   */
  protected T target;

  /**
   * Holds the raw button view only so that unbind can remove its listener. The typed field on the
   * target is cleared separately.
   */
  private View btnBookView;

  private View btnGotoTopView;

  private View iconAddrView;

  private View btnCallServerView;

  /**
   * Each lookup fails fast if the id is absent from source or the view has the wrong class. The
   * quoted description names the field, and for the clickable views also the method, so a failure
   * points to the binding at fault.
   */
  public GoodsDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.txtPriceNum = Utils.findRequiredViewAsType(source, R.id.txt_price_num, "field 'txtPriceNum'", TextView.class);
    target.txtPriceUnit = Utils.findRequiredViewAsType(source, R.id.txt_price_unit, "field 'txtPriceUnit'", TextView.class);
    // Clickable views use a two-step lookup. The untyped View is needed both for the listener and
    // for the kept reference, and castView then checks it against the field's declared type.
    view = Utils.findRequiredView(source, R.id.btn_book, "field 'btnBook' and method 'onClick'");
    target.btnBook = Utils.castView(view, R.id.btn_book, "field 'btnBook'", Button.class);
    btnBookView = view;
    // Butterknife's debouncing listener filters rapid repeat clicks before doClick forwards them,
    // so a fast double tap does not trigger the action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All four listeners call the same target.onClick. The activity must tell the sources
        // apart by v's id (btn_book, btn_goto_top, icon_addr, btn_call_server).
        target.onClick(v);
      }
    });
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'bottomBar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_goto_top, "field 'btnGotoTop' and method 'onClick'");
    target.btnGotoTop = Utils.castView(view, R.id.btn_goto_top, "field 'btnGotoTop'", ImageView.class);
    btnGotoTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'tvGoodsName'", TextView.class);
    target.tvGoodsNameSub = Utils.findRequiredViewAsType(source, R.id.tv_goods_name_sub, "field 'tvGoodsNameSub'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Bound as a plain View with no type check, so any view class at this id is accepted.
    target.lineToolbar = Utils.findRequiredView(source, R.id.line_toolbar, "field 'lineToolbar'");
    target.ivGoods = Utils.findRequiredViewAsType(source, R.id.iv_goods, "field 'ivGoods'", ImageView.class);
    target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvUserDesc = Utils.findRequiredViewAsType(source, R.id.tv_user_desc, "field 'tvUserDesc'", TextView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.tvShopTitle = Utils.findRequiredViewAsType(source, R.id.tv_shop_title, "field 'tvShopTitle'", TextView.class);
    target.tvShopSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_shop_sub_title, "field 'tvShopSubTitle'", TextView.class);
    target.tvShopDesc = Utils.findRequiredViewAsType(source, R.id.tv_shop_desc, "field 'tvShopDesc'", TextView.class);
    target.flexTags = Utils.findRequiredViewAsType(source, R.id.flex_tags, "field 'flexTags'", FlexboxLayout.class);
    target.rvShopPhoto = Utils.findRequiredViewAsType(source, R.id.rv_shop_photo, "field 'rvShopPhoto'", RecyclerView.class);
    target.tvMenuTitle = Utils.findRequiredViewAsType(source, R.id.tv_menu_title, "field 'tvMenuTitle'", TextView.class);
    target.tvMenuSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_menu_sub_title, "field 'tvMenuSubTitle'", TextView.class);
    target.tvMenuDesc = Utils.findRequiredViewAsType(source, R.id.tv_menu_desc, "field 'tvMenuDesc'", TextView.class);
    target.rvMenuPhoto = Utils.findRequiredViewAsType(source, R.id.rv_menu_photo, "field 'rvMenuPhoto'", RecyclerView.class);
    target.tvPersonCount = Utils.findRequiredViewAsType(source, R.id.tv_person_count, "field 'tvPersonCount'", TextView.class);
    // A custom view class. The layout must declare exactly this class (or a subclass) at
    // list_menu, or the cast check fails during construction.
    target.listMenu = Utils.findRequiredViewAsType(source, R.id.list_menu, "field 'listMenu'", ActivityDetailMenuTextView.class);
    target.iconGoods = Utils.findRequiredViewAsType(source, R.id.icon_goods, "field 'iconGoods'", ImageView.class);
    // iconAddr is an ImageView that also takes clicks, so it follows the same two-step lookup and
    // listener pattern as the buttons.
    view = Utils.findRequiredView(source, R.id.icon_addr, "field 'iconAddr' and method 'onClick'");
    target.iconAddr = Utils.castView(view, R.id.icon_addr, "field 'iconAddr'", ImageView.class);
    iconAddrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.txtShopName = Utils.findRequiredViewAsType(source, R.id.txt_shop_name, "field 'txtShopName'", TextView.class);
    target.txtShopAddr = Utils.findRequiredViewAsType(source, R.id.txt_shop_addr, "field 'txtShopAddr'", TextView.class);
    target.titleBookhint = Utils.findRequiredViewAsType(source, R.id.title_bookhint, "field 'titleBookhint'", TextView.class);
    target.listBookhint = Utils.findRequiredViewAsType(source, R.id.list_bookhint, "field 'listBookhint'", InScrollListView.class);
    target.layHint = Utils.findRequiredViewAsType(source, R.id.lay_hint, "field 'layHint'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_call_server, "field 'btnCallServer' and method 'onClick'");
    // Declared as a TextView although used as a button. castView checks only against TextView, so
    // any TextView subclass in the layout is accepted.
    target.btnCallServer = Utils.castView(view, R.id.btn_call_server, "field 'btnCallServer'", TextView.class);
    btnCallServerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.btnCallPhone = Utils.findRequiredViewAsType(source, R.id.btn_call_phone, "field 'btnCallPhone'", TextView.class);
    target.headRecommend = Utils.findRequiredViewAsType(source, R.id.head_recommend, "field 'headRecommend'", TextView.class);
    target.listRecommend = Utils.findRequiredViewAsType(source, R.id.list_recommend, "field 'listRecommend'", InScrollGridView.class);
    target.layRecommend = Utils.findRequiredViewAsType(source, R.id.lay_recommend, "field 'layRecommend'", LinearLayout.class);
    target.svContent = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'svContent'", ScrollView.class);
    target.tvBuyerTag = Utils.findRequiredViewAsType(source, R.id.tv_buyer_tag, "field 'tvBuyerTag'", TextView.class);
    target.ivMenuPhoto = Utils.findRequiredViewAsType(source, R.id.iv_menu_photo, "field 'ivMenuPhoto'", ImageView.class);
    target.ivShopPhoto = Utils.findRequiredViewAsType(source, R.id.iv_shop_photo, "field 'ivShopPhoto'", ImageView.class);
    target.ivShopStory = Utils.findRequiredViewAsType(source, R.id.iv_shop_story, "field 'ivShopStory'", ImageView.class);
  }

  /**
   * Must run at most once after construction. It releases the view references held by the
   * activity, and removes the listeners whose anonymous classes capture the target, so neither
   * side keeps the other alive.
   */
  @Override
  public void unbind() {
    // The field is read into a local before the check, and the later assignments go through that
    // local.
    T target = this.target;
    // A repeat call finds target already null and throws here before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field assigned in the constructor is nulled here. A view added to the constructor
    // needs a matching line in this block.
    target.txtPriceNum = null;
    target.txtPriceUnit = null;
    target.btnBook = null;
    target.bottomBar = null;
    target.btnGotoTop = null;
    target.tvGoodsName = null;
    target.tvGoodsNameSub = null;
    target.toolbar = null;
    target.lineToolbar = null;
    target.ivGoods = null;
    target.ivUserIcon = null;
    target.tvUserName = null;
    target.tvUserDesc = null;
    target.rlTop = null;
    target.tvShopTitle = null;
    target.tvShopSubTitle = null;
    target.tvShopDesc = null;
    target.flexTags = null;
    target.rvShopPhoto = null;
    target.tvMenuTitle = null;
    target.tvMenuSubTitle = null;
    target.tvMenuDesc = null;
    target.rvMenuPhoto = null;
    target.tvPersonCount = null;
    target.listMenu = null;
    target.iconGoods = null;
    target.iconAddr = null;
    target.txtShopName = null;
    target.txtShopAddr = null;
    target.titleBookhint = null;
    target.listBookhint = null;
    target.layHint = null;
    target.btnCallServer = null;
    target.btnCallPhone = null;
    target.headRecommend = null;
    target.listRecommend = null;
    target.layRecommend = null;
    target.svContent = null;
    target.tvBuyerTag = null;
    target.ivMenuPhoto = null;
    target.ivShopPhoto = null;
    target.ivShopStory = null;

    // The kept raw views are required at this point: they are never null between construction and
    // the first unbind. Removing each listener before dropping the reference ends the view's link
    // to the captured target.
    btnBookView.setOnClickListener(null);
    btnBookView = null;
    btnGotoTopView.setOnClickListener(null);
    btnGotoTopView = null;
    iconAddrView.setOnClickListener(null);
    iconAddrView = null;
    btnCallServerView.setOnClickListener(null);
    btnCallServerView = null;

    // Clearing target last is what makes the guard above reject any further call.
    this.target = null;
  }
}
