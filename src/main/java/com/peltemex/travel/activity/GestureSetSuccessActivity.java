/*
 * Shows a one-line outcome chosen by INTENT_OPERATION_FLAG and closes when the done button is
 * tapped.
 */
package com.peltemex.travel.activity;

import android.view.View;
import android.widget.TextView;

import com.peltemex.travel.R;

/**
 * 手势密码设置成功页, INTENT_OPERATION_FLAG: 0 修改, 1 重设. 关闭时不返回 RESULT_OK.
 */
public class GestureSetSuccessActivity extends BaseActivityWrapper {

    private TextView resultView;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_gesture_set_success);
        resultView = (TextView) findViewById(R.id.tv_result);
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected boolean bindData() {
        // A missing flag defaults to 0, which shows the modify text. Any other value, such as 1
        // from the reset path in GestureGuideActivity, shows the set text.
        int operationFlag = getIntent().getIntExtra("INTENT_OPERATION_FLAG", 0);
        resultView.setText(operationFlag == 0 ? "手势密码修改成功" : "手势密码设置成功");
        return true;
    }
}
