/*
 * Connects the views of ActivityDetailActivity's layout to its fields and routes their taps to its
 * handler methods. bind looks up each id in source through the finder and casts the view to the
 * field's type. It assigns the view to the target and, for views with a handler, attaches a
 * listener that calls the matching method on the target. unbind nulls the same fields afterwards.
 * bind must run before the activity touches any of these fields, because nothing else in the
 * activity assigns them.
 */
package com.peltemex.travel.discovery.activity;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.peltemex.travel.R;

/**
 * Typed on T so the same binder serves ActivityDetailActivity and its subclasses. It writes the
 * target's fields directly, so each bound field must be visible from this package, and the
 * activity declares them without private.
 */
public class ActivityDetailActivity$$ViewBinder<T extends ActivityDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup here is required: an id absent from the view tree under source makes
   * findRequiredView throw, with the quoted description naming the field. The layout must
   * therefore be inflated, and contain every id below, before bind is called.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The found view is kept in view and reused for both the field and the listener, so the field
    // and the click target are always the same view object.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btn_back' and method 'back'");
    target.btn_back = finder.castView(view, R.id.btn_back, "field 'btn_back'");
    // DebouncingOnClickListener drops a further click that arrives before the main thread has
    // re-enabled clicks. For example, a fast double tap on back calls back() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_share, "field 'btn_share' and method 'share'");
    target.btn_share = finder.castView(view, R.id.btn_share, "field 'btn_share'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    // Views without a handler are found and cast in one expression. castView throws with the
    // description when the view in the layout is not of the field's type, for example if
    // sv_content were not a ScrollView.
    target.sv_content = finder.castView(finder.findRequiredView(source, R.id.sv_content, "field 'sv_content'"), R.id.sv_content, "field 'sv_content'");
    target.rl_image_wall = finder.castView(finder.findRequiredView(source, R.id.rl_image_wall, "field 'rl_image_wall'"), R.id.rl_image_wall, "field 'rl_image_wall'");
    target.cb_images = finder.castView(finder.findRequiredView(source, R.id.cb_images, "field 'cb_images'"), R.id.cb_images, "field 'cb_images'");
    // Only the click is wired here. The checked state of btn_collect is set by the activity, not
    // by the binder.
    view = finder.findRequiredView(source, R.id.btn_collect, "field 'btn_collect' and method 'onCollect'");
    target.btn_collect = finder.castView(view, R.id.btn_collect, "field 'btn_collect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCollect();
      }
    });
    target.tv_activity_name = finder.castView(finder.findRequiredView(source, R.id.tv_activity_name, "field 'tv_activity_name'"), R.id.tv_activity_name, "field 'tv_activity_name'");
    target.list_activity_tag = finder.castView(finder.findRequiredView(source, R.id.list_activity_tag, "field 'list_activity_tag'"), R.id.list_activity_tag, "field 'list_activity_tag'");
    target.tv_scan_num = finder.castView(finder.findRequiredView(source, R.id.tv_scan_num, "field 'tv_scan_num'"), R.id.tv_scan_num, "field 'tv_scan_num'");
    target.tv_book_num = finder.castView(finder.findRequiredView(source, R.id.tv_book_num, "field 'tv_book_num'"), R.id.tv_book_num, "field 'tv_book_num'");
    // list_book_user gets an item-click listener rather than a click listener. The view is cast to
    // AdapterView, so this id must be an AdapterView in the layout. The parent, view, position and
    // id are passed to onBookUserClick unchanged.
    view = finder.findRequiredView(source, R.id.list_book_user, "field 'list_book_user' and method 'onBookUserClick'");
    target.list_book_user = finder.castView(view, R.id.list_book_user, "field 'list_book_user'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onBookUserClick(p0, p1, p2, p3);
      }
    });
    view = finder.findRequiredView(source, R.id.lay_map, "field 'lay_map' and method 'scanMap'");
    target.lay_map = finder.castView(view, R.id.lay_map, "field 'lay_map'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scanMap();
      }
    });
    target.tv_activity_address = finder.castView(finder.findRequiredView(source, R.id.tv_activity_address, "field 'tv_activity_address'"), R.id.tv_activity_address, "field 'tv_activity_address'");
    target.btn_follow_host = finder.castView(finder.findRequiredView(source, R.id.btn_follow_host, "field 'btn_follow_host'"), R.id.btn_follow_host, "field 'btn_follow_host'");
    // The listener goes on the lay_follow_host container, while btn_follow_host above gets only a
    // field. A tap anywhere in the container reaches followAction.
    view = finder.findRequiredView(source, R.id.lay_follow_host, "field 'lay_follow_host' and method 'followAction'");
    target.lay_follow_host = finder.castView(view, R.id.lay_follow_host, "field 'lay_follow_host'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.followAction();
      }
    });
    view = finder.findRequiredView(source, R.id.img_host, "field 'img_host' and method 'scanHostDetail'");
    target.img_host = finder.castView(view, R.id.img_host, "field 'img_host'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scanHostDetail();
      }
    });
    // btn_call_host is declared as a plain View, so no castView step is needed. The same found
    // view is assigned to the field and to view in one chain, then given the contactAction
    // listener.
    target.btn_call_host = view = finder.findRequiredView(source, R.id.btn_call_host, "field 'btn_call_host' and method 'contactAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.contactAction();
      }
    });
    target.tv_host_name = finder.castView(finder.findRequiredView(source, R.id.tv_host_name, "field 'tv_host_name'"), R.id.tv_host_name, "field 'tv_host_name'");
    // The divider fields are plain Views, assigned straight from findRequiredView without a cast.
    // lay_bottom_bar below is handled the same way.
    target.divider_host_desc = finder.findRequiredView(source, R.id.divider_host_desc, "field 'divider_host_desc'");
    target.tv_host_desc = finder.castView(finder.findRequiredView(source, R.id.tv_host_desc, "field 'tv_host_desc'"), R.id.tv_host_desc, "field 'tv_host_desc'");
    target.divider_activity_desc = finder.findRequiredView(source, R.id.divider_activity_desc, "field 'divider_activity_desc'");
    target.list_activity_desc = finder.castView(finder.findRequiredView(source, R.id.list_activity_desc, "field 'list_activity_desc'"), R.id.list_activity_desc, "field 'list_activity_desc'");
    target.list_menu = finder.castView(finder.findRequiredView(source, R.id.list_menu, "field 'list_menu'"), R.id.list_menu, "field 'list_menu'");
    target.list_menu_image = finder.castView(finder.findRequiredView(source, R.id.list_menu_image, "field 'list_menu_image'"), R.id.list_menu_image, "field 'list_menu_image'");
    target.lay_review = finder.castView(finder.findRequiredView(source, R.id.lay_review, "field 'lay_review'"), R.id.lay_review, "field 'lay_review'");
    target.rb_review = finder.castView(finder.findRequiredView(source, R.id.rb_review, "field 'rb_review'"), R.id.rb_review, "field 'rb_review'");
    target.tv_host_extra = finder.castView(finder.findRequiredView(source, R.id.tv_host_extra, "field 'tv_host_extra'"), R.id.tv_host_extra, "field 'tv_host_extra'");
    target.tv_review_num = finder.castView(finder.findRequiredView(source, R.id.tv_review_num, "field 'tv_review_num'"), R.id.tv_review_num, "field 'tv_review_num'");
    target.list_host_review = finder.castView(finder.findRequiredView(source, R.id.list_host_review, "field 'list_host_review'"), R.id.list_host_review, "field 'list_host_review'");
    view = finder.findRequiredView(source, R.id.btn_query_review, "field 'btn_query_review' and method 'queryAllReview'");
    target.btn_query_review = finder.castView(view, R.id.btn_query_review, "field 'btn_query_review'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.queryAllReview();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_goto_top, "field 'btn_goto_top' and method 'gotoTop'");
    target.btn_goto_top = finder.castView(view, R.id.btn_goto_top, "field 'btn_goto_top'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoTop();
      }
    });
    target.tv_price = finder.castView(finder.findRequiredView(source, R.id.tv_price, "field 'tv_price'"), R.id.tv_price, "field 'tv_price'");
    // view_book is cast to its own field type before the listener is attached, so bookAction runs
    // for taps anywhere on that custom booking view.
    view = finder.findRequiredView(source, R.id.view_book, "field 'view_book' and method 'bookAction'");
    target.view_book = finder.castView(view, R.id.view_book, "field 'view_book'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bookAction();
      }
    });
    target.lay_book_hint = finder.castView(finder.findRequiredView(source, R.id.lay_book_hint, "field 'lay_book_hint'"), R.id.lay_book_hint, "field 'lay_book_hint'");
    target.list_bookhint = finder.castView(finder.findRequiredView(source, R.id.list_bookhint, "field 'list_bookhint'"), R.id.list_bookhint, "field 'list_bookhint'");
    view = finder.findRequiredView(source, R.id.btn_query_bookhint, "field 'btn_query_bookhint' and method 'scanBookHint'");
    target.btn_query_bookhint = finder.castView(view, R.id.btn_query_bookhint, "field 'btn_query_bookhint'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scanBookHint();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_desk_book, "field 'btn_desk_book' and method 'bookDesk'");
    target.btn_desk_book = finder.castView(view, R.id.btn_desk_book, "field 'btn_desk_book'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bookDesk();
      }
    });
    target.lay_bottom_bar = finder.findRequiredView(source, R.id.lay_bottom_bar, "field 'lay_bottom_bar'");
    target.view_select_datetime = finder.castView(finder.findRequiredView(source, R.id.view_select_datetime, "field 'view_select_datetime'"), R.id.view_select_datetime, "field 'view_select_datetime'");
    // The field name tvTimeHint differs from the id tv_time_hint. The descriptions quote the field
    // name, so a lookup or cast failure names the Java field rather than the id.
    target.tvTimeHint = finder.castView(finder.findRequiredView(source, R.id.tv_time_hint, "field 'tvTimeHint'"), R.id.tv_time_hint, "field 'tvTimeHint'");
  }

  /**
   * Clears the same set of fields that bind assigned, so the target stops holding the views. A
   * field added to bind but not here would stay referenced after unbind. The click and item-click
   * listeners set on the views are not removed here.
   */
  @Override public void unbind(T target) {
    target.btn_back = null;
    target.btn_share = null;
    target.sv_content = null;
    target.rl_image_wall = null;
    target.cb_images = null;
    target.btn_collect = null;
    target.tv_activity_name = null;
    target.list_activity_tag = null;
    target.tv_scan_num = null;
    target.tv_book_num = null;
    target.list_book_user = null;
    target.lay_map = null;
    target.tv_activity_address = null;
    target.btn_follow_host = null;
    target.lay_follow_host = null;
    target.img_host = null;
    target.btn_call_host = null;
    target.tv_host_name = null;
    target.divider_host_desc = null;
    target.tv_host_desc = null;
    target.divider_activity_desc = null;
    target.list_activity_desc = null;
    target.list_menu = null;
    target.list_menu_image = null;
    target.lay_review = null;
    target.rb_review = null;
    target.tv_host_extra = null;
    target.tv_review_num = null;
    target.list_host_review = null;
    target.btn_query_review = null;
    target.btn_goto_top = null;
    target.tv_price = null;
    target.view_book = null;
    target.lay_book_hint = null;
    target.list_bookhint = null;
    target.btn_query_bookhint = null;
    target.btn_desk_book = null;
    target.lay_bottom_bar = null;
    target.view_select_datetime = null;
    target.tvTimeHint = null;
  }
}
