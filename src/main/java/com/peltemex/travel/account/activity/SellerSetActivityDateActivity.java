/*
 * Lets a seller give times to dates of an activity on a calendar, as one step of a multi-step
 * setup whose completed steps are tracked in a boolean array. onCreate reads the activity and the
 * status array from the intent and parses the activity's time JSON into timeList. Tapping a date
 * opens ActivityTimeSetActivity with that date's entry or a new one; its result replaces, removes
 * or appends the entry, and the calendar is refreshed through updateTimeList. Confirm needs at
 * least one time, marks step 3 done, then returns to the detail page in edit mode or moves on to
 * the next step.
 */
package com.peltemex.travel.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltemex.hbgj.control.calendarpicker.DayPickerListView;
import com.peltemex.hbgj.control.calendarpicker.DayPickerListener;
import com.peltemex.travel.R;
import com.peltemex.travel.account.model.ActivityTimeModel;
import com.peltemex.travel.account.model.HttpResponseData_3705;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.utils.ActivityNavigator;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.utils.DateUtils;
import com.peltemex.utils.UiUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SellerSetActivityDateActivity extends BaseActivity implements
        View.OnClickListener, DayPickerListener {

    private View emptyView;
    private View nonEmptyView;
    private DayPickerListView calendarView;
    private TextView confirmButton;

    /**
     * One flag per setup step, read from the intent; index 3 is this screen's step.
     */
    private boolean[] finishStatus;
    private HttpResponseData_3705 activityResponse;

    private ArrayList<ActivityTimeModel> timeList;
    private Gson gson = new Gson();

    /**
     * currentTime and removeFlag hold the last result from ActivityTimeSetActivity.
     */
    private ActivityTimeModel currentTime;
    private boolean removeFlag = false;

    /**
     * Switches between the empty and non-empty views and hands the whole list to the calendar
     * inside an Intent extra; a null list takes the empty branch and is still passed on.
     */
    private void updateTimeList(ArrayList<ActivityTimeModel> timeList) {
        if (timeList == null || timeList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            nonEmptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            nonEmptyView.setVisibility(View.VISIBLE);
        }
        Intent data = new Intent();
        data.putExtra("intent_extra_activity_time", timeList);
        calendarView.setData(data);
        calendarView.setDayPickerListener(this);
    }

    @Override
    public final void onDateSelected(int year, int month, int day) {
        // Entries are matched by text, so this formatted date must have the same format as the
        // dates stored in timeList.
        String dateString = DateUtils.formatDate(year, month, day);
        ActivityTimeModel selectedTime = null;
        if (timeList != null) {
            for (ActivityTimeModel timeModel : timeList) {
                if (TextUtils.equals(dateString, timeModel.getDate())) {
                    selectedTime = timeModel;
                    break;
                }
            }
        }
        // A date with no entry yet gets a new model that carries only the date.
        if (selectedTime == null) {
            selectedTime = new ActivityTimeModel();
            selectedTime.setDate(dateString);
        }

        Intent intent = new Intent(this, ActivityTimeSetActivity.class);
        intent.putExtra("intent_extra_activity_time", selectedTime);
        intent.putExtra("intent_extra_activity_id",
                activityResponse.getActivityId());

        // Request code 0 is the only code onActivityResult handles.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0:
                removeFlag = data.getBooleanExtra("intent_extra_remove", false);
                currentTime = (ActivityTimeModel) data
                        .getSerializableExtra("intent_extra_activity_time");

                if (timeList == null) {
                    timeList = new ArrayList<ActivityTimeModel>();
                }
                // first try to locate this date
                int location = 0;
                // Linear search by date text; if the loop runs to the end, location equals the
                // list size, which means not found. Example: dates [d1, d2] and a result for d2
                // stop at location 1, which is then replaced or removed.
                for (; location < timeList.size(); location++) {
                    ActivityTimeModel oldTime = timeList.get(location);
                    if (TextUtils.equals(currentTime.getDate(),
                            oldTime.getDate())) {
                        break;
                    }
                }
                if (location < timeList.size()) {
                    // found it
                    if (removeFlag) {
                        timeList.remove(location);
                    } else {
                        timeList.set(location, currentTime);
                    }
                } else {
                    // not found, just add it
                    timeList.add(currentTime);
                }
                // update the list
                updateTimeList(timeList);
                break;

            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // In edit mode the screen just closes; otherwise the main screen is opened with the
        // activity response.
        if (getIntent().hasExtra(Constants.EXTRA_EDIT_MODE)) {
        	finish();
        } else {
            ActivityNavigator.openActivityMain(this, activityResponse);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_imageview_text_confirm:
                ActivityTimeModel timeModel = currentTime;
                boolean shouldRemove = removeFlag;
                if (timeList == null || timeList.isEmpty()) {
                    // no time set, reject this finish status
                    UiUtils.showMessage(this,
                            R.string.seller_activity_unable_to_set_no_time);
                    return;
                }
                // Marked done only after the non-empty check has passed; the same array is handed
                // on to the next step.
                finishStatus[3] = true;
                // Edit mode returns to the activity's detail page; otherwise openNextStep receives
                // the updated array and this step's index 3.
                if (getIntent().hasExtra(Constants.EXTRA_EDIT_MODE)) {
                	finish();
                    ActivityNavigator.openActivityDetail(
                            activityResponse.getActivityId(), "0", true, 1);
                } else {
                    ActivityNavigator.openNextStep(this, activityResponse,
                            finishStatus, 3);
                }
                break;
            case R.id.actionbar_imageview_text_back:
                onBackPressed();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_set_activity_date);
        findViewById(R.id.actionbar_imageview_text_back)
                .setOnClickListener(this);
        calendarView = (DayPickerListView) findViewById(R.id.action_date_set_view);
        emptyView = findViewById(R.id.activity_time_has_no_time);
        nonEmptyView = findViewById(R.id.activity_time_has_time);
        confirmButton = (TextView) findViewById(R.id.actionbar_imageview_text_confirm);
        confirmButton.setOnClickListener(this);
        finishStatus = getIntent().getBooleanArrayExtra(
                "intent_extra_finish_status");
        activityResponse = (HttpResponseData_3705) getIntent()
                .getSerializableExtra("intent_extra_activity");
        boolean success = false;
        // Both extras are required; if either is missing, the screen shows a failure message and
        // closes.
        if (activityResponse != null && finishStatus != null) {
            success = true;
            // Any unfinished step other than this one changes the confirm label to next step; edit
            // mode then overrides that label.
            for (int i = 0; i < finishStatus.length; i++) {
                if (i != 3) {
                    if (!finishStatus[i]) {
                        confirmButton.setText(getString(R.string.next_step));
                        break;
                    }
                }
            }
            if (getIntent().hasExtra(Constants.EXTRA_EDIT_MODE)) {
                confirmButton.setText(getString(R.string.activity_request_client_status));
            }

            Type type = new TypeToken<ArrayList<ActivityTimeModel>>() {
            }.getType();
            // Gson returns null for a null time string, and updateTimeList shows a null list as
            // the empty view.
            timeList = gson.fromJson(
                    activityResponse.getTime(), type);
            updateTimeList(timeList);
        }

        if (!success) {
            UiUtils.showMessage(this, R.string.activity_seller_open_activity_failed);
            finish();
        }

    }
}
