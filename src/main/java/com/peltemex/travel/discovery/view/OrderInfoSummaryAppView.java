/*
 * Shows an in-app activity order summary from an ActivityOrderModel. Every constructor path
 * inflates the layout into a vertical LinearLayout and binds the fields through ButterKnife, so
 * callers only need bindOrder. bindOrder fills the name, date, total price, goods summary, an
 * optional message to the host and optional insurance text, and updatePriceSummary builds the
 * goods summary. Calling bindOrder again rewrites each view it has data for and reapplies
 * visibility, so one instance can show another order.
 */
package com.peltemex.travel.discovery.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.peltemex.hbgj.utility.IntentUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.discovery.model.ActivityOrderModel;
import com.peltemex.travel.discovery.model.ActivityPriceModel;
import com.peltemex.utils.DateUtils;

import java.util.List;

public class OrderInfoSummaryAppView extends LinearLayout {
    @Bind(R.id.tv_activityname)
    TextView tv_activityname;
    @Bind(R.id.tv_activitydate)
    TextView tv_activitydate;
    @Bind(R.id.tv_activitycount)
    TextView tv_activitycount;
    @Bind(R.id.tv_insure)
    TextView tv_insure;
    @Bind(R.id.tv_total_price)
    TextView tv_total_price;
    @Bind(R.id.lay_saytohost)
    View lay_saytohost;
    @Bind(R.id.tv_saytohost)
    TextView tv_saytohost;

    public OrderInfoSummaryAppView(Context context) {
        this(context, null);
    }

    public OrderInfoSummaryAppView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initView runs once per instance whichever
     * constructor is used.
     */
    public OrderInfoSummaryAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_order_info_summary_app, this);
        // Binding must follow inflation, because the @Bind fields are looked up among the children
        // that inflate has just added.
        ButterKnife.bind(this);
    }

    /**
     * When the price list is null, nothing is written and tv_activitycount keeps its earlier text.
     * Type-0 entries become "name count份 " pieces, and all other entries add their counts to
     * deskCount.
     */
    private void updatePriceSummary(ActivityOrderModel model) {
        int deskCount = 0;
        List<ActivityPriceModel> activityPriceModels = model.getOrderActivityPriceList();
        StringBuilder nameBuilder = null;
        if (activityPriceModels != null) {
            int type = 0;
            // goods type 0 is listed by name and count, every other type is summed up as desks
            for (ActivityPriceModel priceModel : activityPriceModels) {
                type = priceModel.getGoodstype();
                if (type == 0) {
                    if (nameBuilder == null) {
                        nameBuilder = new StringBuilder();
                    }
                    nameBuilder.append(priceModel.getName())
                            .append(" ").append(priceModel.getCount()).append("份 ");
                } else {
                    deskCount += priceModel.getCount();
                }
            }

            // The choice follows the type of the last entry only. For example, entries [type 0 "A"
            // ×1, type 1 ×2] show "2" plus the desk string. An empty list leaves type at 0 and
            // shows an empty text.
            if (type == 0) {
                tv_activitycount.setText(nameBuilder != null ? nameBuilder.toString() : "");
            } else {
                tv_activitycount.setText(String.valueOf(deskCount) + getContext().getString(R.string.desk));
            }
        }
    }

    public void bindOrder(ActivityOrderModel orderModel) {
        if (orderModel != null) {
            ActivityOrderModel.OrderActivity actitity = orderModel.getOrderActivity();
            if (actitity != null) {
                tv_activityname.setText(actitity.getName());
                String dateStr = actitity.getActivitydate();
                tv_activitydate.setText(
                        DateUtils.formatDate(dateStr, true) + DateUtils.formatDateSuffix(dateStr) + " "
                                + actitity.getActivitytime());
            }
            // The amount is passed through IntentUtils.formatAmount before being put into the price format
            // string.
            tv_total_price.setText(getContext().getString(
                    R.string.format_order_price, IntentUtils.formatAmount(orderModel.getAmount())));
            updatePriceSummary(orderModel);

            // An empty or null message hides lay_saytohost so it takes no layout space. Its text
            // is set only when it is shown, so a hidden view can still hold an earlier message.
            if (TextUtils.isEmpty(orderModel.getSayToHost())) {
                lay_saytohost.setVisibility(GONE);
            } else {
                lay_saytohost.setVisibility(VISIBLE);
                tv_saytohost.setText(orderModel.getSayToHost());
            }
            // 订单保险
            if (orderModel.getInsureInfo() == null) {
                // GONE rather than INVISIBLE removes the insurance line from the layout entirely.
                tv_insure.setVisibility(GONE);
            } else {
                tv_insure.setVisibility(VISIBLE);
                tv_insure.setText(orderModel.getInsureInfo().getText());
            }
        }
    }
}
