/*
 * Shows a list of activities passed in the launching intent, with a tap opening the detail screen.
 * A long press offers removal from the wish list, but only when the screen was not opened from the
 * activity detail screen. applyStatusBarPadding inflates the layout and attaches the listeners.
 * hasData then reads the intent, sets fromDetail and installs the adapter, so it must run after
 * the views are found and before any listener fires. A confirmed removal sends a "CollectActivity"
 * request and, once the result passes UiUtils.checkResult, drops the row from the adapter and
 * refreshes the list.
 */
package com.peltemex.travel.discovery.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.travel.parser.EmptyModelParser;
import com.peltemex.travel.adapter.ActivityAdapter;
import com.peltemex.travel.model.ActivityModel;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.utils.ActivityNavigator;
import com.peltemex.utils.Analytics;
import com.peltemex.travel.constants.Constants;
import com.peltemex.utils.UiUtils;

import java.util.ArrayList;

public class CommonActivityListActivity extends BaseActivityWrapper {

    /**
     * True when the intent's jump-from extra names ActivityDetailActivity. It turns off long-press
     * removal and chooses the empty-list text and icon.
     */
    private boolean fromDetail;

    private TextView backButton;

    private ListView listView;

    private TextView emptyDescView;

    /**
     * Set in hasData and read by removeWish's callback, so the row is removed from the same list
     * the ListView shows.
     */
    private ActivityAdapter adapter;

    /**
     * Sends the activity's server id and goods id. Position is the index captured when the long
     * press happened, and the row is removed only after the server result is checked.
     */
    private void removeWish(ActivityModel am, final int position) {
        Analytics.onEvent("android.wish.list.delete.click");
        TravelHttpTask task = TravelHttpTask.createInstance(getActivityContext(), "CollectActivity",
                new EmptyModelParser());
        task.putParameter("activityid", am.getServerid());
        task.putParameter("goodsid", am.goodsId);
        task.putParameter("optype", "0");
        task.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<EmptyBaseModel>() {
            @Override
            public void onFinished(EmptyBaseModel result) {
                if (UiUtils.checkResult(getActivityContext(), result)) {
                    UiUtils.showToast(getActivityContext(), R.string.delete_success);
                    // Guards remove on an empty list. The removed index is still the one captured
                    // at long-press time.
                    if (!adapter.getItems().isEmpty()) {
                        //从列表中删除
                        adapter.getItems().remove(position);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        task.execute();
    }

    @Override
    protected void applyStatusBarPadding() {
        setContentView(R.layout.activity_activities);
        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        listView = (ListView) findViewById(R.id.list_activities);
        emptyDescView = (TextView) findViewById(R.id.tv_empty_desc);
        // ListView shows fl_no_activity whenever the adapter has no items; hasData chooses which
        // text and icon it carries.
        listView.setEmptyView(findViewById(R.id.fl_no_activity));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityModel item = (ActivityModel) parent.getItemAtPosition(position);
                // Passes the tapped item's server id and goods id, and forwards fromDetail to the
                // next screen.
                ActivityNavigator.startActivityDetail(item.getServerid(), item.goodsId, true, 0, fromDetail, false);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Returning false leaves the long press unconsumed, so no removal dialog appears
                // for lists opened from the detail screen.
                if (fromDetail) {
                    return false;
                }

                final ActivityModel am = (ActivityModel) parent.getItemAtPosition(position);
                //确认是否移除心愿单项
                UiUtils.showConfirmDialog(getActivityContext(), getString(R.string.tips), getString(R.string.query_remove_wish), getString(R.string.remove), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only a button result of 1 removes the item; any other result leaves the
                        // list unchanged.
                        if (which == 1) {
                            removeWish(am, position);
                        }
                    }
                }, true);
                // Consuming the long press stops it from also counting as an item click.
                return true;
            }
        });
    }

    @Override
    protected boolean hasData() {
        //检查是否从活动详情界面跳转过来的
        fromDetail = ActivityDetailActivity.class.getCanonicalName().equals(getIntent().getStringExtra(Constants.IntentExtras.extraJumpFromActivity));
        String title = getIntent().getStringExtra("extra_title");
        backButton.setText(title);
        ArrayList<ActivityModel> list = (ArrayList<ActivityModel>) getIntent().getSerializableExtra("extra_activities");
        ActivityAdapter adapter = new ActivityAdapter(this);
        adapter.setData(list);
        listView.setAdapter(adapter);
        // The local adapter is fully set up before it is stored for removeWish to use.
        this.adapter = adapter;
        if (fromDetail) {
            emptyDescView.setText(R.string.hava_no_activity);
            emptyDescView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wujingxuan_xhdpi, 0, 0);
        } else {
            emptyDescView.setText(R.string.favor_list_is_empty);
            emptyDescView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wushoucang, 0, 0);
        }
        // Always reports data, even when the intent carried no list; the empty view covers that
        // case.
        return true;
    }
}
