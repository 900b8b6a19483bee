/*
 * Lets the user ask for a refund on an order: pick a reason from a list supplied in the Intent,
 * add an explanation and submit. hasData reads the order id and the JSON reason and tip lists, and
 * it writes to views, so it relies on applyStatusBarPadding having bound them. The order id and
 * the reason strings are stored as view tags on the commit button and the reason view, and the
 * click handlers read them back from there. A successful submission opens the refund status screen
 * for the order and closes this one.
 */
package com.peltemex.travel.trip.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltemex.travel.R;
import com.peltemex.travel.activity.RefundStatusActivity;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.travel.parser.EmptyModelParser;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.adapter.TipAdapter;
import com.peltemex.travel.constants.Constants.IntentExtras;
import com.peltemex.utils.UiUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ApplyRefundActivity extends BaseActivityWrapper implements View.OnClickListener {
    private TextView reasonView;
    private EditText reasonInput;
    private ListView tipsListView;
    private View tipsContainer;
    private View commitButton;

    /**
     * Index of the chosen reason. -1 means none is chosen yet, and the value is passed to the
     * dialog as the preselected entry.
     */
    private int selectedReasonIndex = -1;

    private void submitRefund(final View view) {
        // The order id comes from the commit button's tag set in hasData. The reason is the text
        // shown on the reason view after picking, and the explanation may be empty.
        final String orderId = (String) view.getTag();
        String reason = reasonView.getText() == null ? null : reasonView.getText().toString();
        String explain = reasonInput.getText().toString();

        TravelHttpTask task = TravelHttpTask.createInstance(this, "ApplyRefund", new EmptyModelParser());
        task.putParameter("orderid", orderId);
        task.putParameter("reason", reason);
        task.putParameter("explain", explain);

        task.setWaitDesc(getString(R.string.commit_application));
        task.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<EmptyBaseModel>() {
            @Override
            public void onFinished(EmptyBaseModel result) {
                // Only after a successful response does it open the status screen with the same
                // order id and close this screen.
                if (UiUtils.checkResponse(getActivityContext(), result)) {
                    UiUtils.showMessage(getActivityContext(), getString(R.string.commit_success));

                    Intent intent = new Intent(getActivityContext(), RefundStatusActivity.class);
                    intent.putExtra(IntentExtras.extraOrderId, orderId);
                    startActivity(intent);

                    finish();
                }
            }
        });
        task.execute();
    }

    private void showReasonPicker(final View v) {
        // The tag set in hasData. If the reasons extra was absent or empty the tag is null, and
        // tapping does nothing.
        final ArrayList<String> reasons = (ArrayList<String>) v.getTag();
        if (null != reasons) {
            UiUtils.showListDialog(this, getString(R.string.select_refund_reason), reasons, selectedReasonIndex, new UiUtils.OnCardSelectedListener() {
                @Override
                public void onCardSelected(int location) {
                    selectedReasonIndex = location;
                    // The commit button stays disabled until a reason is picked.
                    if (location != -1) {
                        commitButton.setEnabled(true);
                    }
                    reasonView.setText(reasons.get(location));
                }
            });
        }
    }

    @Override
    protected void applyStatusBarPadding() {
        setContentView(R.layout.activity_apply_refund);

        findViewById(R.id.btn_back).setOnClickListener(this);
        reasonView = (TextView) findViewById(R.id.btn_select_reason);
        reasonView.setOnClickListener(this);
        reasonInput = (EditText) findViewById(R.id.input_refund);
        tipsListView = (ListView) findViewById(R.id.list_tips);
        tipsContainer = findViewById(R.id.ll_tips);
        commitButton = findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(this);
    }

    @Override
    protected boolean hasData() {
        // Returns false only when the order id is missing. Missing or empty reason and tip lists
        // still count as having data.
        String orderId = getIntent().getStringExtra(IntentExtras.extraOrderId);
        if (TextUtils.isEmpty(orderId)) {
            return false;
        }

        commitButton.setEnabled(false);
        commitButton.setTag(orderId);

        String json = getIntent().getStringExtra(IntentExtras.extraRefundReason);
        if (!TextUtils.isEmpty(json)) {
            // TypeToken keeps the generic list type for Gson. Each item's txt becomes one dialog
            // entry, in the order given.
            Type type = new TypeToken<ArrayList<RefundReasonModel>>() {
            }.getType();
            List<RefundReasonModel> reasonList = new Gson().fromJson(json, type);
            if (reasonList != null && reasonList.size() > 0) {
                ArrayList<String> reasons = new ArrayList<String>(reasonList.size());
                int count = reasonList.size();
                for (int i = 0; i < count; i++) {
                    reasons.add(reasonList.get(i).getTxt());
                }
                reasonView.setTag(reasons);
            }
        }

        // Tips stay hidden unless the extra parses to a non-empty list.
        tipsContainer.setVisibility(View.GONE);
        json = getIntent().getStringExtra(IntentExtras.extraRefundTips);
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<ArrayList<RefundTipModel>>() {
            }.getType();
            List<RefundTipModel> tipsList = new Gson().fromJson(json, type);
            if (tipsList != null && tipsList.size() > 0) {
                tipsContainer.setVisibility(View.VISIBLE);
                TipAdapter adapter = new TipAdapter(this);
                ArrayList<String> tips = new ArrayList<String>(tipsList.size());
                int count = tipsList.size();
                for (int i = 0; i < count; i++) {
                    tips.add(tipsList.get(i).getTxt());
                }
                adapter.setItems(tips);
                tipsListView.setAdapter(adapter);
            }
        }

        return true;
    }

    /**
     * Gson target for one list item, filled by field name from JSON objects with "id" and "txt".
     */
    private static class RefundTipModel {
        private String id;
        private String txt;

        public String getId() {
            return id;
        }

        public String getTxt() {
            return txt;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }
    }

    /**
     * Same shape as a tip; it is the type used when parsing the reasons extra.
     */
    private static class RefundReasonModel extends RefundTipModel {
    }

    @Override
    public void onClick(View v) {
        // Back, reason picking and commit share this one listener; the commit button is passed
        // along because it carries the order id.
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_select_reason:
                showReasonPicker(v);
                break;
            case R.id.btn_commit:
                submitRefund(v);
                break;
        }
    }
}
