/*
 * Shows an order's progress steps in a list. The data comes entirely from the launching intent: a
 * serializable process list, an order timing value and a color style, all handed to
 * OrderStateAdapter. When the list is missing or empty, the screen shows a no-data toast and
 * closes. The back button also closes it.
 */
package com.peltemex.travel.trip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.peltemex.travel.R;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.adapter.OrderStateAdapter;
import com.peltemex.utils.Analytics;
import com.peltemex.utils.UiUtils;

import java.util.List;

/**
 * 订单进度列表页
 *
 */
public class ActivityOrderStateListActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;

    /**
     * Returns true when the list extra is null or has zero items, leaving the adapter unset.
     * Otherwise it binds an adapter and returns false. It relies on listView already being looked
     * up.
     */
    private boolean bindProcessList(Intent intent) {
        boolean isEmpty = false;
        // 对订单进度列表进行赋值
        List processList = (List) intent
                .getSerializableExtra("INTENT_PROCESS_LIST");
        if (processList == null || processList.size() == 0) {
            isEmpty = true;
        } else {
            // A missing timing extra defaults to 0.
            long orderTiming = intent.getLongExtra("INTENT_ORDER_TIMING", 0L);
            String colorStyle = intent.getStringExtra("INTENT_COLOR_STYLE");
            OrderStateAdapter adapter = new OrderStateAdapter(this, colorStyle, orderTiming);
            adapter.setData(processList);
            listView.setAdapter(adapter);
        }
        return isEmpty;
    }

    /**
     * Looks up the list view and wires the back button to this activity's click handler.
     */
    private void applyStatusBarPadding() {
        listView = (ListView) findViewById(R.id.lv_order_state_list);
        View btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.trackEvent("android.order.track.open");
        setContentView(R.layout.activity_order_state_list_activity);
        // This call must come after setContentView so the views exist, and before bindProcessList
        // so listView is not null.
        applyStatusBarPadding();
        boolean isEmpty = bindProcessList(getIntent());
        // Empty data ends the screen right after the toast, so the user never sees a blank list.
        if (isEmpty) {
            UiUtils.showToast(getActivityContext(), R.string.no_data_tips);
            finish();
        }
    }

}
