/*
 * Hub screen for one activity that shows which of four setup steps are done and opens each step
 * through ActivityNavigator. onCreate reads the activity from the intent and picks the new or edit
 * layout, and onNewIntent can swap in newer data and reset the layout. Every onResume sends a
 * SellerFetchActivityDetail request for the activity id with FetchActivityCallback as its finished
 * listener. onActivityDetailLoaded stores loaded data and recomputes the four indicators together
 * with completionStatus. That same array is passed to every step screen and to the editor.
 */
package com.peltemex.travel.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltemex.travel.R;
import com.peltemex.travel.account.model.ActivityTimeModel;
import com.peltemex.travel.account.model.HttpResponseData_3705;
import com.peltemex.travel.account.model.MenuPersonSellMode;
import com.peltemex.travel.account.model.MenuTaocanSellMode;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.utils.ActivityNavigator;
import com.peltemex.utils.UiUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CreateActivityMainActivity extends BaseActivity implements View.OnClickListener {

    TextView titleView;

    // 是否需要重新加载活动
    boolean needReload = true;

    /**
     * Each indicator is VISIBLE for a completed step and INVISIBLE otherwise, as set in
     * onActivityDetailLoaded.
     */
    View basicInfoIndicator;
    View priceIndicator;
    View locationIndicator;
    View timeIndicator;

    // 当前的活动
    HttpResponseData_3705 activityData;

    // 是否为编辑服务的状态
    private View newActivityLayout;
    private View editActivityLayout;

    // 步骤完成显示
    boolean[] completionStatus = new boolean[4];

    // 根据加载到的活动刷新各步骤的完成标记
    static void onActivityDetailLoaded(CreateActivityMainActivity activity, HttpResponseData_3705 data) {
        // Loaded data replaces activityData, so later clicks pass the fresh activity. The title
        // changes only for a non-empty name and keeps its previous text otherwise.
        activity.activityData = data;
        if (!TextUtils.isEmpty(data.getName())) {
            activity.titleView.setText(data.getName());
        }
        Gson gson = new Gson();
        MenuPersonSellMode personSellMode;
        MenuTaocanSellMode taocanSellMode;
        // priceModel 0 parses priceDetail as MenuPersonSellMode and 1 as MenuTaocanSellMode. Any
        // other value leaves both null, so the price step counts as incomplete.
        if (data.getPriceModel() == 0) {
            personSellMode = gson.fromJson(data.getPriceDetail(), MenuPersonSellMode.class);
            taocanSellMode = null;
        } else if (data.getPriceModel() == 1) {
            taocanSellMode = gson.fromJson(data.getPriceDetail(), MenuTaocanSellMode.class);
            personSellMode = null;
        } else {
            personSellMode = null;
            taocanSellMode = null;
        }
        // The price step, index 1, is complete when the parsed mode has a non-empty sell amount;
        // for example, priceModel 1 with a sellAmount sets index 1 to true.
        if (personSellMode != null && !TextUtils.isEmpty(personSellMode.getSellAmount())
                || taocanSellMode != null && !TextUtils.isEmpty(taocanSellMode.getSellAmount())) {
            activity.priceIndicator.setVisibility(View.VISIBLE);
            activity.completionStatus[1] = true;
        } else {
            activity.priceIndicator.setVisibility(View.INVISIBLE);
            activity.completionStatus[1] = false;
        }
        // Basic info, index 0, needs a cover URL, an introduction, at least one wall image and a
        // name; any one missing marks it incomplete.
        if (!TextUtils.isEmpty(data.getCoverUrl()) && !TextUtils.isEmpty(data.getIntroduce())
                && data.getWallImages() != null && !data.getWallImages().isEmpty()
                && !TextUtils.isEmpty(data.getName())) {
            activity.basicInfoIndicator.setVisibility(View.VISIBLE);
            activity.completionStatus[0] = true;
        } else {
            activity.basicInfoIndicator.setVisibility(View.INVISIBLE);
            activity.completionStatus[0] = false;
        }
        Type type = new TypeToken<ArrayList<ActivityTimeModel>>() {
        }.getType();
        // time is parsed as a JSON array of ActivityTimeModel. Gson returns null for a null
        // string, and either null or an empty list marks the time step, index 3, incomplete.
        ArrayList timeList = (ArrayList) gson.fromJson(data.getTime(), type);
        if (timeList != null && !timeList.isEmpty()) {
            activity.timeIndicator.setVisibility(View.VISIBLE);
            activity.completionStatus[3] = true;
        } else {
            activity.timeIndicator.setVisibility(View.INVISIBLE);
            activity.completionStatus[3] = false;
        }
        // Location, index 2, needs both an address and a location value.
        if (!TextUtils.isEmpty(data.getAddress()) && !TextUtils.isEmpty(data.getLocation())) {
            activity.locationIndicator.setVisibility(View.VISIBLE);
            activity.completionStatus[2] = true;
        } else {
            activity.locationIndicator.setVisibility(View.INVISIBLE);
            activity.completionStatus[2] = false;
        }
    }

    /**
     * Clears needReload; onNewIntent sets it back to true.
     */
    static void disableReload(CreateActivityMainActivity activity) {
        activity.needReload = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSellerActivityBasicInfo:
                // Each step screen receives the current activity and the shared completionStatus
                // array.
                ActivityNavigator.openIntroduceStep(this, activityData, completionStatus, false);
                break;
            case R.id.btnSellerActivityPriceInfo:
                ActivityNavigator.openPriceStep(this, activityData, completionStatus, false);
                break;
            case R.id.btnSellerActivityLocationInfo:
                ActivityNavigator.openLocationStep(this, activityData, completionStatus, false);
                break;
            case R.id.btnSellerActivityTimeInfo:
                ActivityNavigator.openTimeStep(this, activityData, completionStatus, false);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.imgActivitySubmit: {
                UiUtils.showConfirmDialog(this, getString(R.string.note), getString(R.string.you_have_completed_act),
                        getString(R.string.ok), getString(R.string.cancel), new DeleteConfirmListener(this), true);
                break;
            }
            case R.id.txtActivityPreview: {
                ActivityNavigator.startActivityDetail(activityData.getActivityId(), "0", true, 2, false, true);
                break;
            }
            case R.id.txtActivitySubmit:
            // Both buttons open the same editor, with -1 as the last argument.
            case R.id.txtActivityEdit: {
                ActivityNavigator.openActivityEditor(this, activityData, completionStatus, -1);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_activity);
        // The back view also serves as the title, so onActivityDetailLoaded writes the activity
        // name onto the view that closes the screen.
        titleView = (TextView) findViewById(R.id.back);
        titleView.setOnClickListener(this);

        // 基本信息模块
        View temp = findViewById(R.id.btnSellerActivityBasicInfo);
        temp.setOnClickListener(this);
        basicInfoIndicator = findViewById(R.id.btnActivityStateSelect);

        // 价格信息模块
        temp = findViewById(R.id.btnSellerActivityPriceInfo);
        temp.setOnClickListener(this);
        priceIndicator = findViewById(R.id.btnActivityPriceSelect);

        // 地点模块
        temp = findViewById(R.id.btnSellerActivityLocationInfo);
        temp.setOnClickListener(this);
        locationIndicator = findViewById(R.id.btnActivityLocationSelect);

        // 时间信息模块
        temp = findViewById(R.id.btnSellerActivityTimeInfo);
        temp.setOnClickListener(this);
        timeIndicator = findViewById(R.id.btnActivityTimeSelect);

        findViewById(R.id.txtActivityPreview).setOnClickListener(this);
        findViewById(R.id.txtActivitySubmit).setOnClickListener(this);
        findViewById(R.id.txtActivityEdit).setOnClickListener(this);

        findViewById(R.id.imgActivitySubmit).setOnClickListener(this);


        newActivityLayout = findViewById(R.id.layActivityNewContainer);
        editActivityLayout = findViewById(R.id.layActivityEditContainer);

        boolean canShow = false;
        activityData = (HttpResponseData_3705) getIntent().getSerializableExtra(
                "intent_extra_activity");
        if (activityData != null) {
            // The new-activity flag picks which container shows; without activity data the screen
            // shows a toast and finishes.
            if (getIntent().getBooleanExtra("intent_extra_new_activity", false)) {
                newActivityLayout.setVisibility(View.VISIBLE);
                editActivityLayout.setVisibility(View.GONE);
            } else {
                editActivityLayout.setVisibility(View.VISIBLE);
                newActivityLayout.setVisibility(View.GONE);
            }
            canShow = true;
        }

        if (!canShow) {
            UiUtils.showToast(this, R.string.load_failed_please_retry);
            finish();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        HttpResponseData_3705 newData = (HttpResponseData_3705) intent.getSerializableExtra(
                "intent_extra_activity");
        // A new intent without activity data keeps the current data, but the layout is still reset
        // from the flag, which defaults to the edit container.
        if (newData != null) {
            activityData = newData;
        }

        if (intent.getBooleanExtra("intent_extra_new_activity", false)) {
            newActivityLayout.setVisibility(View.VISIBLE);
            editActivityLayout.setVisibility(View.GONE);
        } else {
            editActivityLayout.setVisibility(View.VISIBLE);
            newActivityLayout.setVisibility(View.GONE);
        }

        // Marks the data for reload before the onResume that follows a new intent.
        needReload = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The detail is requested on every resume, so returning from a step screen refreshes the
        // indicators. activityData must be non-null here for the id lookup.
        TravelHttpTask<HttpResponseData_3705> task = TravelHttpTask.createInstance(this, "SellerFetchActivityDetail",
                needReload);
        task.putParameter("activityid", activityData.getActivityId());
        task.setOnFinishedListener(new FetchActivityCallback(this));
        task.execute(HttpResponseData_3705.class);
    }
}
