/*
 * Binds an ActivityDetailActivity's layout views to its fields and sends their clicks to the
 * activity, then undoes both on unbind. The constructor looks up each view by id under a root
 * view, casts it to the field's type and assigns it to the target. Nine buttons get debounced
 * click listeners that call target.onClick, and the booking-user grid gets an item listener that
 * calls target.onBookUserClick. Each view with a listener is also kept in a private field so
 * unbind can detach it. Call unbind at most once, after construction; a second call throws.
 */
package com.peltemex.travel.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.peltemex.travel.jrpc.AbstractWebView;
import com.peltemex.core.view.InScrollGridView;
import com.peltemex.core.view.InScrollListView;
import com.peltemex.travel.R;
import com.peltemex.travel.view.ActivityDetailBookDateSelectionView;
import com.peltemex.travel.view.ActivityDetailMenuTextView;
import com.peltemex.travel.view.CommonInputViewWithEmoji;

/**
 * The type bound lets a subclass of ActivityDetailActivity be bound, and every field written here
 * must be visible to this package.
 */
public class ActivityDetailActivity_ViewBinding<T extends ActivityDetailActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind, which sets it to null; unbind relies on that null to
   * detect a repeated call.
   */
  protected T target;

  /**
   * Each of the ten private View fields below keeps the exact view that received a listener, so
   * unbind can remove it without looking it up again.
   */
  private View viewBtnCollect;

  private View viewImgUserHead;

  private View viewBtnFollow;

  private View viewBtnContact;

  private View viewBtnAddr;

  private View viewListBookUser;

  private View viewBtnGotoTop;

  private View viewBtnReview;

  private View viewBtnBook;

  private View viewBtnMoreReview;

  /**
   * Every lookup is required, so a layout without one of these ids throws here. Fields assigned
   * before the failing lookup stay set on the target, and later ones stay unassigned.
   */
  public ActivityDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The quoted description is only used in the exception message when the id is missing or the
    // view is not of the requested class.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtTimeHint = Utils.findRequiredViewAsType(source, R.id.txt_time_hint, "field 'txtTimeHint'", TextView.class);
    target.layBottomBar = Utils.findRequiredViewAsType(source, R.id.lay_bottom_bar, "field 'layBottomBar'", RelativeLayout.class);
    target.imgBanner = Utils.findRequiredViewAsType(source, R.id.img_banner, "field 'imgBanner'", ConvenientBanner.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    // The lookup and the cast are split because the untyped view is needed for the listener and
    // the private field, while the typed one goes into the activity's field.
    view = Utils.findRequiredView(source, R.id.btn_collect, "field 'btnCollect' and method 'onClick'");
    target.btnCollect = Utils.castView(view, R.id.btn_collect, "field 'btnCollect'", CheckedTextView.class);
    viewBtnCollect = view;
    // All nine click listeners forward to the same target.onClick, so that method must tell the
    // buttons apart by the clicked view's id. Debouncing drops a second click that lands before
    // the first has been handled, which keeps a double tap from acting twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.listDesc = Utils.findRequiredViewAsType(source, R.id.list_desc, "field 'listDesc'", InScrollListView.class);
    target.iconMenu = Utils.findRequiredViewAsType(source, R.id.icon_menu, "field 'iconMenu'", ImageView.class);
    target.listMenu = Utils.findRequiredViewAsType(source, R.id.list_menu, "field 'listMenu'", ActivityDetailMenuTextView.class);
    target.listMenuImage = Utils.findRequiredViewAsType(source, R.id.list_menu_image, "field 'listMenuImage'", InScrollGridView.class);
    target.titleBookhint = Utils.findRequiredViewAsType(source, R.id.title_bookhint, "field 'titleBookhint'", TextView.class);
    target.listBookhint = Utils.findRequiredViewAsType(source, R.id.list_bookhint, "field 'listBookhint'", InScrollListView.class);
    // The avatar image is clickable and shares the same onClick path as the buttons.
    view = Utils.findRequiredView(source, R.id.img_user_head, "field 'imgUserHead' and method 'onClick'");
    target.imgUserHead = Utils.castView(view, R.id.img_user_head, "field 'imgUserHead'", ImageView.class);
    viewImgUserHead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.txtUserName = Utils.findRequiredViewAsType(source, R.id.txt_user_name, "field 'txtUserName'", TextView.class);
    target.txtUserSubject = Utils.findRequiredViewAsType(source, R.id.txt_user_subject, "field 'txtUserSubject'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_follow, "field 'btnFollow' and method 'onClick'");
    target.btnFollow = Utils.castView(view, R.id.btn_follow, "field 'btnFollow'", CheckedTextView.class);
    viewBtnFollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_contact, "field 'btnContact' and method 'onClick'");
    target.btnContact = Utils.castView(view, R.id.btn_contact, "field 'btnContact'", TextView.class);
    viewBtnContact = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The date selection view gets no listener here; any interaction with it is handled by the
    // view or the activity itself.
    target.viewSelectDatetime = Utils.findRequiredViewAsType(source, R.id.view_select_datetime, "field 'viewSelectDatetime'", ActivityDetailBookDateSelectionView.class);
    view = Utils.findRequiredView(source, R.id.btn_addr, "field 'btnAddr' and method 'onClick'");
    target.btnAddr = Utils.castView(view, R.id.btn_addr, "field 'btnAddr'", TextView.class);
    viewBtnAddr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.iconPrice = Utils.findRequiredViewAsType(source, R.id.icon_price, "field 'iconPrice'", ImageView.class);
    target.txtPriceUnit = Utils.findRequiredViewAsType(source, R.id.txt_price_unit, "field 'txtPriceUnit'", TextView.class);
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txt_price, "field 'txtPrice'", TextView.class);
    target.txtBookCount = Utils.findRequiredViewAsType(source, R.id.txt_book_count, "field 'txtBookCount'", TextView.class);
    // The booking-user grid takes item clicks rather than plain clicks, so its description names
    // onBookUserClick instead of onClick.
    view = Utils.findRequiredView(source, R.id.list_book_user, "field 'listBookUser' and method 'onBookUserClick'");
    target.listBookUser = Utils.castView(view, R.id.list_book_user, "field 'listBookUser'", GridView.class);
    viewListBookUser = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // All four arguments are passed through unchanged, so the activity gets the tapped
        // position and row id as the adapter reports them.
        target.onBookUserClick(parent, itemView, position, id);
      }
    });
    // The scroll view gets no listener; the go-to-top button below is just another onClick target.
    target.svContent = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'svContent'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.btn_goto_top, "field 'btnGotoTop' and method 'onClick'");
    target.btnGotoTop = Utils.castView(view, R.id.btn_goto_top, "field 'btnGotoTop'", ImageView.class);
    viewBtnGotoTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.txtScanNum = Utils.findRequiredViewAsType(source, R.id.txt_scan_num, "field 'txtScanNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_review, "field 'btnReview' and method 'onClick'");
    target.btnReview = Utils.castView(view, R.id.btn_review, "field 'btnReview'", TextView.class);
    viewBtnReview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_book, "field 'btnBook' and method 'onClick'");
    target.btnBook = Utils.castView(view, R.id.btn_book, "field 'btnBook'", TextView.class);
    viewBtnBook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.layHint = Utils.findRequiredViewAsType(source, R.id.lay_hint, "field 'layHint'", LinearLayout.class);
    target.headReview = Utils.findRequiredViewAsType(source, R.id.head_review, "field 'headReview'", TextView.class);
    target.listReview = Utils.findRequiredViewAsType(source, R.id.list_review, "field 'listReview'", InScrollListView.class);
    view = Utils.findRequiredView(source, R.id.btn_more_review, "field 'btnMoreReview' and method 'onClick'");
    target.btnMoreReview = Utils.castView(view, R.id.btn_more_review, "field 'btnMoreReview'", TextView.class);
    viewBtnMoreReview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.layReview = Utils.findRequiredViewAsType(source, R.id.lay_review, "field 'layReview'", LinearLayout.class);
    target.headRecommend = Utils.findRequiredViewAsType(source, R.id.head_recommend, "field 'headRecommend'", TextView.class);
    target.listRecommend = Utils.findRequiredViewAsType(source, R.id.list_recommend, "field 'listRecommend'", InScrollGridView.class);
    target.layRecommend = Utils.findRequiredViewAsType(source, R.id.lay_recommend, "field 'layRecommend'", LinearLayout.class);
    target.civReview = Utils.findRequiredViewAsType(source, R.id.civ_review, "field 'civReview'", CommonInputViewWithEmoji.class);
    // The highlight web view is bound under a description whose field name differs from its id,
    // webview_highlight versus wvHighLight.
    target.wvHighLight = Utils.findRequiredViewAsType(source, R.id.webview_highlight, "field 'wvHighLight'", AbstractWebView.class);
    // This view is taken as a plain View with no cast, so any view class at that id is accepted.
    target.line_book_count = Utils.findRequiredView(source, R.id.line_book_count, "field 'line_book_count'");
  }

  /**
   * Runs in a fixed order: guard against a repeat call, clear the activity's view fields, detach
   * every listener, then drop the target.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind, or one after a failed construction has left target set, behaves
    // differently. The first throws here; the second reaches the listener removal and can fail on
    // a private field that was never assigned.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Setting every field to null lets the activity drop its references to the old view tree, and
    // any later use of those fields fails fast with a null instead of touching a detached view.
    target.tvTitle = null;
    target.toolbar = null;
    target.txtTimeHint = null;
    target.layBottomBar = null;
    target.imgBanner = null;
    target.txtTitle = null;
    target.btnCollect = null;
    target.listDesc = null;
    target.iconMenu = null;
    target.listMenu = null;
    target.listMenuImage = null;
    target.titleBookhint = null;
    target.listBookhint = null;
    target.imgUserHead = null;
    target.txtUserName = null;
    target.txtUserSubject = null;
    target.btnFollow = null;
    target.btnContact = null;
    target.viewSelectDatetime = null;
    target.btnAddr = null;
    target.iconPrice = null;
    target.txtPriceUnit = null;
    target.txtPrice = null;
    target.txtBookCount = null;
    target.listBookUser = null;
    target.svContent = null;
    target.btnGotoTop = null;
    target.txtScanNum = null;
    target.btnReview = null;
    target.btnBook = null;
    target.layHint = null;
    target.headReview = null;
    target.listReview = null;
    target.btnMoreReview = null;
    target.layReview = null;
    target.headRecommend = null;
    target.listRecommend = null;
    target.layRecommend = null;
    target.civReview = null;
    target.wvHighLight = null;
    target.line_book_count = null;

    // Removing the listeners matters because each anonymous listener captures target. While a view
    // still holds one, the view keeps the activity reachable even after these fields are cleared.
    viewBtnCollect.setOnClickListener(null);
    viewBtnCollect = null;
    viewImgUserHead.setOnClickListener(null);
    viewImgUserHead = null;
    viewBtnFollow.setOnClickListener(null);
    viewBtnFollow = null;
    viewBtnContact.setOnClickListener(null);
    viewBtnContact = null;
    viewBtnAddr.setOnClickListener(null);
    viewBtnAddr = null;
    ((AdapterView<?>) viewListBookUser).setOnItemClickListener(null);
    viewListBookUser = null;
    viewBtnGotoTop.setOnClickListener(null);
    viewBtnGotoTop = null;
    viewBtnReview.setOnClickListener(null);
    viewBtnReview = null;
    viewBtnBook.setOnClickListener(null);
    viewBtnBook = null;
    viewBtnMoreReview.setOnClickListener(null);
    viewBtnMoreReview = null;

    // Cleared last so that a repeated call fails at the guard above instead of running the null
    // assignments and listener removals again.
    this.target = null;
  }
}
