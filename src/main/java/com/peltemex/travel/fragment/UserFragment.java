/*
 * Drives the user page: a header with avatar, name and occupation taken from the stored
 * BindUserModel, a menu row built from the first button group, and the remaining groups handed to
 * GroupsView. reloadUser rebuilds header and menu, while refreshUser only redraws the header.
 * onShow2 and onHide track visibility, and a pending refresh or a changed login triggers
 * reloadUser on the next show. Result codes from getCallback set that refresh flag, adjust the
 * third tab count or recompute the message badge, which is pushed to MainActivity through
 * refreshNewBadge. A drawer hint dialog points at the message item while a stored config string
 * says it has not been shown.
 */
package com.peltemex.travel.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltemex.core.utils.AnalyticsHelper;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.core.utils.SPHelper;
import com.peltemex.core.utils.ViewUtils;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.account.activity.AccountInfoActivity;
import com.peltemex.travel.activity.MainActivity;
import com.peltemex.travel.callback.BundleCallback;
import com.peltemex.travel.callback.IntentCallback;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.database.TravelDbHelper;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.ButtonItem;
import com.peltemex.travel.model.GroupModel;
import com.peltemex.travel.utils.ColorUtils;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.HLInnerLinkManager;
import com.peltemex.travel.utils.TravelNavigator;
import com.peltemex.travel.view.GroupItemView;
import com.peltemex.travel.view.GroupsView;

import java.util.ArrayList;

public class UserFragment extends BaseFragment implements View.OnClickListener {
  private ImageView avatarView;
  private TextView nameView;
  private TextView occupationView;
  private LinearLayout menuLayout;
  private GroupsView groupsView;

  /**
   * Snapshot of the stored user as of the last reload or refresh; isLoginChanged compares it with
   * the stored state.
   */
  private BindUserModel bindUser;

  /**
   * visible is set by onShow2 and cleared by onHide. needsRefresh is set by result codes 201 and
   * 202; if set while hidden it survives until the next onShow2, which reloads.
   */
  private boolean visible;
  private boolean needsRefresh;
  /**
   * Handles the delayed message from onShow2 and shows the hint only if the page is still visible
   * when it fires; returning false lets the Handler's own handleMessage run as well.
   */
  private Handler messageHandler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      if (visible) {
        showMessageHintView();
      }
      return false;
    }
  });

  private void initViews(View view) {
    menuLayout = (LinearLayout) view.findViewById(R.id.ll_menu);
    avatarView = (ImageView) view.findViewById(R.id.img_user_head);

    ImageView diamondBgView = (ImageView) view.findViewById(R.id.iv_bg);
    // The background height is 11/15 of the screen width minus 64 dp, e.g. a 1080 px screen with
    // 64 dp as 192 px gives 888, and 888 * 11 / 15 = 651 px after integer division.
    int diamentSize = DialogUtils.getScreenWidth(getHostActivity()) - DialogUtils.dpToPx
        (getHostActivity(), 64.0F);
    int diamentBgHeight = diamentSize * 11 / 15;
    RelativeLayout.LayoutParams diamentBgParams = (RelativeLayout.LayoutParams) diamondBgView
        .getLayoutParams();
    diamentBgParams.height = diamentBgHeight;

    avatarView.setOnClickListener(this);
    nameView = (TextView) view.findViewById(R.id.tv_user_name);
    nameView.setOnClickListener(this);
    occupationView = (TextView) view.findViewById(R.id.tv_user_occupation);
    groupsView = (GroupsView) view.findViewById(R.id.groups_view);
  }

  private void showDrawerHint(final LinearLayout drawerMenu) {
    // The dialog is full width, pinned to the top with a 0.7 dim; any touch on its content cancels
    // it, and so does a touch outside.
    final Dialog dialog = new Dialog(getHostActivity(), R.style.transparent_dialog);
    dialog.getWindow().setDimAmount(0.7f);
    View dialogView = LayoutInflater.from(getHostActivity()).inflate(R.layout
        .dialog_drawer_force_hint, null);
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);
    dialog.setContentView(dialogView, layoutParams);
    dialogView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (dialog.isShowing()) {
          dialog.cancel();
        }
        return true;
      }
    });
    dialog.setCanceledOnTouchOutside(true);
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialogInterface) {
        ImageView topArrow = (ImageView) dialog.findViewById(R.id.img_top);
        ImageView bottomArrow = (ImageView) dialog.findViewById(R.id.img_bottom);

        // The bottom arrow image is replaced by a snapshot of the message item from its drawing
        // cache, so the item's current look is drawn inside the dialog.
        drawerMenu.setDrawingCacheEnabled(true);
        bottomArrow.setImageBitmap(drawerMenu.getDrawingCache());
        // The horizontal offset is one fifth of the screen width plus 15 dp, e.g. 1080 / 5 = 216
        // plus 45 px at density 3 gives 261.
        int groupItemWidth = DialogUtils.getScreenWidth(getContext()) / 5;

        int topArrowHeight = topArrow.getMeasuredHeight();
        int marginLeft = groupItemWidth + DialogUtils.dpToPx(getHostActivity(),
            15.0F);
        // The item's vertical centre is the sum of groupsView.getTop() and the item's getTop()
        // plus half its height; the margin then subtracts 20 dp and the status content height, and
        // the top arrow sits its own measured height above the snapshot.
        int menuTop = groupsView.getTop() + drawerMenu.getTop();
        int menuCenter = menuTop + drawerMenu.getHeight() / 2;
        int marginTop = menuCenter - DialogUtils.dpToPx(getHostActivity(),
            20.0F) - getResources().getDimensionPixelSize(R.dimen.status_content_height);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bottomArrow.getLayoutParams();

        params.leftMargin = marginLeft;
        params.topMargin = marginTop;
        bottomArrow.setLayoutParams(params);

        params = (FrameLayout.LayoutParams) topArrow.getLayoutParams();

        params.leftMargin = marginLeft;
        params.topMargin = marginTop - topArrowHeight;
        topArrow.setLayoutParams(params);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.TOP;
        lp.width = DialogUtils.getScreenWidth(getHostActivity());
        dialog.getWindow().setAttributes(lp);
      }
    });
    // The flag is stored right after show() rather than on dismissal, so the hint counts as shown
    // even if the dialog is never touched.
    dialog.show();
    // remember the version the hint was shown for, so it appears only once per version
    SPHelper.setString(Constants.ConfigKeys.configTravel, "FIELD_MESSAGE_HINT_SHOW", "2.2.3");
  }

  /**
   * False while no user has been loaded; otherwise true when the stored login state or stored user
   * id differs from the snapshot.
   */
  private boolean isLoginChanged() {
    return bindUser != null && (BindUserModel.getStoreLoginState() != bindUser.getLoginState()
        || !bindUser.getUserid().equals(BindUserModel.getStoredUserId()));
  }

  /**
   * Full reload: also rebuilds the menu and refreshes MainActivity's badge, whereas refreshUser
   * below only redraws the header.
   */
  private void reloadUser() {
    bindUser = BindUserModel.getStoredBindUser();
    refreshMainActivity();
    updateMenu();
    updateUserInfo();
  }

  private void refreshUser() {
    bindUser = BindUserModel.getStoredBindUser();
    updateUserInfo();
  }

  private void updateUserInfo() {
    int avatarSize = getResources().getDimensionPixelSize(R.dimen.img_size_70);
    if (bindUser != null) {
      // Login state 100 takes the placeholder branch: default photo, the unlogin string, a right
      // arrow and occupation hidden. Any other state shows the stored profile.
      if (bindUser.getLoginState() == 100) {
        occupationView.setVisibility(View.GONE);
        avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
        avatarView.setImageResource(R.drawable.user_default_photo);
        nameView.setText(getString(R.string.unlogin));
        nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sanjiao_right, 0);
      } else {
        ImageLoaderUtils.displayAvatar(avatarView, bindUser.getPhoto(), avatarSize);
        String name = bindUser.getNickname();
        if (TextUtils.isEmpty(name)) {
          // no nickname: show the phone number with its middle digits masked
          String mobileNum = bindUser.getPhone();
          // Only numbers longer than 7 characters are masked, e.g. 12345678901 becomes
          // 123****8901; a shorter number leaves the empty nickname in place.
          if (mobileNum != null && mobileNum.length() > 7) {
            name = mobileNum.substring(0, 3) + "****" + mobileNum.substring(7);
          }
        }
        nameView.setText(name);
        ColorUtils.applyVipStyle(nameView, bindUser.getVip());
        // occupationView is only ever made visible here; the state-100 branch is the one place
        // that hides it.
        if (!TextUtils.isEmpty(bindUser.getOccupation())) {
          occupationView.setVisibility(View.VISIBLE);
          occupationView.setText(bindUser.getOccupation());
        }
        nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      }
    }
  }

  /**
   * Nothing changes when there is no user, no group list or an empty group list.
   */
  private void updateMenu() {
    if (bindUser == null || bindUser.getGroups() == null) {
      return;
    }
    ArrayList<GroupModel> groups = new ArrayList<>(bindUser.getGroups());
    if (groups.size() <= 0) {
      return;
    }
    int iconSize = getResources().getDimensionPixelSize(R.dimen.img_size_24);
    int oldChildCount = menuLayout.getChildCount();
    // The first group fills menuLayout and the rest go to groupsView; the stored user's list is
    // left whole.
    GroupModel groupModel = groups.remove(0);
    if (groupModel.getButtons() != null) {
      final int newChildCount = groupModel.getButtons().size();
      if (newChildCount == 0) {
        menuLayout.setVisibility(View.GONE);
      } else {
        menuLayout.setVisibility(View.VISIBLE);
      }
      // The row count is brought to the button count: extra rows are removed from the front and
      // missing rows are inflated at the end, e.g. 5 rows for 3 buttons drops two, and 2 rows for
      // 4 buttons adds two. With 0 buttons the menu is hidden and its old rows are kept.
      if (newChildCount < oldChildCount && newChildCount > 0) {
        for (int i = 0; i < oldChildCount - newChildCount; i++) {
          menuLayout.removeViewAt(0);
        }
      } else if (newChildCount > oldChildCount) {
        LayoutInflater inflater = LayoutInflater.from(getHostActivity());
        for (int i = 0; i < newChildCount - oldChildCount; i++) {
          View content = inflater.inflate(R.layout.item_user_fragment_menu, menuLayout, false);
          menuLayout.addView(content);
        }
      }
    }
    // A null button list leaves the menu rows untouched.
    for (int i = 0; groupModel.getButtons() != null && i < groupModel.getButtons().size(); i++) {
      // Row i is rebound to button i on every call, so reused rows get fresh text, icon size,
      // image and click handler.
      RelativeLayout contentView = (RelativeLayout) menuLayout.getChildAt(i);
      ImageView iconImgView = (ImageView) contentView.findViewById(R.id.iv_icon);
      TextView titleView = (TextView) contentView.findViewById(R.id.tv_title);
      final ImageView newCountView = (ImageView) contentView.findViewById(R.id.iv_new);
      final ButtonItem buttonItem = groupModel.getButtons().get(i);
      // The new marker shows only when the button's count is exactly "new", the same value
      // setMessageBadge writes.
      ViewUtils.setVisible(newCountView, "new".equals(buttonItem.getCount()));
      titleView.setText(buttonItem.getTitle());
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconImgView
          .getLayoutParams();
      if (params != null) {
        params.width = iconSize;
        params.height = iconSize;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        iconImgView.setLayoutParams(params);
      }
      ImageLoaderUtils.displayCachedImage(buttonItem.getIcon(), iconImgView);
      contentView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The first click on a marked row hides the marker, clears the model's count and
          // refreshes MainActivity so its badge recomputes; the button's link is then opened from
          // requireLogin's callback.
          if (newCountView.isShown()) {
            newCountView.setVisibility(View.GONE);
            buttonItem.setCount("");
            refreshMainActivity();
          }
          TravelNavigator.requireLogin(MainApplication.getCurrentActivity(),
              BindUserModel.getStoredUserId(), new IntentCallback() {
                @Override
                public void onActivityResult(boolean ok, Intent data) {
                  HLInnerLinkManager.getInstance().handleLink(buttonItem.getClickUrl());
                }
              });
        }
      });
    }
    // The remaining groups are bound only when there are any; otherwise groupsView keeps what it
    // showed before.
    if (groups.size() > 0) {
      groupsView.bindGroups(groups);
    }
  }

  private void showMessageHintView() {
    // Nothing is shown until groupsView has a message item.
    GroupItemView messageItemView = groupsView.getMessageItemView();
    if (messageItemView != null) {
      showDrawerHint(messageItemView);
    }
  }

  @Override
  public BundleCallback getCallback() {
    return new BundleCallback() {
      @Override
      public void onBundleResult(int resultCode, Bundle resultData) {
        // Codes 201 and 202 mark a reload and run onShow2 at once when the page is visible;
        // otherwise the reload waits for the next onShow2. 206 only refreshes MainActivity, and
        // the six codes listed next recompute the badges.
        switch (resultCode) {
          case 201:
          case 202:
            needsRefresh = true;
            if (visible) {
              onShow2();
            }
            break;
          case 206:
            refreshMainActivity();
            break;
          case 151:
          case 154:
          case 155:
          case 164:
          case 357:
          case 358:
            refreshBadges();
            break;
          case 355:
            // 355 adds the bundle's new count to the third tab count, e.g. 2 stored plus 3 in the
            // bundle stores 5; without a bundle the count is unchanged. 356 resets it to 0, and
            // both then recompute the badges.
            int count = MainApplication.getThirdTabIndex();
            if (resultData != null) {
              count += resultData.getInt(Constants.IntentExtras.extraNewDynamicCount, 0);
              MainApplication.setThirdTabIndex(count);
            }
            refreshBadges();
            break;
          case 356:
            MainApplication.setThirdTabIndex(0);
            refreshBadges();
            break;
        }
      }
    };
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
      savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_user, container, false);
    initViews(view);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Builds header and menu from the stored user on creation; later changes come through onShow2
    // and onActivityResult.
    reloadUser();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request 111 comes from openAccountInfo. RESULT_OK redraws only the header, result 1
    // (Activity.RESULT_FIRST_USER) reloads the whole page, and any other result is ignored.
    if (requestCode == 111) {
      switch (resultCode) {
        case Activity.RESULT_OK:
          refreshUser();
          break;
        case 1:
          reloadUser();
          break;
      }
    }
  }

  @Override
  public void onClick(View v) {
    // The avatar and the name both open the account page.
    switch (v.getId()) {
      case R.id.img_user_head:
      case R.id.tv_user_name:
        AnalyticsHelper.logEvent("android.personal.userinfo.open");
        openAccountInfo();
        break;
    }
  }

  private void openAccountInfo() {
    // With stored login state 100 the login screen opens first, with request 2000, and the account
    // page starts from its callback; otherwise the account page opens directly. Both paths use
    // request 111.
    if (BindUserModel.getStoreLoginState() == 100) {
      TravelNavigator.openLoginWithCallback(MainApplication.getCurrentActivity(), 2000,
          new IntentCallback() {
        @Override
        public void onActivityResult(boolean ok, Intent data) {
          AnalyticsHelper.logEvent("android.personal.userinfo.open");
          startActivityForResult(new Intent(getHostActivity(), AccountInfoActivity.class), 111);
        }
      });
    } else {
      AnalyticsHelper.logEvent("android.personal.userinfo.open");
      startActivityForResult(new Intent(getHostActivity(), AccountInfoActivity.class), 111);
    }
  }

  public void onShow2() {
    visible = true;
    // The hint is scheduled only while the stored flag differs from the string showDrawerHint
    // writes, and it fires after 200 ms; an onHide in between keeps it from showing, because the
    // handler checks visible.
    boolean shouldShowHint = !TextUtils.equals(SPHelper.getString(Constants.ConfigKeys.configTravel,
        "FIELD_MESSAGE_HINT_SHOW"), "2.2.3");
    if (shouldShowHint) {
      messageHandler.sendMessageDelayed(messageHandler.obtainMessage(), 200L);
    }
    // reloadUser runs on a pending refresh or a changed login; the badges are recomputed on every
    // show.
    if (needsRefresh || isLoginChanged()) {
      reloadUser();
    }
    refreshBadges();
  }

  /**
   * Returns early before the view exists. Otherwise it keeps the badge view and the item's count
   * in step: "new" when shown, empty otherwise.
   */
  public void setMessageBadge(boolean visible) {
    if (groupsView == null) {
      return;
    }
    GroupItemView messageItemView = groupsView.getMessageItemView();
    if (messageItemView != null) {
      ViewUtils.setVisible(messageItemView.newBadgeView, visible);
    }
    ButtonItem messageItem = groupsView.getMessageItem();
    if (messageItem != null) {
      messageItem.setCount(visible ? "new" : "");
    }
  }

  /**
   * Clearing needsRefresh here means a reload requested while visible does not carry over; only
   * one that arrives while hidden triggers a reload on the next show.
   */
  public void onHide() {
    visible = false;
    needsRefresh = false;
  }

  public void refreshBadges() {
    int dynamicUnreadCount = TravelDbHelper.getInstance().queryUnreadCount(
        BindUserModel.getStoredUserId());
    // The database unread count plus the two tab counts is capped at 99, e.g. 80 + 15 + 10 = 105
    // becomes 99. The badge shows when that sum or the third tab count is above 0, e.g. a sum of 0
    // with a third tab count of 2 still shows it. MainActivity is refreshed afterwards in every
    // case.
    int count = dynamicUnreadCount + MainApplication.getTabIndex() + MainApplication.getSubTabIndex();
    if (count > 99) {
      count = 99;
    }
    int thirdTabCount = MainApplication.getThirdTabIndex();
    if (count <= 0 && thirdTabCount <= 0) {
      setMessageBadge(false);
    } else {
      setMessageBadge(true);
    }
    refreshMainActivity();
  }

  /**
   * Does nothing when the host is not a MainActivity, including when the fragment is detached and
   * getActivity() returns null.
   */
  private void refreshMainActivity() {
    FragmentActivity activity = getActivity();
    if (activity instanceof MainActivity) {
      ((MainActivity) activity).refreshNewBadge();
    }
  }
}
