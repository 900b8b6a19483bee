/*
 * Shows a chosen date and time slot for an activity and lets the user change them through bottom
 * list dialogs. setGroups turns server groups into one date label per group and, for each group,
 * one pair of time range text and other-day end date per activity. It then picks the indices of
 * the activity marked selected and returns that activity. A tap on the date or time button builds
 * its dialog on first use and reuses it afterwards. Picking a different entry updates the indices,
 * refreshes the labels and notifies the listener. onFinishInflate must run before setGroups, and
 * setGroups before any tap, because both use the bound views and the lists.
 */
package com.peltemex.travel.discovery.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peltemex.travel.R;
import com.peltemex.travel.account.adapter.SexChoiceAdapter;
import com.peltemex.travel.account.adapter.TimeSelectAdapter;
import com.peltemex.travel.discovery.model.ActivityModel;
import com.peltemex.travel.discovery.model.HttpResponseData_3103;
import com.peltemex.utils.Analytics;
import com.peltemex.utils.DateUtils;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityDetailBookDateSelectionView extends RelativeLayout {

    @Bind(R.id.btn_date_select)
    RelativeLayout btnDateSelect;

    @Bind(R.id.btn_time_select)
    RelativeLayout btnTimeSelect;

    @Bind(R.id.icon_clickable_date)
    ImageView iconClickableDate;

    @Bind(R.id.icon_clickable_time)
    ImageView iconClickableTime;

    /**
     * Null until the first setGroups; entry i is the label of group i and matches timeLists entry
     * i.
     */
    private List<String> dateList;

    /**
     * Per group, one (time range, end date if on another day) pair per activity, in the group's
     * list order.
     */
    private List<List<Pair<String, String>>> timeLists;

    @Bind(R.id.tv_date_select)
    TextView tvDateSelect;

    @Bind(R.id.tv_time_select)
    TextView tvTimeSelect;

    @Bind(R.id.tv_time_select_hint)
    TextView tvTimeSelectHint;
    /**
     * dateSelection indexes dateList; timeSelection indexes timeLists.get(dateSelection), so it
     * returns to 0 whenever the date changes.
     */
    private int dateSelection = 0;
    private int timeSelection = 0;

    /**
     * Built on the first tap and then reused; set to null when their contents stop matching the
     * data.
     */
    private Dialog dateDialog;
    private Dialog timeDialog;
    private OnSelectionChangedListener changeListener;

    /**
     * Fired only when the user picks an entry other than the current one, with the new date and
     * time indices; setGroups never fires it.
     */
    public interface OnSelectionChangedListener {
        public void onSelectionChanged(int dateIndex, int timeIndex);
    }

    /**
     * These constructors add no children; the content comes from onFinishInflate, which runs after
     * inflation from XML.
     */
    public ActivityDetailBookDateSelectionView(Context context) {
        super(context);
    }

    public ActivityDetailBookDateSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActivityDetailBookDateSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @OnClick(R.id.btn_date_select)
    void dateSelected() {
        Analytics.trackEvent("android.activity.detail.selectdate.click");
        // With a single date there is nothing to choose, so the tap does nothing.
        if (dateList.size() > 1) {
            if (dateDialog == null) {
                Context ctx = getContext();
                SexChoiceAdapter dateAdapter = new SexChoiceAdapter(ctx);
                dateAdapter.setData(dateList);
                AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (dateDialog != null) {
                            // hide rather than dismiss keeps the dialog for the next tap.
                            dateDialog.hide();
                        }
                        if (position != dateSelection) {
                            dateSelection = position;
                            // The new date may have fewer slots, so the time falls back to that
                            // date's first slot.
                            timeSelection = 0;
                            refreshSelection();
                            // the time dialog was built for the previous date, so rebuild it next time
                            if (timeDialog != null) {
                                timeDialog.dismiss();
                                timeDialog = null;
                            }
                            if (changeListener != null) {
                                changeListener.onSelectionChanged(position, 0);
                            }
                        }
                    }
                };
                // The dialog is built with dateSelection as it is at this moment, then cached.
                dateDialog = UiUtils.showListDialog(ctx, ctx.getString(R.string.select_activity_start_date), dateAdapter, mOnItemClickListener, dateSelection, Gravity.BOTTOM);
            } else {
                dateDialog.show();
            }
        }
    }
    @OnClick(R.id.btn_time_select)
    void timeSelected() {
        Analytics.trackEvent("android.activity.detail.selecttime.click");
        // Counts only the slots of the currently chosen date.
        if (timeLists.get(dateSelection).size() > 1) {
            if (timeDialog == null) {
                Context ctx = getContext();
                TimeSelectAdapter adapter = new TimeSelectAdapter(ctx);
                adapter.setData(timeLists.get(dateSelection));
                AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (timeDialog != null) {
                            timeDialog.hide();
                        }
                        if (position != timeSelection) {
                            timeSelection = position;
                            refreshSelection();
                            if (changeListener != null) {
                                changeListener.onSelectionChanged(dateSelection, position);
                            }

                        }
                    }
                };
                // The adapter holds the slots of the current date, which is why a date change
                // drops this dialog.
                timeDialog = UiUtils.showListDialog(ctx, ctx.getString(R.string.select_activity_start_time), adapter, mOnItemClickListener, timeSelection, Gravity.BOTTOM);
            } else {
                timeDialog.show();
            }
        }
    }
    /**
     * Returns to the first entries and discards both dialogs, so the next taps build them from the
     * new data; the old lists are emptied before setGroups replaces them.
     */
    private void resetSelection() {
        dateSelection = 0;
        timeSelection = 0;
        if (dateDialog != null) {
            dateDialog.dismiss();
            dateDialog = null;
        }
        if (timeDialog != null) {
            timeDialog.dismiss();
            timeDialog = null;
        }
        if (dateList != null) {
            dateList.clear();
        }
        if (timeLists != null) {
            timeLists.clear();
        }
    }

    // first: "start - end" times; second: the end date when it differs from the start date, else empty
    Pair<String, String> formatTimeRange(long start, long end) {
        String startTimeForShow = "";
        String endOtherDay = "";
        String startTimes = DateUtils.formatDateTime(start);
        String endTimes = DateUtils.formatDateTime(end);
        // Both formatted strings must contain a space, because element 1 is read from each. For
        // example, "d1 09:00" and "d2 11:00" give ("09:00 - 11:00", "d2"), and the second value is
        // empty when d1 equals d2.
        String[] startTimeArr = startTimes.split(" ");
        String[] endTimeArr = endTimes.split(" ");
        if (startTimeArr != null && endTimeArr != null) {
            startTimeForShow = startTimeArr[1] + " - " + endTimeArr[1];
            if (!TextUtils.equals(startTimeArr[0], endTimeArr[0])) {
                endOtherDay = endTimeArr[0];
            }
        }

        return new Pair<>(startTimeForShow, endOtherDay);
    }

    public ActivityModel setGroups(List<HttpResponseData_3103.GroupModel> groups) {
        ActivityModel range = null;
        // A null list returns null and leaves the current state, lists and dialogs unchanged.
        if (groups == null) return null;
        resetSelection();
        int size = groups.size();
        dateList = new ArrayList<>(size);
        timeLists = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            List<ActivityModel> activityList = groups.get(i).getGoodsList();
            int mSize = activityList.size();
            dateList.add(DateUtils.formatDate(groups.get(i).getDate()));
            List<Pair<String, String>> mTimeList = new ArrayList<Pair<String, String>>(mSize);
            for (int j = 0; j < mSize; j++) {
                ActivityModel activityModel = activityList.get(j);
                // The start comes from getStartAndEndTime and the end from getEndTime.
                mTimeList.add(formatTimeRange(ConvertUtils.parseLongOrDefault(activityModel.getStartAndEndTime(), 0L), ConvertUtils.parseLongOrDefault(activityModel.getEndTime(), 0L)));
                // When several activities are marked selected, the last one in group and list
                // order wins; with none, the choice stays at (0, 0) from resetSelection.
                if (activityModel.isSelected()) {
                    dateSelection = i;
                    timeSelection = j;
                }
            }
            timeLists.add(mTimeList);
        }
        // refreshSelection runs later and changes this icon to INVISIBLE when there is one date,
        // so it keeps its space; the clickability set here stays.
        if (dateList.size() > 1) {
            iconClickableDate.setVisibility(View.VISIBLE);
            btnDateSelect.setClickable(true);
        } else {
            iconClickableDate.setVisibility(View.GONE);
            btnDateSelect.setClickable(false);
        }

        // This counts dates rather than slots of the current date; refreshSelection then sets the
        // time icon and clickability from the slot count.
        if (timeLists.size() > 1) {
            iconClickableTime.setVisibility(View.VISIBLE);
            btnTimeSelect.setClickable(true);
        } else {
            iconClickableTime.setVisibility(View.GONE);
            btnTimeSelect.setClickable(false);

        }
        // Needs at least one group and an activity at the chosen indices, since refreshSelection
        // and the next line index into them.
        refreshSelection();
        // Returns the activity that matches the choice now on screen.
        range = groups.get(dateSelection).getGoodsList().get(timeSelection);
        return range;
    }

    /**
     * Puts the chosen date and slot on screen. The hint shows the second part of the pair, which
     * is empty when the slot ends on its start day. INVISIBLE keeps the icons' space in the
     * layout.
     */
    void refreshSelection() {
        tvDateSelect.setText(dateList.get(dateSelection));
        if (dateList.size() > 1) {
            iconClickableDate.setVisibility(View.VISIBLE);
        } else {
            iconClickableDate.setVisibility(View.INVISIBLE);
        }

        tvTimeSelect.setText(timeLists.get(dateSelection).get(timeSelection).first);

        if (timeLists.get(dateSelection).size() > 1) {
            iconClickableTime.setVisibility(View.VISIBLE);
            btnTimeSelect.setClickable(true);
        } else {
            iconClickableTime.setVisibility(View.INVISIBLE);
            btnTimeSelect.setClickable(false);
        }
        tvTimeSelectHint.setText(timeLists.get(dateSelection).get(timeSelection).second);
    }

    public int getSelectionForDate() {
        return dateSelection;
    }

    public int getSelectionForTime() {
        return timeSelection;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dismisses any open dialog when the view leaves its window; clearing the listener stops
        // notifications until a new one is set.
        if (null != dateDialog) {
            dateDialog.dismiss();
        }
        if (null != timeDialog) {
            timeDialog.dismiss();
        }
        if (changeListener != null) {
            changeListener = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflates the layout into this view before binding, because the binder looks up each id
        // among these children and throws if one is missing.
        LayoutInflater.from(getContext()).inflate(R.layout.view_select_activitydetail_date, this);
        ButterKnife.bind(this);
    }

    /**
     * Holds one listener and replaces any earlier one; null stops notifications.
     */
    public void setOnDateTimeChangedListener(OnSelectionChangedListener changeListener) {
        this.changeListener = changeListener;
    }
}
