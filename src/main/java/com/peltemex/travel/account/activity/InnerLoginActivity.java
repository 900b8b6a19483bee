/*
 * Phone-number sign-in screen that also offers third-party login buttons. Tapping login sends the
 * typed number to the get_login_type request, and loginTypeCallback then opens one of two screens.
 * For an existing account it opens either the passcode screen (request code 1) or the gesture
 * screen (request code 0); for a new account it opens the passcode screen. When either child
 * screen returns RESULT_OK, or getMessageCallback receives event 301, this screen finishes with
 * RESULT_OK so its caller sees a completed login. The phone field keeps the number last sent so
 * the callback can pass it on.
 */
package com.peltemex.travel.account.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peltemex.travel.R;
import com.peltemex.travel.activity.PasscodeLoginActivity;
import com.peltemex.travel.activity.GestureLoginActivity;
import com.peltemex.travel.model.GTGJTokenModel;
import com.peltemex.travel.model.RegisterUserModel;
import com.peltemex.travel.parser.RegisterUserParser;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.common.base.ActivityResultListener;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.constants.ResultHolders;
import com.peltemex.utils.Analytics;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.utils.EnvironmentUtils;
import com.peltemex.travel.wxapi.GtgjLoginHelper;
import com.peltemex.core.utils.SPHelper;
import com.peltemex.utils.UiUtils;
import com.peltemex.travel.wxapi.WechatAuthHelper;

import org.greenrobot.eventbus.Subscribe;

public class InnerLoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneInput;
    private RelativeLayout thirdPartyLayout;
    private ImageView gtgjLoginButton;
    private ImageView wechatLoginButton;

    /**
     * Copied from the input field only when the login-type request is sent. It is read later by
     * the callback and by startPasscodeLogin, so the number handed on matches the one the server
     * answered even if the field is edited meanwhile.
     */
    private String phone;

    /**
     * A null result is treated as a failed request, and a code other than 1 shows the server's
     * desc. With code 1 the screen is chosen by which user id is filled, and an old id wins over a
     * new one. For example, code 1 with oldUserid "u9" and loginType 2 opens the gesture screen
     * with uid u9 and the saved phone.
     */
    protected TaskCallbacks.OnFinishedListener<RegisterUserModel> loginTypeCallback = new TaskCallbacks.OnFinishedListener<RegisterUserModel>() {
        @Override
        public void onFinished(RegisterUserModel result) {
            if (result != null) {
                if (result.getCode() == 1) {
                    if (!TextUtils.isEmpty(result.getOldUserid())) {
                        // Only login types 1 and 2 are handled; any other type for an old user
                        // does nothing.
                        switch (result.getLoginType()) {
                            case 1:
                                startPasscodeLogin(result.getOldUserid(), true);
                                break;
                            case 2:
                                Intent intent = new Intent(getActivityContext(), GestureLoginActivity.class);
                                intent.putExtra("GestureLoginActivity.INTENT_STR_UID", result.getOldUserid());
                                intent.putExtra("GestureLoginActivity.INTENT_STR_PHONE", phone);
                                // Request code 0 identifies the gesture screen in
                                // onActivityResult.
                                startActivityForResult(intent, 0);
                                break;
                        }
                    } else if (!TextUtils.isEmpty(result.getNewUserid())) {
                        startPasscodeLogin(result.getNewUserid(), false);
                    } else {
                        UiUtils.showHint(getActivityContext(), getString(R.string.account));
                    }
                } else {
                    UiUtils.showHint(getActivityContext(), result.getDesc());
                }
            } else {
                UiUtils.showHint(getActivityContext(), getResources().getString(R.string.network_request_fail_tips));
            }
        }
    };

    /**
     * Opens the passcode screen under request code 1. It passes the phone saved by
     * requestLoginType, the chosen user id and whether that id belongs to an existing account.
     */
    private void startPasscodeLogin(String userId, boolean isOldUser) {
        Intent intent = new Intent(getActivityContext(), PasscodeLoginActivity.class);
        intent.putExtra("PasscodeLoginActivity.INTENT_STR_PHONE", phone);
        intent.putExtra("PasscodeLoginActivity.INTENT_STR_UID", userId);
        intent.putExtra("PasscodeLoginActivity.INTENT_BOL_OLD_USER", isOldUser);
        startActivityForResult(intent, 1);
    }

    /**
     * Finds the views and attaches the listeners used by every other method. It must run after
     * setContentView and before updateThirdPartyVisibility, which reads thirdPartyLayout and both
     * login buttons.
     */
    private void applyStatusBarPadding() {
        // Any touch on the root compares its raw coordinates with the phone field's global visible
        // rectangle, showing the keyboard inside it and hiding it outside.
        findViewById(R.id.ll_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                Rect rect = new Rect();
                // phoneInput is assigned further down, after this listener is set; it is only read
                // when a touch arrives, by which time the assignment has run.
                phoneInput.getGlobalVisibleRect(rect);
                if (rect.contains(x, y)) {
                    UiUtils.showKeyboard(getActivityContext(), phoneInput);
                } else {
                    UiUtils.hideKeyboard(getActivityContext(), phoneInput);
                }
                // Returning false leaves the touch unconsumed, so the touched child still receives
                // it.
                return false;
            }
        });

        phoneInput = (EditText) findViewById(R.id.et_phone);

        thirdPartyLayout = (RelativeLayout) findViewById(R.id.rl_third_party_login);
        gtgjLoginButton = (ImageView) findViewById(R.id.btn_gtgj_login);
        gtgjLoginButton.setOnClickListener(this);
        wechatLoginButton = (ImageView) findViewById(R.id.btn_wechat_login);
        wechatLoginButton.setOnClickListener(this);

        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    /**
     * The third-party row is shown when at least one of the two apps is present, and within it
     * only the buttons for present apps. With neither app, the whole row is hidden.
     */
    private boolean updateThirdPartyVisibility() {
        // An install status of 0 is treated as installed.
        boolean gtgjInstalled = GtgjLoginHelper.getGtgjInstallStatus(getActivityContext()) == 0;
        boolean wechatInstalled = WechatAuthHelper.isWechatInstalled(getActivityContext());
        if (gtgjInstalled || wechatInstalled) {
            thirdPartyLayout.setVisibility(View.VISIBLE);
            if (gtgjInstalled) {
                gtgjLoginButton.setVisibility(View.VISIBLE);
            } else {
                gtgjLoginButton.setVisibility(View.GONE);
            }

            if (wechatInstalled) {
                wechatLoginButton.setVisibility(View.VISIBLE);
            } else {
                wechatLoginButton.setVisibility(View.GONE);
            }

            return true;
        } else {
            thirdPartyLayout.setVisibility(View.GONE);
            return true;
        }
    }

    /**
     * Asks the server for a token tied to the device IMEI. On success the token is stored under
     * FIELD_GTGJ_TOKEN in the user-bind config before requestGtgjLogin receives it, and a false
     * return from that call shows the login-failed toast. If UiUtils.isSuccess rejects the reply,
     * nothing further happens here.
     */
    private void loginWithGtgj() {
        Analytics.logEvent("ios.login.by.gtgj");

        TravelHttpTask task = TravelHttpTask
                .createInstance(getActivityContext(), "GetGtgjToken");
        task.setWaitDesc("正在启动高铁管家...");
        task.putParameter("imei", EnvironmentUtils.getImei(getActivityContext()));

        task.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<GTGJTokenModel>() {
            @Override
            public void onFinished(GTGJTokenModel result) {
                if (UiUtils.isSuccess(getActivityContext(), result)) {
                    SPHelper.setString(Constants.ConfigKeys.configUserBind, "FIELD_GTGJ_TOKEN", result.gtgjToken);
                    if (!GtgjLoginHelper.requestGtgjLogin(getActivityContext(), result.gtgjToken)) {
                        UiUtils.showToast(getActivityContext(), R.string.hint_login_fail);
                    }
                }
            }
        });

        task.execute(GTGJTokenModel.class);
    }

    /**
     * Only emptiness is checked, and the text is sent as typed. An empty field shows the
     * correct-number toast and sends no request.
     */
    private void requestLoginType() {
        String phone = phoneInput.getText().toString();
        if (!TextUtils.isEmpty(phone)) {
            Analytics.logEvent("android.login.by.phone");
            this.phone = phone;
            TravelHttpTask task = TravelHttpTask.createInstance(getActivityContext(), "get_login_type", new RegisterUserParser());
            task.setWaitDesc("正在加载账号...");
            task.putParameter("phone", phone);
            task.setOnFinishedListener(loginTypeCallback);
            task.execute();
        } else {
            UiUtils.showToast(getActivityContext(), R.string.hint_input_correct_phone_number);
        }
    }

    /**
     * Event 301 ends this screen with RESULT_OK, the same way a successful child screen does.
     * Event 302 only shows the login-failed toast and leaves the screen open, and other events are
     * ignored.
     */
    @Override
    public ActivityResultListener getMessageCallback() {
        return new ActivityResultListener() {
            @Override
            public void onResult(int event, Bundle data) {
                switch (event) {
                    case 301:
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case 302:
                        UiUtils.showToast(getActivityContext(), R.string.hint_login_fail);
                        break;
                }
            }
        };
    }

    /**
     * For both request codes (0 gesture, 1 passcode), the screen finishes only on RESULT_OK. A
     * cancelled child leaves this screen open so the user can try again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    /**
     * Posted when the floating back button of the login launch has slid in: the screen's own back
     * button shows.
     */
    @Subscribe
    public void showBackBtn(ResultHolders.RefreshMarker marker) {
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
    }

    /**
     * Handles the four views given this listener in applyStatusBarPadding. The wechat button logs
     * its event and then starts login through WechatAuthHelper directly.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_login:
                requestLoginType();
                break;
            case R.id.btn_gtgj_login:
                loginWithGtgj();
                break;
            case R.id.btn_wechat_login:
                Analytics.logEvent("android.login.by.wechat");
                WechatAuthHelper.loginWithWechat(getActivityContext());
                break;
        }
    }

    /**
     * The layout must be set before applyStatusBarPadding looks up its views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inner_login_activity);

        applyStatusBarPadding();

        if (!updateThirdPartyVisibility()) {
            UiUtils.showToast(getActivityContext(), R.string.no_data_tips);
            finish();
        }
    }
}
