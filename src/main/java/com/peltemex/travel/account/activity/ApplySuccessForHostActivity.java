/*
 * Confirms a submitted host application, showing the nickname and city that ApplyForHostActivity
 * passed in and keeping the response's jump link. Back, from the system key or the back button,
 * opens MainActivity and then closes this screen. The commit button does the same when the link is
 * empty. Otherwise it sends message 4 to the two application screens, opens the link through
 * UrlRouter and finishes.
 */
package com.peltemex.travel.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.activity.ApplyForHostIntroduceActivity;
import com.peltemex.travel.activity.MainActivity;
import com.peltemex.utils.UrlRouter;

public class ApplySuccessForHostActivity extends BaseActivity implements View.OnClickListener {
    private TextView nickNameView;
    private TextView placeView;
    private String jumpLink;

    private void applyStatusBarPadding() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        nickNameView = (TextView) findViewById(R.id.nick_name);
        placeView = (TextView) findViewById(R.id.place);
    }

    private void loadData() {
        jumpLink = getIntent().getStringExtra("intent_extra_link");
        nickNameView.setText(getIntent().getStringExtra("intent_extra_nick_name"));
        placeView.setText(getIntent().getStringExtra("intent_extra_city"));
    }

    @Override
    public void onBackPressed() {
        // Starts MainActivity first, then lets the default handling close this screen.
        startActivity(new Intent(getActivityContext(), MainActivity.class));
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_commit:
                if (TextUtils.isEmpty(jumpLink)) {
                    onBackPressed();
                } else {
                    // ApplyForHostActivity finishes when it receives message 4, and
                    // ApplyForHostIntroduceActivity is sent the same code.
                    MainApplication.sendMessageToAll(new String[]{ApplyForHostActivity.class.getName(),
                                    ApplyForHostIntroduceActivity.class.getName()},
                            4, null);
                    UrlRouter.with(this).open(jumpLink);
                    // Uses finish rather than onBackPressed, so MainActivity is not started on
                    // this path.
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seller_apply_success_activity);
        applyStatusBarPadding();
        loadData();
    }
}
