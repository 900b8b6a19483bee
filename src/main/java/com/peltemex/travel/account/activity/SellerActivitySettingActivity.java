/*
 * Lets a seller switch an activity online or offline. onCreate reads the activity id and the
 * current state from the intent, with the state defaulting to online, and sets the switch. It then
 * attaches a SwitchChangeListener. setOnline posts the new state for activityId to the server and
 * hands the response to SetOnlineCallback.
 */
package com.peltemex.travel.account.activity;

import android.os.Bundle;
import android.view.View;

import com.peltemex.travel.R;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.parser.EmptyModelParser;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.view.SwitchView;

public class SellerActivitySettingActivity extends BaseActivity implements View.OnClickListener {

    private SwitchView switchView;

    /**
     * Package-private so the static setOnline can send it.
     */
    String activityId;
    /**
     * Used only to set the switch's starting position.
     */
    private boolean isOnline;

    // Sends the new online state of the activity to the server
    static void setOnline(SellerActivitySettingActivity activity, boolean online) {
        TravelHttpTask<EmptyBaseModel> task = TravelHttpTask.createInstance(activity,
                "set_activity_for_seller_activity_manager", new EmptyModelParser(), true);
        task.putParameter("activityid", activity.activityId);
        // The state is sent as "1" for online and "0" for offline.
        task.putParameter("online", online ? "1" : "0");
        task.setOnFinishedListener(new SetOnlineCallback(activity));
        task.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_activity_setting);
        findViewById(R.id.back).setOnClickListener(this);
        switchView = (SwitchView) findViewById(R.id.switch_view);

        activityId = getIntent().getStringExtra("INTENT_EXTRA_ACTIVITY_ID");
        // Defaults to true when the caller gives no state.
        isOnline = getIntent().getBooleanExtra("INTENT_EXTRA_ACTIVITY_IS_ONLINE", true);

        switchView.setChecked(isOnline);
        switchView.setListener(new SwitchChangeListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

        }
    }
}
