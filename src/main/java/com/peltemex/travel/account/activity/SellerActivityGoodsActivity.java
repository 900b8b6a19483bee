/*
 * Shows one seller activity's goods (date, time and count) from a model passed in the intent, plus
 * one group at a time with that group's order list. onCreate binds the views and reads the
 * serialized model. If the model or its goods are missing, it shows a server-error toast and
 * finishes. Otherwise it shows the first group, or hides the group section when there are no
 * groups. showGroup swaps the shown group and feeds its orders to a lazily created OrderAdapter.
 * showGroupDialog builds the group picker dialog once and reuses it on later calls.
 */
package com.peltemex.travel.account.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.account.adapter.GroupListAdapter;
import com.peltemex.travel.account.model.NamedItem;
import com.peltemex.travel.account.model.SellerActivityOrderGoodsModel;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.utils.DateUtils;
import com.peltemex.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class SellerActivityGoodsActivity extends BaseActivity {
    /**
     * Package-private so the static showGroupDialog can read the groups; set only in onCreate from
     * the intent extra.
     */
    SellerActivityOrderGoodsModel activityModel;

    private TextView dateText;

    private TextView timeText;

    private TextView countText;

    private View groupLayout;

    private TextView nameText;

    private TextView groupCountText;

    private ListView orderList;

    private OrderAdapter orderAdapter;

    private View msgView;

    private Handler handler = new Handler();

    /**
     * Group currently on screen, compared by reference in showGroup so picking the same object
     * again changes nothing.
     */
    private SellerActivityOrderGoodsModel.Group currentGroup;

    private View.OnClickListener clickListener = new GoodsClickListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new GoodsItemClickListener(this);

    /**
     * Not private because showGroupDialog, which is static, attaches it to the dialog's list.
     */
    AdapterView.OnItemClickListener groupItemClickListener = new GroupItemClickListener(this);

    /**
     * Cached after the first build so later calls only show it again.
     */
    Dialog dialog;

    GroupListAdapter groupAdapter;

    // Shows the group picker dialog, building it on first use
    static void showGroupDialog(SellerActivityGoodsActivity activity) {
        // On reuse, the adapter keeps the data and the selected name set when the dialog was first
        // built.
        if (activity.dialog != null) {
            activity.dialog.show();
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_group_list, null);
            ListView groupListView = (ListView) view.findViewById(R.id.group_list);
            activity.groupAdapter = new GroupListAdapter(activity);
            List<NamedItem> items = new ArrayList<NamedItem>();
            // A null group list leaves items empty instead of failing on addAll.
            if (activity.activityModel.getGroups() != null) {
                items.addAll(activity.activityModel.getGroups());
            }
            activity.groupAdapter.setData(items);
            // Marks the first group as selected, matching the group onCreate shows first; this
            // needs at least one group in the list.
            activity.groupAdapter.setSelectedName(items.get(0).getName());
            groupListView.setOnItemClickListener(activity.groupItemClickListener);
            groupListView.setAdapter(activity.groupAdapter);
            // Keeps the dialog returned by showCustomDialog so the next call takes the reuse
            // branch.
            activity.dialog = UiUtils.showCustomDialog(activity, view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_activity_goods);
        dateText = (TextView) findViewById(R.id.date);
        timeText = (TextView) findViewById(R.id.time);
        countText = (TextView) findViewById(R.id.count);
        groupLayout = findViewById(R.id.group_layout);
        nameText = (TextView) findViewById(R.id.name);
        groupCountText = (TextView) findViewById(R.id.group_count);
        orderList = (ListView) findViewById(R.id.order_list);
        msgView = findViewById(R.id.msg_layout);

        // One listener instance handles the back, show_group and msg_layout views.
        findViewById(R.id.back).setOnClickListener(clickListener);
        findViewById(R.id.show_group).setOnClickListener(clickListener);
        findViewById(R.id.msg_layout).setOnClickListener(clickListener);

        orderList.setOnItemClickListener(itemClickListener);

        // The whole model arrives serialized under this key; nothing is loaded from the network
        // here.
        activityModel = (SellerActivityOrderGoodsModel) getIntent()
                .getSerializableExtra("SellerActivityGoodsActivity.INTENT_ACTIVITY_GOODS");
        // The return is needed because finish does not stop the rest of onCreate from running.
        if (activityModel == null) {
            UiUtils.showToast(this, getString(R.string.server_error));
            finish();
            return;
        }

        SellerActivityOrderGoodsModel.Goods goods = activityModel.getGoods();
        if (goods == null) {
            UiUtils.showToast(this, getString(R.string.server_error));
            finish();
            return;
        }
        // The date goes through DateUtils.formatDate, while the time string is shown as received.
        dateText.setText(DateUtils.formatDate(goods.getActivitydate()));
        timeText.setText(goods.getActivitytime());
        countText.setText(String.valueOf(goods.getCount()));

        List<SellerActivityOrderGoodsModel.Group> groups = activityModel.getGroups();
        // A null or empty list hides the group section; otherwise the first group is shown, e.g.
        // groups [A, B] shows A.
        if (groups == null || groups.isEmpty()) {
            groupLayout.setVisibility(View.GONE);
        } else {
            groupLayout.setVisibility(View.VISIBLE);
            showGroup(groups.get(0));
        }
    }

    final void showGroup(SellerActivityOrderGoodsModel.Group group) {
        // Passing the group already shown skips every update, including the adapter refresh.
        if (currentGroup != group) {
            currentGroup = group;
            nameText.setText(currentGroup.getName());
            groupCountText.setText(String.valueOf(currentGroup.getCount()));

            String msg = currentGroup.getMsg();
            // The message row shows only when msg is exactly "1"; null, "" or "0" hide it.
            final boolean hasMsg = !TextUtils.isEmpty(msg) &&
                    ("1".equals(msg));
            msgView.setVisibility(hasMsg ? View.VISIBLE : View.GONE);

            // The adapter is created and attached on the first call only, and later calls just
            // replace its data.
            if (orderAdapter == null) {
                orderAdapter = new OrderAdapter(this, handler);
                orderList.setAdapter(orderAdapter);
            }
            // Orders come from the group argument, which equals currentGroup at this point.
            orderAdapter.setData(group.getOrderlist());
            orderAdapter.notifyDataSetChanged();
        }
    }

}
