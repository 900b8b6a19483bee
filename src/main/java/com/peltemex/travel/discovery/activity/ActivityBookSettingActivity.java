/*
 * Booking-mode settings screen for one activity. On creation it sends a GetActivitySetting request
 * whose response is parsed into HttpResponseData_3716 and handled by LoadSettingCallback. On
 * confirm it sends SaveActivitySetting, handled by SaveSettingCallback, but only when the switch
 * differs from initialMode. The switch listener keeps the two labels in step with the switch
 * state.
 */
package com.peltemex.travel.discovery.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.discovery.model.HttpResponseData_3716;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.parser.EmptyModelParser;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.view.SwitchView;
import com.peltemex.utils.UiUtils;

/**
 * Loads and saves the booking mode of one activity.
 */
public class ActivityBookSettingActivity extends BaseActivity implements
        View.OnClickListener {

    SwitchView switchView;
    /**
     * Mode that the switch is compared against on confirm; while equal, confirm closes the screen
     * without a request.
     */
    boolean initialMode;
    TextView hintView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cmm_header_close:
            finish();
            break;

        case R.id.cmm_header_confirm:
            if (initialMode == switchView.isChecked()) {
                finish();
            } else {
                final TravelHttpTask<EmptyBaseModel> requestTask = TravelHttpTask.createInstance(this,
                        "SaveActivitySetting",
                        new EmptyModelParser());
                requestTask.putParameter("activityid", activityId);
                // A checked switch is sent as "1", an unchecked one as "0".
                requestTask.putParameter("mode", switchView.isChecked() ? "1" : "0");
                // The save response is parsed with EmptyModelParser, so the callback gets no
                // payload beyond success or failure.
                requestTask.setOnFinishedListener(new SaveSettingCallback(this));
                requestTask.execute();
            }
            break;

        default:
            break;
        }
    }

    private TextView firstTextView;
    private TextView secondTextView;
    private String activityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_setting_layout);
        findViewById(R.id.cmm_header_close).setOnClickListener(this);
        findViewById(R.id.cmm_header_confirm).setOnClickListener(this);
        switchView = (SwitchView) findViewById(R.id.settings);
        // The first label is marked selected when the switch is off and the second when it is on,
        // so exactly one of the two is selected after each change.
        switchView.setListener(new SwitchView.OnSwitchChangedListener() {

            @Override
            public void onSwitchChanged(boolean isChecked) {
                firstTextView.setSelected(!isChecked);
                secondTextView.setSelected(isChecked);
            }
        });
        hintView = (TextView) findViewById(R.id.hint);
        firstTextView = (TextView) findViewById(R.id.first);
        secondTextView = (TextView) findViewById(R.id.second);

        // A null or empty id shows a message and finishes without any request.
        activityId = getIntent().getStringExtra("extra_activity_name");
        boolean finishAndToast = false;
        if (TextUtils.isEmpty(activityId)) {
            finishAndToast = true;
        } else {
            // The hint is hidden only when a valid id is present.
            hintView.setVisibility(View.INVISIBLE);
        }
        if (finishAndToast) {
            UiUtils.showMessage(this, R.string.data_unavailable);
            finish();
        } else {
            final TravelHttpTask<HttpResponseData_3716> requestTask = TravelHttpTask.createInstance(this,
                    "GetActivitySetting");
            requestTask.putParameter("activityid", activityId);
            requestTask.setOnFinishedListener(new LoadSettingCallback(this));
            requestTask.execute(HttpResponseData_3716.class);
        }
    }
}
