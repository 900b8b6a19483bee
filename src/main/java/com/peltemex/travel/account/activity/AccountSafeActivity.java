/*
 * Shows the stored user's phone and whether a gesture password is set. The gesture row opens
 * GestureGuideActivity when a gesture exists and the gesture setup screen when none does. Data is
 * reloaded in onResume, so coming back from any gesture screen refreshes the phone and the
 * set/not-set label. onActivityResult chains screens by request code: a RESULT_OK for code 0 or 1
 * opens the modify flow, and a RESULT_OK for code 2 opens the success screen.
 */
package com.peltemex.travel.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.utils.Analytics;

public class AccountSafeActivity extends BaseActivity {

    private TextView mobileView;
    private TextView gestureSetView;

    private int operationFlag;

    private String userId;

    /**
     * loadData sets this from a non-empty stored gesture. It decides which screen the gesture row
     * opens.
     */
    private boolean hasGesture = false;

    private String phone;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    onBackPressed();
                    break;
                case R.id.rl_gesture:
                    Analytics.onEvent("android.account.safe.gesture.click");
                    // The phone and user id passed on are the values loadData last read. They stay
                    // null if no stored user was found.
                    if (hasGesture) {
                        Intent intent = new Intent(AccountSafeActivity.this, GestureGuideActivity.class);
                        intent.putExtra("intent_phone",phone);
                        intent.putExtra("intent_uid",userId);
                        startActivity(intent);
                    } else {
                        gotoGestureSet();
                    }
                    break;
            }
        }
    };

    private void applyStatusBarPadding() {
        mobileView = (TextView) findViewById(R.id.tv_mobile);
        gestureSetView = (TextView) findViewById(R.id.tv_gesture_set);
        findViewById(R.id.iv_back).setOnClickListener(clickListener);
        findViewById(R.id.rl_mobile).setOnClickListener(clickListener);
        findViewById(R.id.rl_gesture).setOnClickListener(clickListener);
    }

    private void loadData() {
        BindUserModel userModel = BindUserModel.getStoredBindUser();
        if (userModel != null) {
            userId = userModel.getUserid();
            phone = userModel.getPhone();
            // An empty phone leaves whatever text the view already has.
            if (!TextUtils.isEmpty(phone)) {
                mobileView.setText(phone);
            }
            // The label shows has-been-set or not-set from the same test that sets hasGesture.
            hasGesture = !TextUtils.isEmpty(userModel.getGesture());
            gestureSetView.setText(getString(hasGesture ? R.string.has_been_set : R.string.not_set));
        }
    }

    private void gotoGestureSet() {
        startActivityForResult(new Intent(getActivityContext(), GestureSetActivity.class), 3);
    }

    private void gotoGestureModify() {
        Intent i = new Intent(getActivityContext(), GestureSetActivity.class);
        // The current stored gesture is passed as the old one. The stored user is dereferenced
        // directly here, so one must exist.
        i.putExtra("INTENT_OLD_GESTURE_PWD", BindUserModel.getStoredBindUser().getGesture());
        startActivityForResult(i, 2);
    }

    private void gotoGestureSetSuccess() {
        Intent i =new Intent(getActivityContext(),GestureSetSuccessActivity.class);
        i.putExtra("INTENT_OPERATION_FLAG",operationFlag);
        startActivityForResult(i,2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 0 and 1 share one branch. Any other code, or any result other than RESULT_OK, is
        // ignored.
        switch (requestCode) {
            case 0:
            case 1:
                if (resultCode == RESULT_OK) {
                    gotoGestureModify();
                }
                break;
            case 2:
                if(resultCode == RESULT_OK){
                    gotoGestureSetSuccess();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_safe_activity);
        applyStatusBarPadding();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate keeps the labels current after a gesture screen
        // returns.
        loadData();
    }

}
