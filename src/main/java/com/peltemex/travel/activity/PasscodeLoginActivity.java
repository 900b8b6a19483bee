/*
 * Verifies a phone number with an SMS passcode to log in or register, or only to confirm a
 * payment. initData() reads the user id, phone and mode flags from the intent. When a phone was
 * supplied, it swaps the ids of the two input fields so the one visible field reads as the
 * passcode, and it requests a code at once. Each successful code request restarts a countdown on a
 * main-thread Handler, which keeps the refresh text disabled until the countdown runs out.
 * Submitting posts the phone and passcode. On success the screen either returns RESULT_OK for
 * payment checks, or stores the bound user, broadcasts the bind change and may open gesture setup
 * first. The pending countdown is removed in onDestroy().
 */
package com.peltemex.travel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.core.utils.AnalyticsHelper;
import com.peltemex.travel.R;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.SimpleModel;
import com.peltemex.travel.parser.BindUserResponseParser;
import com.peltemex.travel.parser.SimpleResultParser;
import com.peltemex.travel.receiver.BindStatusChangeReceiver;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.utils.DialogUtils;

public class PasscodeLoginActivity extends BaseActivityWrapper {
    private EditText etPhone;
    private EditText etPasscode;
    private TextView tvRefresh;

    private String phone;
    private String loginUserId;
    /**
     * Picks "login" or "register" as the type parameter in both the passcode request and the login
     * request.
     */
    private boolean oldUser;
    /**
     * When set, a successful login only returns RESULT_OK and skips storing the user, the
     * broadcast and the gesture check.
     */
    private boolean payVerify;

    private String reGetPasscodeFormat;
    private String getPasscodeText;

    private Handler handler = new Handler();
    /**
     * Seconds left before the refresh text can be tapped again; reset to 60 on every successful
     * code request.
     */
    private int countdown = 60;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_refresh:
                    refreshPasscode();
                    break;
                case R.id.btn_submit:
                    loginByPasscode();
                    break;
            }
        }
    };

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Decremented before the test, so a run started at 60 shows 59 first and re-enables
            // the text once it reaches 0, after 59 delayed ticks of one second.
            if (--countdown > 0) {
                tvRefresh.setText(String.format(reGetPasscodeFormat, countdown));
                tvRefresh.setTextColor(getResources().getColor(R.color.txt_sub_title));
                tvRefresh.setClickable(false);
                // Each tick schedules the next one on the same handler, so onDestroy() can cancel
                // the chain with a single removeCallbacks.
                handler.postDelayed(countdownTask, 1000);
            } else {
                tvRefresh.setText(getPasscodeText);
                tvRefresh.setTextColor(getResources().getColor(R.color.red));
                tvRefresh.setClickable(true);
            }
        }
    };

    private boolean isValidPasscode(String passcode) {
        // "1234" passes; "", "12a4" and "12 4" are rejected before any request is made.
        return !TextUtils.isEmpty(passcode) && TextUtils.isDigitsOnly(passcode);
    }

    private void refreshPasscode() {
        // If no phone came in the intent, the number is read again from the phone field on every
        // request. After the ids are swapped, et_phone is the hidden field and the phone is kept.
        EditText phoneField = (EditText) findViewById(R.id.et_phone);
        if (phoneField.getVisibility() == View.VISIBLE) {
            phone = phoneField.getText().toString();
        }
        // With an empty phone, nothing is sent and no message is shown.
        if (!TextUtils.isEmpty(phone)) {
            sendPasscodeRequest();
        }
    }

    private void sendPasscodeRequest() {
        TravelHttpTask<SimpleModel> task = TravelHttpTask.createInstance(getContext(), "get_phone_passcode", new SimpleResultParser());
        task.setWaitDesc("正在获取校验码...");
        task.putParameter("phone", phone);
        // The same type value must go with login_by_phone below, because both come from the same
        // oldUser flag.
        task.putParameter("type", oldUser ? "login" : "register");
        task.putParameter("loginuserid", loginUserId);
        // This later wait text replaces the one set at the start of the method.
        task.setWaitDesc(getString(R.string.getting_passcode));
        task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<SimpleModel>() {
            @Override
            public void onFinished(SimpleModel result) {
                // The countdown starts only after the server accepts, so a failed request leaves
                // the refresh text clickable.
                if (DialogUtils.handleResponse(getContext(), result)) {
                    DialogUtils.showAlert(getContext(), getString(R.string.passcode_already_send));
                    countdown = 60;
                    handler.post(countdownTask);
                }
            }
        });
        task.execute();
    }

    private void loginByPasscode() {
        String p = etPhone.getText().toString();
        // etPasscode is hidden only after the id swap, when etPhone holds the passcode. In that
        // case the phone from the intent must not be overwritten, so etPhone's text is taken as
        // the phone only when no swap happened and the text is not empty.
        if (etPasscode.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(p)) {
                phone = p;
            }
        }
        // the field ids may have been swapped in initData(), so look the passcode field up by id
        final String passcode = ((EditText) findViewById(R.id.et_passcode)).getText().toString();
        if (isValidPasscode(passcode)) {
            TravelHttpTask<BindUserModel> task = TravelHttpTask.createInstance(getContext(), "login_by_phone", new BindUserResponseParser());
            task.setWaitDesc(R.string.logining);
            task.putParameter("phone", phone);
            task.putParameter("type", oldUser ? "login" : "register");
            task.putParameter("loginuserid", loginUserId);
            task.putParameter("passcode", passcode);
            task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<BindUserModel>() {
                @Override
                public void onFinished(BindUserModel result) {
                    if (DialogUtils.handleResponse(getContext(), result)) {
                        if (payVerify) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // The previous UA is read before the new user is stored, so the two
                            // values show whether the binding changed.
                            String preBindUA = BindUserModel.getUA();
                            BindUserModel.setStoredBindUser(result);
                            String UA = BindUserModel.getUA();
                            Intent intent = new Intent();
                            intent.setAction(BindStatusChangeReceiver.bindChangeAction);
                            // Type 2 is sent when a different UA replaces an earlier one, and type
                            // 0 when there was none before. An unchanged UA still broadcasts, but
                            // without a type extra.
                            if (!TextUtils.isEmpty(preBindUA)) {
                                if (!TextUtils.equals(preBindUA, UA)) {
                                    intent.putExtra("INTENT_INT_BIND_CHANGE_TYPE", 2);
                                }
                            } else {
                                intent.putExtra("INTENT_INT_BIND_CHANGE_TYPE", 0);
                            }
                            sendBroadcast(intent);
                            String gesture_pwd = result.getGesture();
                            // An account without a gesture password goes to gesture setup first;
                            // this screen then finishes in onActivityResult.
                            if (TextUtils.isEmpty(gesture_pwd)) {
                                startActivityForResult(new Intent(getContext(), GestureSetActivity.class), 0);
                            } else {
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    }
                }
            });
            task.execute();
        } else {
            DialogUtils.showConfirmDialog(getContext(), getString(R.string.warn_check_code), (DialogInterface.OnClickListener) null);
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_passcode_login);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPasscode = (EditText) findViewById(R.id.et_passcode);
        tvRefresh = (TextView) findViewById(R.id.tv_refresh);
        // The refresh text and the submit button share one listener that switches on the view id.
        tvRefresh.setOnClickListener(onClickListener);
        findViewById(R.id.btn_submit).setOnClickListener(onClickListener);
        // The format is filled with the remaining seconds on each countdown tick; the plain text
        // is restored when the countdown ends.
        reGetPasscodeFormat = getString(R.string.reget_passcode);
        getPasscodeText = getString(R.string.get_passcode);
    }

    @Override
    protected boolean initData() {
        loginUserId = getIntent().getStringExtra("PasscodeLoginActivity.INTENT_STR_UID");
        phone = getIntent().getStringExtra("PasscodeLoginActivity.INTENT_STR_PHONE");
        oldUser = getIntent().getBooleanExtra("PasscodeLoginActivity.INTENT_BOL_OLD_USER", false);
        payVerify = getIntent().getBooleanExtra("extra_pay_verfiy", false);
        boolean isBindPhone = getIntent().getBooleanExtra("PasscodeLoginActivity.INTENT_BOL_BIND_PHONE", false);
        boolean isForgetGesture = getIntent().getBooleanExtra("INTENT_FORGET_GESTURE", false);
        // The forget-gesture title takes precedence over the login/register title.
        if (!isForgetGesture) {
            setToolbarTitle(oldUser ? getString(R.string.login) : getString(R.string.register));
        } else {
            setToolbarTitle(getString(R.string.forget_gesture_pwd));
        }
        if (isBindPhone) {
            setTitle(R.string.bind_phone);
        }
        // Only runs when a phone was passed. The visible field then takes the passcode id and
        // hint, the hidden one takes the phone id, and a code is requested without a tap.
        if (!TextUtils.isEmpty(phone)) {
            etPhone.setId(R.id.et_passcode);
            etPhone.setHint(R.string.please_input_passcode);
            etPasscode.setId(R.id.et_phone);
            etPasscode.setVisibility(View.GONE);
            sendPasscodeRequest();
        }
        // Always true, so missing extras do not stop the screen from opening.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0://请先设置手势密码-返回
                // Returns RESULT_OK whatever result gesture setup sent back.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The analytics event is logged only when the stored login state equals 101; back
        // navigation proceeds the same either way.
        if (BindUserModel.getStoreLoginState() == 101) {
            AnalyticsHelper.logEvent("android.login.by.wechat.ignore.phone");
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Removes any pending tick so the countdown does not update views after the activity
            // is destroyed.
            handler.removeCallbacks(countdownTask);
        }
        super.onDestroy();
    }
}
