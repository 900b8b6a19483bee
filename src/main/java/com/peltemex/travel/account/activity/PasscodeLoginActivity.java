/*
 * Checks a phone number with an SMS passcode through "get_phone_passcode", then logs in or
 * registers through "login_by_phone". Intent extras choose the title, the "login" or "register"
 * type and whether a phone is already known. When it is, the two inputs swap ids so that
 * R.id.et_passcode always points to the field where the code is typed, and a code is requested at
 * once. After each successful send, countdownRunnable keeps the refresh button disabled for about
 * a minute. On login success the screen either returns straight away for pay verification, or
 * stores the user, sends a bind-status broadcast and may open gesture setup before returning
 * RESULT_OK.
 */
package com.peltemex.travel.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.account.broadcast.BindStatusChangeReceiver;
import com.peltemex.travel.account.parser.AccountRequest;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.async.TravelHttpTask;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.SimpleModel;
import com.peltemex.travel.parser.SimpleResultParser;
import com.peltemex.utils.Analytics;
import com.peltemex.utils.UiUtils;

/**
 * 身份校验Activity.<br>
 */
public class PasscodeLoginActivity extends BaseActivity {

    private TextView backText;
    private EditText phoneInput,passcodeInput ;
    private TextView refreshButton;
    private String getPasscodeText, regetPasscodeText;
    private String userId;
    private String phone;
    private boolean isOldUser;
	private boolean needPayVerify;
    /**
     * Seconds left before another code can be requested; it is reset to 60 on each successful send
     * and counted down by countdownRunnable.
     */
    private int countdown = 60;

    /**
     * Created with the activity on the UI thread, so countdownRunnable runs there; onDestroy
     * removes its pending posts.
     */
    private Handler handler = new Handler();

    /**
     * Accepts any non-empty string of digits with no length check: "0123" passes, "12a" and ""
     * fail.
     */
    private boolean isValidPasscode(String passcode) {
		return !TextUtils.isEmpty(passcode) && TextUtils.isDigitsOnly(passcode);
	}


	private void initViews() {
        backText = (TextView) findViewById(R.id.btn_back);
        backText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In login state 101 an analytics event is logged before closing.
				if (BindUserModel.getStoreLoginState() == 101) {
					Analytics.onEvent("android.login.by.wechat.ignore.phone");
				}
				finish();
			}
		});
        phoneInput = (EditText) findViewById(R.id.et_phone);
        passcodeInput = (EditText) findViewById(R.id.et_passcode);
        refreshButton = (TextView) findViewById(R.id.tv_refresh);
        refreshButton.setOnClickListener(clickListener);
        findViewById(R.id.btn_submit).setOnClickListener(clickListener);

        // Used as a format string with the remaining seconds in countdownRunnable.
        regetPasscodeText = getString(R.string.reget_passcode);
        getPasscodeText = getString(R.string.get_passcode);
    }

    private void readIntentExtras() {
        userId = getIntent().getStringExtra("PasscodeLoginActivity.INTENT_STR_UID");
        phone = getIntent().getStringExtra("PasscodeLoginActivity.INTENT_STR_PHONE");
        isOldUser = getIntent().getBooleanExtra("PasscodeLoginActivity.INTENT_BOL_OLD_USER", false);
        needPayVerify = getIntent().getBooleanExtra("extra_pay_verfiy", false);
        boolean isBindPhone = getIntent().getBooleanExtra("PasscodeLoginActivity.INTENT_BOL_BIND_PHONE", false);

        // The forget-gesture title takes the place of login/register, and the bind-phone title
        // below overrides both.
        if(!getIntent().getBooleanExtra("INTENT_FORGET_GESTURE", false)){
            backText.setText(isOldUser ? getString(R.string.login)
                    : getString(R.string.register));
        } else {
            backText.setText(getString(R.string.forget_gesture_pwd));
        }
        if (isBindPhone) {
        	backText.setText(R.string.bind_phone);
		}
        // After this swap, findViewById(R.id.et_phone) returns the hidden second field and
        // findViewById(R.id.et_passcode) returns the visible first one, which refreshPasscode and
        // submitLogin depend on.
        if(!TextUtils.isEmpty(phone)){//已有手机号:第一个输入框改作校验码输入,并直接获取校验码
            phoneInput.setId(R.id.et_passcode);
            phoneInput.setHint(R.string.please_input_passcode);

            passcodeInput.setId(R.id.et_phone);
            passcodeInput.setVisibility(View.GONE);
            // Uses the phone from the intent; this runs after initViews, so the views already
            // exist.
            requestPasscode();
        }

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.tv_refresh:
                refreshPasscode();
                break;
            case R.id.btn_submit:
                submitLogin();
                break;
            default:
                break;
            }
        }
    };

    private void refreshPasscode(){
        // In swapped mode this field is hidden, so phone keeps the intent value; otherwise the
        // typed number is used. An empty phone sends nothing.
        EditText phoneField = (EditText) findViewById(R.id.et_phone);
        if (phoneField.getVisibility() == View.VISIBLE) {
            phone = phoneField.getText().toString();
        }
        if(!TextUtils.isEmpty(phone)){
            requestPasscode();
        }
    }

    private void requestPasscode() {
        TravelHttpTask task = TravelHttpTask.createInstance(getActivityContext(),
                "get_phone_passcode", new SimpleResultParser());
        task.setWaitDesc("正在获取校验码...");
        task.putParameter("phone", phone);
        task.putParameter("type", isOldUser ? "login" : "register");
        task.putParameter("loginuserid", userId);
        task.setWaitDesc(getString(R.string.getting_passcode));
        task.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<SimpleModel>() {
            @Override
            public void onFinished(SimpleModel model) {
                if(UiUtils.checkResponse(getActivityContext(), model)){
                    UiUtils.showToastMessage(getActivityContext(), getString(R.string.passcode_already_send));
                    countdown = 60;
                    // Starts the countdown; the first run already lowers it to 59.
                    handler.post(countdownRunnable);
                }
            }
        });
        task.execute();
    }

    private void submitLogin() {
        final String inputPhone = phoneInput.getText().toString();
        // Only when both fields are shown does phoneInput hold the phone; in swapped mode it holds
        // the code, so phone stays as given.
        if(passcodeInput.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(inputPhone)){
            phone = inputPhone;
        }
        // Resolves to whichever field carries et_passcode after any swap.
        EditText et = (EditText) findViewById(R.id.et_passcode);
        String passcode = et.getText().toString();

        if(isValidPasscode(passcode)){
        TravelHttpTask task = TravelHttpTask.createInstance(getActivityContext(),
                "login_by_phone", new AccountRequest());
        task.setWaitDesc(R.string.logining);
        task.putParameter("phone", phone);
        task.putParameter("type", isOldUser ? "login" : "register");
        task.putParameter("loginuserid", userId);
        task.putParameter("passcode", passcode);
        task.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<BindUserModel>() {
            @Override
            public void onFinished(BindUserModel model) {
                if(UiUtils.checkResponse(getActivityContext(), model)){
					// In pay-verify mode the user is not stored and no broadcast is sent; only
					// RESULT_OK is returned.
					if (needPayVerify) {
						setResult(Activity.RESULT_OK);
						finish();
					} else {
						// The UA before and after storing the user decides the broadcast type: an
						// empty old UA gives 0, a different one gives 2, and the same one sends
						// the broadcast with no type extra.
						String oldUA = BindUserModel.getUA();
						BindUserModel.setStoredBindUser(model);
						String currentUA = BindUserModel.getUA();

						Intent intent = new Intent();
						intent.setAction(BindStatusChangeReceiver.ACTION_BIND_STATUS_CHANGED);
						if (TextUtils.isEmpty(oldUA)) {
							intent.putExtra("INTENT_INT_BIND_CHANGE_TYPE", 0);//0:登录 1:退出登录 2:多账户切换
						} else if (!TextUtils.equals(oldUA, currentUA)) {
							intent.putExtra("INTENT_INT_BIND_CHANGE_TYPE", 2);//0:登录 1:退出登录 2:多账户切换
						}
						sendBroadcast(intent);

						// Without a gesture, GestureSetActivity is opened with request code 0, and
						// this screen closes when it returns.
						if (TextUtils.isEmpty(model.getGesture())) {
							Intent gestureIntent = new Intent(getActivityContext(), GestureSetActivity.class);
							startActivityForResult(gestureIntent, 0);
						} else {
							setResult(Activity.RESULT_OK);
							finish();
						}
					}
                }
            }
        });
        task.execute();
        }else{
        	UiUtils.showAlertMessage(getActivityContext(), getString(R.string.warn_check_code));
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 0 is gesture setup; RESULT_OK is set whatever resultCode it came back with.
		case 0:
			setResult(Activity.RESULT_OK);
			finish();
			break;

		default:
			break;
		}
	}
    
    
    private Runnable countdownRunnable = new Runnable() {
        public void run() {
            // Pre-decrement: starting from 60, the button shows 59 down to 1, one step per second,
            // and is enabled again when the count reaches 0.
            if(--countdown > 0){
                refreshButton.setText(String.format(regetPasscodeText, countdown));
                refreshButton.setTextColor(getResources().getColor(R.color.unable_gray));
                refreshButton.setClickable(false);
                handler.postDelayed(countdownRunnable, 1000);
            }else{
                refreshButton.setText(getPasscodeText);
                refreshButton.setTextColor(getResources().getColor(R.color.light_green));
                refreshButton.setClickable(true);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passcode_login_activity);
        initViews();
        // Runs after initViews because it sets backText and may swap the inputs.
        readIntentExtras();
    }

    @Override
    protected void onDestroy() {
        // Removing pending posts stops the countdown from touching views after the activity is
        // destroyed.
        if(handler != null){
            handler.removeCallbacks(countdownRunnable);
        }
        super.onDestroy();
    }
}
