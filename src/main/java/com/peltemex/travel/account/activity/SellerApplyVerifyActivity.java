/*
 * Shows a verification hint passed by the caller under "INTENT_VERIFY_HINT", with
 * BackClickListener handling the back button.
 */
package com.peltemex.travel.account.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.common.base.BaseActivity;

public class SellerApplyVerifyActivity extends BaseActivity {

    private TextView verifyHintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_apply_verify);
        verifyHintView = (TextView) findViewById(R.id.verify_hint);
        findViewById(R.id.back).setOnClickListener(new BackClickListener(this));

        // A missing extra gives a null hint.
        String hint = getIntent().getStringExtra("INTENT_VERIFY_HINT");
        verifyHintView.setText(hint);
    }
}
