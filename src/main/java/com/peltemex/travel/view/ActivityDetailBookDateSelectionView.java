/*
 * Lets the user choose one option out of groups of dated, timed options through two rows, one for
 * the date and one for the time. setGroups builds one date label per group and, per group, one
 * label pair per option, then picks the flagged option. updateLabels writes the current choice
 * into both ItemBar rows and enables a row only when it offers more than one choice. Clicking a
 * row opens a bottom list dialog that is cached in dateDialog or timeDialog, and each real change
 * is reported through OnDateTimeChangedListener. The rows are inflated and bound in
 * onFinishInflate, so the view must come from XML before setGroups runs.
 */
package com.peltemex.travel.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peltemex.core.utils.AnalyticsHelper;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.adapter.SelectTextAdapter;
import com.peltemex.travel.model.ActivityModel;
import com.peltemex.travel.model.ActivityOrGoodsDetailsModel;
import com.peltemex.travel.utils.DateUtils;
import com.peltemex.travel.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityDetailBookDateSelectionView extends LinearLayout {

    /**
     * dateIndex indexes groups and dateLabels, and timeIndex indexes timeLabels.get(dateIndex);
     * both go back to 0 on every setGroups.
     */
    private int dateIndex = 0;
    private int timeIndex = 0;

    private List<String> dateLabels;
    /**
     * Parallel to dateLabels, with one list per group. Each pair holds the time range first and,
     * second, the end date or "" when the option ends on its start day.
     */
    private List<List<Pair<String, String>>> timeLabels;

    @BindView(R.id.btn_date_select)
    ItemBar btnDateSelect;

    @BindView(R.id.btn_time_select)
    ItemBar btnTimeSelect;

    /**
     * Each dialog is built on its first open and shown again afterwards. A pick only hides it, so
     * the cached adapter and list survive until resetSelection or a date change drops them.
     */
    private Dialog dateDialog;
    private Dialog timeDialog;

    private OnDateTimeChangedListener dateTimeListener;

    public void setOnDateTimeChangedListener(OnDateTimeChangedListener listener) {
        dateTimeListener = listener;
    }

    /**
     * Fired only when a pick changes the selection; setGroups does not fire it.
     */
    public interface OnDateTimeChangedListener {
        void onDateTimeChanged(int dateIndex, int timeIndex);
    }

    public ActivityDetailBookDateSelectionView(Context context) {
        this(context, null);
    }

    public ActivityDetailBookDateSelectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityDetailBookDateSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * Gives the date formatted with "." separators, then a space and the weekday; a null date
     * gives "".
     */
    private String formatDateLabel(String dateStr) {
        String label = "";
        if (dateStr != null) {
            label = DateUtils.formatDate(dateStr, ".") + " " + DateUtils.getWeekday(dateStr);
        }
        return label;
    }

    /**
     * Cached dialogs are dismissed so the next open builds them from the new labels instead of
     * reusing stale lists.
     */
    private void resetSelection() {
        dateIndex = 0;
        timeIndex = 0;
        if (dateDialog != null) {
            dateDialog.dismiss();
            dateDialog = null;
        }
        if (timeDialog != null) {
            timeDialog.dismiss();
            timeDialog = null;
        }
        if (dateLabels != null) {
            dateLabels.clear();
        }
        if (timeLabels != null) {
            timeLabels.clear();
        }
    }

    // Builds displayable label for a start-end time pair
    Pair<String, String> buildTimeLabel(long startTime, long endTime) {
        String timeLabel = "";
        String dateLabel = "";
        String startTimeLabel = DateUtils.formatDateTime(startTime);
        String endTimeLabel = DateUtils.formatDateTime(endTime);
        String[] startTimeFields = startTimeLabel.split(" ");
        String[] endTimeFields = endTimeLabel.split(" ");
        if (startTimeFields != null && endTimeFields != null) {
            // The format for the time label is: start_time - end_time
            timeLabel = startTimeFields[1] + " - " + endTimeFields[1];
            // Keep the end date if it differs from the start date
            if (!TextUtils.equals(startTimeFields[0], endTimeFields[0])) {
                dateLabel = endTimeFields[0];
            }
        }
        return new Pair<>(timeLabel, dateLabel);
    }

    /**
     * Returns the selected option. A null list changes nothing and returns null. For a non-null
     * list, the first group, or the group holding a flagged option, must have at least one option.
     */
    public ActivityModel setGroups(List<ActivityOrGoodsDetailsModel.GroupModel> groups) {
        ActivityModel model = null;
        if (groups != null) {
            resetSelection();
            int dateCount = groups.size();
            dateLabels = new ArrayList<>(dateCount);
            timeLabels = new ArrayList<>(dateCount);
            for (int i = 0; i < dateCount; i++) {
                List<ActivityModel> timedOptions = groups.get(i).getGoodsList();
                int count = timedOptions.size();
                dateLabels.add(formatDateLabel(groups.get(i).getDate()));
                List<Pair<String, String>> times = new ArrayList<>(count);
                for (int j = 0; j < count; j++) {
                    model = timedOptions.get(j);
                    // startAndEndTime is used as the start and endTime as the end, with 0L passed
                    // as the parser's fallback.
                    times.add(buildTimeLabel(
                            ConvertUtils.parseLongOrDefault(model.startAndEndTime, 0L),
                            ConvertUtils.parseLongOrDefault(model.endTime, 0L)));
                    // With several flagged options the last one wins; with none flagged, the
                    // indexes stay at 0. For example, groups [[a], [b, c*]] give dateIndex 1 and
                    // timeIndex 1.
                    if (model.isSelected) {
                        dateIndex = i;
                        timeIndex = j;
                    }
                }
                timeLabels.add(times);
            }
            updateLabels();
            // model is read again because after the loop it holds the last option of the last
            // group, not the selected one.
            model = groups.get(dateIndex).getGoodsList().get(timeIndex);
        }
        return model;
    }

    /**
     * Needs both label lists to hold the current indexes. A row shows its right icon and text and
     * takes clicks only when its list has two or more entries.
     */
    void updateLabels() {
        btnDateSelect.setTxtLeft(getResources().getString(R.string.date_colon, dateLabels.get(dateIndex)));
        if (dateLabels.size() > 1) {
            btnDateSelect.showIconRight();
            btnDateSelect.showTxtRight();
            btnDateSelect.setClickable(true);
        } else {
            btnDateSelect.hideIconRight();
            btnDateSelect.hideTxtRight();
            btnDateSelect.setClickable(false);
        }
        btnTimeSelect.setTxtLeft(
                getResources().getString(R.string.time_colon, timeLabels.get(dateIndex).get(timeIndex).first));
        if (timeLabels.get(dateIndex).size() > 1) {
            btnTimeSelect.showIconRight();
            btnTimeSelect.showTxtRight();
            btnTimeSelect.setClickable(true);
        } else {
            btnTimeSelect.hideIconRight();
            btnTimeSelect.hideTxtRight();
            btnTimeSelect.setClickable(false);
        }
    }

    void showDatePicker() {
        // The event is logged on every click, including when no dialog opens.
        AnalyticsHelper.logEvent("android.activity.detail.selectdate.click");
        if (dateLabels.size() > 1) {
            if (dateDialog == null) {
                Context context = getContext();
                AdapterView.OnItemClickListener onItemClickListener =
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (dateDialog != null) {
                                    dateDialog.hide();
                                }
                                // Picking the date already selected only hides the dialog.
                                if (position != dateIndex) {
                                    dateIndex = position;
                                    // The time goes back to 0 because the new date's option list
                                    // may be shorter than the old one.
                                    timeIndex = 0;
                                    updateLabels();
                                    if (timeDialog != null) {
                                        // Drop the cached dialog so it is rebuilt with the new date's times
                                        timeDialog.dismiss();
                                        timeDialog = null;
                                    }
                                    // Opens straight away only when the new date has two or more
                                    // times; otherwise only the labels change.
                                    showTimePicker();
                                    if (dateTimeListener != null) {
                                        dateTimeListener.onDateTimeChanged(position, 0);
                                    }
                                }
                            }
                        };
                SelectTextAdapter adapter = new SelectTextAdapter(context);
                adapter.setItems(dateLabels);
                dateDialog = DialogUtils
                        .showListDialog(context, context.getString(R.string.select_activity_start_date), adapter,
                                onItemClickListener, dateIndex, Gravity.BOTTOM);
            } else {
                dateDialog.show();
            }
        }
    }

    void showTimePicker() {
        AnalyticsHelper.logEvent("android.activity.detail.selecttime.click");
        // Built from the current date's times, which is why a date change has to drop the cached
        // timeDialog.
        if (timeLabels.get(dateIndex).size() > 1) {
            if (timeDialog == null) {
                Context context = getContext();
                AdapterView.OnItemClickListener onItemClickListener =
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                if (timeDialog != null) {
                                    timeDialog.hide();
                                }
                                // Picking the time already selected only hides the dialog, with no
                                // callback.
                                if (position != timeIndex) {
                                    timeIndex = position;
                                    updateLabels();
                                    if (dateTimeListener != null) {
                                        dateTimeListener.onDateTimeChanged(dateIndex, position);
                                    }
                                }
                            }
                        };
                // Each row is the time range, followed by the end date when it falls on another day.
                List<String> times = new ArrayList<>();
                for (Pair<String, String> time : timeLabels.get(dateIndex)) {
                    times.add(TextUtils.isEmpty(time.second) ? time.first : time.first + " " + time.second);
                }
                SelectTextAdapter adapter = new SelectTextAdapter(context);
                adapter.setItems(times);
                timeDialog = DialogUtils
                        .showListDialog(context, context.getString(R.string.select_activity_start_time), adapter,
                                onItemClickListener, timeIndex, Gravity.BOTTOM);
            } else {
                timeDialog.show();
            }
        }
    }

    @OnClick({ R.id.btn_date_select, R.id.btn_time_select })
    public void onClick(View view) {
        // Both rows route here through the ButterKnife binding, and the view id selects which
        // picker opens.
        switch (view.getId()) {
            case R.id.btn_date_select:
                showDatePicker();
                break;
            case R.id.btn_time_select:
                showTimePicker();
                break;
        }
    }

    public int getSelectionForDate() {
        return dateIndex;
    }

    public int getSelectionForTime() {
        return timeIndex;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (dateDialog != null) {
            dateDialog.dismiss();
        }
        if (timeDialog != null) {
            timeDialog.dismiss();
        }
        if (dateTimeListener != null) {
            dateTimeListener = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.view_select_activitydetail_date, this);
        ButterKnife.bind(this);
    }
}
