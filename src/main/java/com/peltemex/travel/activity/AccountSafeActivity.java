/*
 * Shows the bound user's phone number and whether a gesture password is set, and routes the
 * gesture row to the right gesture screen. bindData re-reads the stored bind user on every resume,
 * so changes made in child screens show up when the user returns. Child screens are chained
 * through onActivityResult: an OK result for request 0 or 1 opens gesture verification under
 * request 2. An OK result for request 2 then opens the success screen, again under request 2.
 */
package com.peltemex.travel.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.peltemex.core.utils.AnalyticsHelper;
import com.peltemex.travel.R;
import com.peltemex.travel.model.BindUserModel;

public class AccountSafeActivity extends BaseActivityWrapper {

    private TextView mobileView;
    private TextView gestureStateView;

    /**
     * Forwarded as INTENT_OPERATION_FLAG to the success screen.
     */
    private int operationFlag;

    /**
     * Recomputed in bindData from the stored gesture string. It decides whether a tap opens the
     * guide screen or the set screen.
     */
    private boolean gestureSet = false;

    private String uid;
    private String phone;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_gesture:
                    // Logged before the branch, so taps are counted whether or not a gesture is
                    // set.
                    AnalyticsHelper.logEvent("android.account.safe.gesture.click");
                    if (gestureSet) {
                        Intent intent = new Intent(AccountSafeActivity.this, GestureGuideActivity.class);
                        // phone and uid hold whatever the last bindData read, and may be null if
                        // no bind user was stored.
                        intent.putExtra("intent_phone", phone);
                        intent.putExtra("intent_uid", uid);
                        startActivity(intent);
                    } else {
                        // 跳到手势设置页面
                        startGestureSet();
                    }
                    break;
            }
        }
    };

    private void startGestureSet() {
        Intent gestureIntent = new Intent(getActivityContext(), GestureSetActivity.class);
        // Request code 3 for a fresh gesture setup.
        startActivityForResult(gestureIntent, 3);
    }

    private void startGestureVerify() {
        Intent gestureIntent = new Intent(getActivityContext(), GestureSetActivity.class);
        // Passes the stored gesture as the old password so the set screen can check against it.
        // The stored bind user must be non-null here.
        gestureIntent.putExtra("INTENT_OLD_GESTURE_PWD", BindUserModel.getStoredBindUser().getGesture());
        startActivityForResult(gestureIntent, 2);
    }

    private void startGestureSetSuccess() {
        Intent intent = new Intent(getActivityContext(), GestureSetSuccessActivity.class);
        intent.putExtra("INTENT_OPERATION_FLAG", operationFlag);
        // Reuses request 2, so an OK from the success screen reaches case 2 again and reopens it.
        startActivityForResult(intent, 2);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_account_safe);
        mobileView = (TextView) findViewById(R.id.tv_mobile);
        gestureStateView = (TextView) findViewById(R.id.tv_gesture_set);

        findViewById(R.id.rl_mobile).setOnClickListener(clickListener);
        findViewById(R.id.rl_gesture).setOnClickListener(clickListener);
    }

    @Override
    protected boolean bindData() {
        boolean success = false;
        // Returns false when no bind user is stored, leaving the views and the uid, phone and
        // gestureSet fields as they were.
        BindUserModel storedBindUser = BindUserModel.getStoredBindUser();
        if (storedBindUser != null) {
            uid = storedBindUser.getUserid();
            phone = storedBindUser.getPhone();
            // An empty phone leaves the mobile text unchanged rather than clearing it.
            if (!TextUtils.isEmpty(phone)) {
                mobileView.setText(phone);
            }

            // An empty or null gesture string counts as not set.
            gestureSet = !TextUtils.isEmpty(storedBindUser.getGesture());
            gestureStateView.setText(getString(gestureSet ? R.string.has_been_set : R.string.not_set));

            success = true;
        } else {
            success = false;
        }

        return success;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 0:
            case 1:
                if (resultCode == RESULT_OK) {
                    startGestureVerify();
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    startGestureSetSuccess();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinding here refreshes the gesture state after returning from any of the gesture
        // screens.
        bindData();
    }
}
