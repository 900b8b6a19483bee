/*
 * Lets the user request a refund for a goods order described by a GoodsRefundInfoModel passed as a
 * serializable intent extra. bindData fills the header, starts the count at refundInfo.min, lists
 * warm tips and prepares the reason texts. The minus and plus buttons keep the count within
 * min..max and recompute refundAmount as price times count. Submitting requires a reason, sends
 * "ApplyRefund" with order id, reason, count and amount, and on success shows the server's
 * message. Confirming that message posts a CancelMarker so the order detail screen reloads, then
 * leaves.
 */
package com.peltemex.travel.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.constants.ResultHolders;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.model.GoodsRefundInfoModel;
import com.peltemex.travel.model.OrderButtonModel;
import com.peltemex.travel.model.WarmTipList;
import com.peltemex.travel.parser.EmptyModelParser;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.async.TravelHttpTask;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class GoodsRefundActivity extends BaseActivityWrapper implements View.OnClickListener {

    private ImageView activityImageView;
    private TextView activityNameView;
    private TextView numView;
    private TextView refundAmountView;
    private LinearLayout warmTipListLayout;
    private EditText reasonEdit;

    public GoodsRefundInfoModel refundInfo;
    /**
     * Stays null when the server sends no reasons; showReasonDialog then does nothing.
     */
    private ArrayList<String> reasonList;
    /**
     * -1 until a reason is picked; it is passed back to the dialog as the current selection on
     * each reopen.
     */
    private int selectedReasonIndex = -1;
    /**
     * Kept in step with the shown count by updateCount and sent as the amount parameter.
     */
    private double refundAmount;
    private ImageButton minusButton;
    private ImageButton plusButton;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_goods_refund);
        activityImageView = (ImageView) findViewById(R.id.iv_activity_image);
        activityNameView = (TextView) findViewById(R.id.tv_activity_name);
        numView = (TextView) findViewById(R.id.tv_num);
        refundAmountView = (TextView) findViewById(R.id.tv_refund_amount);
        warmTipListLayout = (LinearLayout) findViewById(R.id.ll_warm_tip_list);
        reasonEdit = (EditText) findViewById(R.id.et_select_reason);

        findViewById(R.id.btn_submit).setOnClickListener(this);

        minusButton = (ImageButton) findViewById(R.id.btn_minus);
        minusButton.setOnClickListener(this);
        plusButton = (ImageButton) findViewById(R.id.btn_plus);
        plusButton.setOnClickListener(this);

        reasonEdit.setOnClickListener(this);
    }

    @Override
    protected boolean bindData() {
        boolean res = false;
        // Without the extra, bindData returns false and nothing is bound.
        if (!getIntent().hasExtra("GoodsRefundInfoModel")) {
            return res;
        }

        refundInfo = (GoodsRefundInfoModel) getIntent().getSerializableExtra("GoodsRefundInfoModel");

        initToolbar();

        res = true;

        return res;
    }

    private void initToolbar() {
        ImageLoaderUtils.displayImageWithDefault(activityImageView,
                refundInfo.activity.imgUrl, DialogUtils.dpToPx(getActivityContext(), 100.0F), DialogUtils.dpToPx(getActivityContext(), 60.0F));

        activityNameView.setText(refundInfo.activity.activityName);
        // The count always starts at min, which leaves minus disabled at first.
        updateCount(refundInfo.min);

        showWarmTips(refundInfo.warmtips);

        buildReasonList();
    }

    private void buildReasonList() {
        if (refundInfo.reasonlist == null || refundInfo.reasonlist.isEmpty()) {
            return;
        }

        reasonList = new ArrayList<>(refundInfo.reasonlist.size());
        for (OrderButtonModel.ReasonItem reasonItem : refundInfo.reasonlist) {
            reasonList.add(reasonItem.getText());
        }
    }

    private void showWarmTips(WarmTipList warmTipList) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivityContext());
        for (String warmTip : warmTipList.warmtips) {
            View item = layoutInflater.inflate(R.layout.item_use_tip, warmTipListLayout, false);
            TextView tipView = (TextView) item.findViewById(R.id.tv_use_tip);
            tipView.setText(warmTip);

            warmTipListLayout.addView(item);
        }
    }

    private void changeCount(boolean plus) {
        // The current count is read back from numView's text. A step happens only while the count
        // is still inside the range, e.g. with min 1, max 3 and 3 shown, plus does nothing.
        int count = ConvertUtils.parseInt(numView.getText().toString());
        if (plus) {
            if (count < refundInfo.max) {
                updateCount(++count);
            }
        } else {
            if (count > refundInfo.min) {
                updateCount(--count);
            }
        }
    }

    private void updateCount(int count) {
        numView.setText("" + count);
        // E.g. price 25.5 and count 2 give 51.0.
        refundAmount = ConvertUtils.multiply(refundInfo.price, count);

        refundAmountView.setText(getString(R.string.unit_yuan, refundAmount));

        // Each button is enabled only while a step in its direction stays in range; at count ==
        // min, minus is off.
        plusButton.setEnabled(count < refundInfo.max);
        minusButton.setEnabled(count > refundInfo.min);
    }

    private void showReasonDialog() {
        if (reasonList == null) {
            return;
        }

        DialogUtils.showMenuChoiceDialog(this, getString(R.string.select_refund_reason), reasonList, selectedReasonIndex, new DialogUtils.ItemSelectCallback() {
            @Override
            public void onItemSelected(int index) {
                selectedReasonIndex = index;
                // The dialog's choice is the only thing this code writes into reasonEdit.
                reasonEdit.setText(reasonList.get(index));
            }
        });
    }

    private void submitRefund() {
        // An empty reason shows the select-reason prompt and sends nothing.
        if (reasonEdit.getText() == null || TextUtils.isEmpty(reasonEdit.getText().toString())) {
            DialogUtils.showAlertResId(getActivityContext(), R.string.select_refund_reason);
            return;
        }

        String reason = reasonEdit.getText().toString();

        TravelHttpTask task = TravelHttpTask.createInstance(this, "ApplyRefund", new EmptyModelParser());
        task.putParameter("orderid", refundInfo.orderid);
        task.putParameter("reason", reason);
        // Count and amount come from the same updateCount call, so they always match.
        task.putParameter("count", numView.getText().toString());
        // Sent as the double's string form, e.g. 51.0 becomes "51.0".
        task.putParameter("amount", refundAmount + "");

        task.setWaitDesc(getString(R.string.commit_application));

        task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<EmptyBaseModel>() {
            @Override
            public void onFinished(EmptyBaseModel model) {
                if (DialogUtils.handleResponse(getActivityContext(), model)) {
                    //提交成功，showdialog
                    DialogUtils.showConfirmDialog(getActivityContext(), model.getDesc(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //通知刷新订单详情
                            EventBus.getDefault().post(new ResultHolders.CancelMarker());
                            onBackPressed();
                        }
                    });

                }
            }
        });

        task.execute(EmptyBaseModel.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_minus:
                changeCount(false);
                break;
            case R.id.btn_plus:
                changeCount(true);
                break;
            case R.id.et_select_reason:
                showReasonDialog();
                break;
            case R.id.btn_submit:
                submitRefund();
                break;
            default:
                break;
        }
    }

}
