/*
 * Builds the account screen from the stored bound user: refreshViews fills the avatar, the
 * nickname and the rows that a guest, a user or a seller may see, and keeps that user in bindUser.
 * Row clicks go through AccountClickListener to static helpers. Each helper either opens its
 * target screen or first sends the user to InnerLoginActivity with a request code.
 * onActivityResult then refreshes and, after a successful login, continues to the screen the login
 * stood in front of. dispatchTouch stretches the header while the page is pulled down at the top
 * and snaps it back on release. The credits row reloads the user with a "login_by_ua" request,
 * whose listener stores the result and repaints.
 */
package com.peltemex.travel.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.activity.AccountSafeActivity;
import com.peltemex.travel.activity.ApplyForHostIntroduceActivity;
import com.peltemex.travel.activity.FanlistActivity;
import com.peltemex.travel.activity.FollowListActivity;
import com.peltemex.travel.activity.MyOrderListActivity;
import com.peltemex.travel.account.view.ScrollViewWithScrollListener;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.common.base.Presenter;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.parser.BindUserResponseParser;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.core.utils.ImageLoaderUtils;

public class AccountActivity extends BaseActivity implements ScrollViewWithScrollListener.ScrollListener {

    /**
     * Request codes tell onActivityResult what to do next: 0 only refreshes, while 1 and 2
     * continue to the info or safety screen that the login stood in front of.
     */
    private static final int REQUEST_CODE_FROM_AVATAR = 0;
    private static final int REQUEST_CODE_LOGIN_ACCOUNT = 1;
    private static final int REQUEST_CODE_WRITE_PASSWORD = 2;

    View headerView;
    /**
     * Resting header height in pixels, from the header_height_account dimension; the pull gesture
     * grows the header from this value and later restores it.
     */
    int headerHeight;
    private ScrollViewWithScrollListener scrollView;
    private ImageView avatarView;
    private TextView nicknameView;
    private int avatarSize;
    /**
     * Snapshot taken by refreshViews; null or a guest value of 1 is treated as not logged in by
     * both refreshViews and openAccountInfo.
     */
    BindUserModel bindUser;

    /**
     * The presenter keeps no reference to the activity and no state, so all work stays in this
     * class.
     */
    public final Presenter createPresenter() {
        return new AccountPresenter(this);
    }

    /**
     * One listener serves every clickable view and tells them apart by id; it is created with the
     * activity, so it already exists when onCreate attaches it.
     */
    private View.OnClickListener clickListener = new AccountClickListener(this);

    /**
     * Y of the last ACTION_DOWN, the origin from which a pull is measured.
     */
    private float touchStartY = 0;
    /**
     * Only half of the finger travel becomes header growth: a 200 px drag makes the header 100 px
     * taller.
     */
    private static final float TOUCH_FACTOR = 0.5f;

    /**
     * Decides from the cached bindUser, so it reflects the last refreshViews; a guest or missing
     * user logs in first, and a RESULT_OK from that login opens the info screen from
     * onActivityResult.
     */
    static void openAccountInfo(AccountActivity activity) {
        if (activity.bindUser != null && activity.bindUser.getGuest() != 1) {
            activity.startActivityForResult(new Intent(activity, AccountInfoActivity.class),
                    REQUEST_CODE_FROM_AVATAR);
        } else {
            activity.startActivityForResult(new Intent(activity, InnerLoginActivity.class),
                    REQUEST_CODE_LOGIN_ACCOUNT);
        }
    }

    /**
     * Unlike openAccountInfo, this asks BindUserModel.isLogin rather than the cached field; after
     * a login that returns RESULT_OK, onActivityResult opens the safety screen.
     */
    static void openAccountSafe(AccountActivity activity) {
        if (BindUserModel.isLogin(activity)) {
            activity.startActivity(new Intent(activity, AccountSafeActivity.class));
        } else {
            activity.startActivityForResult(new Intent(activity, InnerLoginActivity.class),
                    REQUEST_CODE_WRITE_PASSWORD);
        }
    }

    // Runs the task only for a user with a bound phone number, otherwise asks to log in. The older
    // version's discovery task has no class in the tree; the account is reloaded in its place.
    static void startDiscoveryTask(AccountActivity activity) {
        BindUserModel storedBindUser = BindUserModel.getStoredBindUser(activity);
        // Reads the stored user afresh instead of using bindUser, so a user saved since the last
        // refresh is seen here.
        if (storedBindUser != null && !TextUtils.isEmpty(storedBindUser.getPhone())) {
            loginByUa(activity);
        } else {
            // After this login returns, the discovery task is not retried. The avatar code only
            // refreshes the views, on RESULT_CANCELED or RESULT_OK.
            activity.startActivityForResult(new Intent(activity, InnerLoginActivity.class),
                    REQUEST_CODE_FROM_AVATAR);
        }
    }

    static void openApplyForHost(AccountActivity activity) {
        Intent intent = new Intent(activity, ApplyForHostIntroduceActivity.class);
        // FLAG_ACTIVITY_NO_HISTORY keeps the introduction screen out of the back stack once the
        // user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        activity.startActivity(intent);
    }

    /**
     * Sends the "login_by_ua" request; the parsed BindUserModel reaches LoginByUaListener, which
     * saves it and repaints only when its code is 1.
     */
    static void loginByUa(AccountActivity activity) {
        TravelHttpTask<BindUserModel> task = TravelHttpTask.createInstance(activity, "login_by_ua",
                new BindUserResponseParser(), false);
        task.setOnFinishedListener(new LoginByUaListener(activity));
        task.execute();
    }

    @Override
    public final boolean dispatchTouch(MotionEvent event) {
        // Returns true only when this method changed the header on a move or a release;
        // ACTION_DOWN is just recorded and returns false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A pull counts only when the page is scrolled to the very top, the finger is
                // below where it went down, and the header is not already shorter than its resting
                // height.
                if (scrollView.getScrollY() != 0 || event.getY() <= touchStartY
                        || headerView.getHeight() < headerHeight) {
                    break;
                }
                // Example: down at y 300 and now at 500 gives a delta of 100 and a header height
                // of headerHeight + 100.
                float delta = (event.getY() - touchStartY) * TOUCH_FACTOR;
                headerView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) delta + headerHeight));
                // Clears the pressed state of the rows so the one under the finger does not stay
                // highlighted while the header is dragged.
                findViewById(R.id.btn_setting_seller).setPressed(false);
                findViewById(R.id.btn_order_seller).setPressed(false);
                findViewById(R.id.btn_order).setPressed(false);
                findViewById(R.id.btn_coupon_list).setPressed(false);
                findViewById(R.id.btn_credits).setPressed(false);
                findViewById(R.id.btn_got_people).setPressed(false);
                findViewById(R.id.btn_seller_institution).setPressed(false);
                findViewById(R.id.btn_follow).setPressed(false);
                return true;
            case MotionEvent.ACTION_UP:
                // On release, a stretched header is set back to headerHeight and the event is
                // consumed; an unstretched header lets it pass.
                if (headerView.getHeight() != headerHeight) {
                    headerView.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        findViewById(R.id.btn_menu).setOnClickListener(clickListener);
        findViewById(R.id.btn_setting_seller).setOnClickListener(clickListener);
        findViewById(R.id.btn_order_seller).setOnClickListener(clickListener);
        findViewById(R.id.btn_order).setOnClickListener(clickListener);
        findViewById(R.id.btn_coupon_list).setOnClickListener(clickListener);
        findViewById(R.id.btn_credits).setOnClickListener(clickListener);
        findViewById(R.id.btn_seller_institution).setOnClickListener(clickListener);
        findViewById(R.id.btn_got_people).setOnClickListener(clickListener);
        findViewById(R.id.btn_follow).setOnClickListener(clickListener);
        // headerHeight must be read before the pull listener is attached, because dispatchTouch
        // compares against it.
        headerHeight = getResources().getDimensionPixelSize(
                R.dimen.header_height_account);
        headerView = findViewById(R.id.header_view);
        scrollView = (ScrollViewWithScrollListener)findViewById(R.id.scrollView);
        scrollView.setScrollListener(this);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        // Avatar and nickname both start the account info flow.
        avatarView.setOnClickListener(clickListener);
        nicknameView.setOnClickListener(clickListener);
        // Paints the header and rows from the stored user before the screen is shown.
        refreshViews();
    }

    /**
     * Synchronized because it runs from onCreate, from activity results and from the request
     * listener; each call rereads the stored user and overwrites bindUser.
     */
    final synchronized void refreshViews() {
        // Pixel size passed to the avatar loader.
        avatarSize = getResources().getDimensionPixelSize(R.dimen.account_padding);
        bindUser =  BindUserModel.getStoredBindUser(this);
        // Any non-guest user sees seller orders; the seller check below settles whether coupons or
        // seller management is shown, never both.
        if(bindUser != null && bindUser.getGuest()!=1) {
            ImageLoaderUtils.displayAvatar(avatarView, bindUser.getPhoto(), avatarSize);
            nicknameView.setText(bindUser.getNickname());
            findViewById(R.id.btn_order_seller).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_coupon_list).setVisibility(View.VISIBLE);
            BindUserModel.Seller seller = bindUser.getSeller();
            // A null seller counts as not a seller.
            if (seller != null && seller.isSeller()) {
                findViewById(R.id.btn_seller_manage).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_coupon_list).setVisibility(View.GONE);
            } else {
                findViewById(R.id.btn_coupon_list).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_seller_manage).setVisibility(View.GONE);
            }

            findViewById(R.id.divider_user).setVisibility(View.VISIBLE);
            findViewById(R.id.divider_more).setVisibility(View.VISIBLE);
        } else {
            // Guest or missing user: the default avatar and nickname are shown, and every
            // user-only row and divider is hidden.
            avatarView.setImageResource(R.drawable.pic_avatar);
            nicknameView.setText(getString(R.string.default_nickname));
            findViewById(R.id.btn_order_seller).setVisibility(View.GONE);
            findViewById(R.id.btn_coupon_list).setVisibility(View.GONE);
            findViewById(R.id.btn_seller_manage).setVisibility(View.GONE);
            findViewById(R.id.divider_user).setVisibility(View.GONE);
            findViewById(R.id.divider_more).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and results other than the ones checked below, change nothing.
        switch (requestCode) {
            case REQUEST_CODE_FROM_AVATAR:
                // The info screen returning RESULT_CANCELED or a login returning RESULT_OK reloads
                // the views.
                if (resultCode == RESULT_CANCELED || resultCode == RESULT_OK) {
                    refreshViews();
                }
                break;
            case REQUEST_CODE_LOGIN_ACCOUNT:
                // Refreshes first so the header shows the new user, then opens the info screen
                // under code 0 so that its return refreshes again.
                if (resultCode == RESULT_OK) {
                    refreshViews();
                    startActivityForResult(new Intent(this, AccountInfoActivity.class), REQUEST_CODE_FROM_AVATAR);
                }
                break;
            case REQUEST_CODE_WRITE_PASSWORD:
                // After a successful login the safety screen opens, as openAccountSafe would have
                // done for a logged-in user.
                if (resultCode == RESULT_OK) {
                    refreshViews();
                    startActivity(new Intent(this, AccountSafeActivity.class));
                }
                break;
            default:
                break;
        }
    }
    /**
     * Takes the activity only to match createPresenter and keeps nothing.
     */
    static class AccountPresenter implements Presenter {
        AccountPresenter(AccountActivity activity) {
        }
    }

    /**
     * Holds the activity and maps each view id to its action; ids that are not listed do nothing.
     */
    static class AccountClickListener implements View.OnClickListener {
        private final AccountActivity activity;

        AccountClickListener(AccountActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_menu:
                    activity.finish();
                    break;
                case R.id.iv_avatar:
                case R.id.tv_nickname:
                    openAccountInfo(activity);
                    break;
                case R.id.btn_setting_seller:
                    openAccountSafe(activity);
                    break;
                case R.id.btn_seller_institution:
                    openApplyForHost(activity);
                    break;
                case R.id.btn_order:
                    activity.startActivity(new Intent(activity, MyOrderListActivity.class));
                    break;
                case R.id.btn_order_seller:
                    activity.startActivity(new Intent(activity, HostOrderListActivity.class));
                    break;
                case R.id.btn_coupon_list:
                    activity.startActivity(new Intent(activity, AccountCouponActivity.class));
                    break;
                case R.id.btn_follow:
                    // The follow and fan lists both receive the stored user id as the user to
                    // show.
                    activity.startActivity(new Intent(activity, FollowListActivity.class)
                            .putExtra(Constants.IntentExtras.extraUserId, BindUserModel.getStoredUserId()));
                    break;
                case R.id.btn_got_people:
                    activity.startActivity(new Intent(activity, FanlistActivity.class)
                            .putExtra(Constants.IntentExtras.extraUserId, BindUserModel.getStoredUserId()));
                    break;
                // The credits row runs startDiscoveryTask rather than opening a screen.
                case R.id.btn_credits:
                    startDiscoveryTask(activity);
                    break;
            }
        }
    }

    // Stores the reloaded user and repaints the header and rows.
    static class LoginByUaListener implements TaskCallbacks.OnFinishedListener<BindUserModel> {
        private final AccountActivity activity;

        LoginByUaListener(AccountActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFinished(BindUserModel model) {
            // A null model or any code other than 1 leaves the stored user and the views
            // untouched.
            if (model != null && model.getCode() == 1) {
                BindUserModel.setStoredBindUser(model);
                activity.refreshViews();
            }
        }
    }
}
