/*
 * Shows one goods order, loaded from the server by the order id in the starting intent, and lets
 * the user act on it. bindData reads the id and calls loadOrderDetail. Each accepted response goes
 * through bindOrderDetail, which stores the model in orderDetail and redraws every section: pay
 * countdown, header, voucher codes, order info rows, guidelines, server-defined buttons and warm
 * tips. Click handlers, the button callbacks and startPay all read that stored model, so they act
 * on whichever detail loaded last. Cancelling the order, the pay countdown running out, or a
 * delivered CancelMarker each start a reload; the last two also push the new status into
 * OrderListManager.
 */
package com.peltemex.travel.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltemex.core.model.KeyValue;
import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.core.utils.AnalyticsHelper;
import com.peltemex.core.utils.Base64Utils;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.core.utils.ViewUtils;
import com.peltemex.core.view.CheckableRelativeLayout;
import com.peltemex.core.view.TimingTextView;
import com.peltemex.travel.R;
import com.peltemex.travel.constants.ResultHolders;
import com.peltemex.travel.dynamic.OrderListManager;
import com.peltemex.travel.model.GoodsOrderDetail;
import com.peltemex.travel.model.GuideLineList;
import com.peltemex.travel.model.OrderButtonModel;
import com.peltemex.travel.model.OrderModelForAppPay;
import com.peltemex.travel.model.OrderSummaryModel;
import com.peltemex.travel.model.OtherServiceModel;
import com.peltemex.travel.model.SimpleModel;
import com.peltemex.travel.parser.SimpleResultParser;
import com.peltemex.travel.utils.ColorUtils;
import com.peltemex.travel.utils.DateUtils;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.HLInnerLinkManager;
import com.peltemex.travel.utils.TravelActions;
import com.peltemex.travel.utils.TravelNavigator;
import com.peltemex.travel.utils.async.TravelHttpTask;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsOrderDetailActivity extends BaseActivityWrapper implements View.OnClickListener {

    private ImageView activityImageView;
    private TextView activityNameView;
    private TextView activityDescView;
    private TextView voucherCodeTimeView;
    private LinearLayout voucherCodeLayout;
    private LinearLayout voucherCodeListLayout;
    private LinearLayout orderInfoListLayout;
    private LinearLayout useTipListLayout;
    private LinearLayout btnLayout;

    private LinearLayout timeLayout;
    private TextView warmTipView;
    private TextView shopNameView;
    private TextView shopAddrView;
    private TextView statusTipView;
    private Button payButton;
    private TimingTextView orderTimeView;

    TextView inviteFriendView;

    TextView serviceTitleView;
    TextView serviceDescView;
    ImageView leftIconView;
    ImageView rightIconView;
    RelativeLayout carServiceLayout;

    private String orderId;
    /**
     * Last accepted detail. It is null until the first load succeeds and is replaced on every
     * reload.
     */
    private GoodsOrderDetail orderDetail;
    /**
     * Set only in bindData, and only when an order id is present; every show* list builder
     * inflates its rows with it.
     */
    private LayoutInflater layoutInflater;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_goods_order_detail);
        activityImageView = (ImageView) findViewById(R.id.iv_activity_image);
        activityNameView = (TextView) findViewById(R.id.tv_activity_name);
        activityDescView = (TextView) findViewById(R.id.tv_activity_desc);
        voucherCodeTimeView = (TextView) findViewById(R.id.tv_voucher_code_time);
        voucherCodeLayout = (LinearLayout) findViewById(R.id.ll_voucher_code);
        voucherCodeListLayout = (LinearLayout) findViewById(R.id.ll_voucher_code_list);
        orderInfoListLayout = (LinearLayout) findViewById(R.id.ll_order_info_list);
        useTipListLayout = (LinearLayout) findViewById(R.id.ll_tip_use_list);
        btnLayout = (LinearLayout) findViewById(R.id.ll_btn);
        timeLayout = (LinearLayout) findViewById(R.id.ll_time);
        warmTipView = (TextView) findViewById(R.id.tv_warm_tip);

        shopNameView = (TextView) findViewById(R.id.tv_shop_name);
        shopAddrView = (TextView) findViewById(R.id.tv_shop_addr);
        statusTipView = (TextView) findViewById(R.id.tv_status_tip);
        payButton = (Button) findViewById(R.id.btn_pay);
        orderTimeView = (TimingTextView) findViewById(R.id.tv_order_time);

        inviteFriendView = (TextView) findViewById(R.id.tv_invite_friend);
        serviceTitleView = (TextView) findViewById(R.id.tv_service_title);
        serviceDescView = (TextView) findViewById(R.id.tv_service_desc);
        leftIconView = (ImageView) findViewById(R.id.lefticon);
        rightIconView = (ImageView) findViewById(R.id.righticon);
        carServiceLayout = (RelativeLayout) findViewById(R.id.lay_car_service);
        // The invite view gets its listener later, in bindOrderDetail, and only when invite data
        // exists.
        findViewById(R.id.rl_goods).setOnClickListener(this);
        findViewById(R.id.icon_addr).setOnClickListener(this);
        payButton.setOnClickListener(this);
    }

    @Override
    protected boolean bindData() {
        boolean res = false;
        // When this extra is missing or empty, bindData returns false and no request is sent.
        orderId = getIntent().getStringExtra("INTENT_EXTRA_ORDER_ID");

        if (!TextUtils.isEmpty(orderId)) {
            layoutInflater = LayoutInflater.from(getActivityContext());
            // false here because the first load has nothing to sync into the shared order list.
            loadOrderDetail(false);

            res = true;
        }

        return res;
    }

    /**
     * Sends "goods_order_detail" with the order id and rebinds the whole screen only when
     * DialogUtils.handleResponse accepts the model. With refreshOrderList true, the cached list
     * entry also gets the server's status and cstatus. The countdown expiry and refresh pass true;
     * bindData and cancelOrder pass false, and cancelOrder removes the list entry instead.
     */
    private void loadOrderDetail(final boolean refreshOrderList) {
        TravelHttpTask task = TravelHttpTask.createInstance(getActivityContext(), "goods_order_detail", true);
        task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<GoodsOrderDetail>() {
            @Override
            public void onFinished(GoodsOrderDetail model) {
                if (DialogUtils.handleResponse(getActivityContext(), model)) {
                    bindOrderDetail(model);

                    if (refreshOrderList) {
                        OrderListManager.getInstance().changeOrderStatus(orderId, model.status, model.cstatus);
                    }
                }
            }
        });

        task.putParameter("orderid", orderId);

        task.execute(GoodsOrderDetail.class);
    }

    private void bindOrderDetail(GoodsOrderDetail detail) {
        // Must be assigned before setupPayCountdown and showWarmTips, which read orderDetail
        // rather than the parameter.
        orderDetail = detail;

        setupPayCountdown();

        ImageLoaderUtils.displayImageWithDefault(activityImageView,
                detail.activity.imgUrl, DialogUtils.dpToPx(getActivityContext(), 100.0F), DialogUtils.dpToPx(getActivityContext(), 60.0F));

        activityNameView.setText(detail.activity.activityName);
        // Price and description are joined with no separator, e.g. "99" and "/person" show
        // "99/person".
        activityDescView.setText(detail.activity.price + detail.activity.priceDesc);
        shopNameView.setText(detail.activity.seller.getName());
        shopAddrView.setText(detail.activity.addr);

        // showStatus is a string flag; the status text is shown only when it parses as true.
        if (ConvertUtils.parseBooleanOrFalse(detail.showStatus)) {
            statusTipView.setVisibility(View.VISIBLE);
            statusTipView.setText(detail.status);
        } else {
            statusTipView.setVisibility(View.GONE);
        }

        // A null or empty list hides the whole voucher section; otherwise the time label and the
        // code rows are filled.
        if (detail.voucherCodeList == null || detail.voucherCodeList.isEmpty()) {
            voucherCodeLayout.setVisibility(View.GONE);
        } else {
            voucherCodeTimeView.setText(detail.voucherCodeTime);
            showVoucherCodes(detail.voucherCodeList);
        }

        if (detail.inviteuser == null) {
            inviteFriendView.setVisibility(View.GONE);
        } else {
            // The listener is attached only here, so the invite view reacts only once an order
            // with invite data has loaded.
            inviteFriendView.setOnClickListener(this);
            inviteFriendView.setVisibility(View.VISIBLE);
        }
        if (detail.carservice == null) {
            carServiceLayout.setVisibility(View.GONE);
        } else {
            // iconType "1" selects the red car icon; any other value, null included, selects the
            // gray one.
            leftIconView.setImageResource("1".equals(detail.carservice.iconType) ? R.drawable.icon_redcar : R.drawable.icon_graycar);
            serviceTitleView.setText(detail.carservice.title);
            serviceDescView.setText(detail.carservice.desc);
            serviceDescView.setTextColor(ColorUtils.parseColor(detail.carservice.desccolor, 0));
            carServiceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the car service row calls initToolbar, which opens carservice.link.
                    // The right arrow set just below appears only when that link is non-empty.
                    initToolbar();
                }
            });
            carServiceLayout.setVisibility(View.VISIBLE);

            ViewUtils.setVisible(rightIconView, !TextUtils.isEmpty(detail.carservice.link));
        }

        // Each of these rebuilds its container from scratch, so repeated reloads do not stack
        // rows.
        showOrderInfos(detail.orderInfoList);

        showGuidelines(detail.guidelines);

        showButtons(detail.btns);

        showWarmTips();

        // The invite dialog pops only after the first bind of a screen opened with this flag.
        // Writing false back into the activity's own intent keeps later reloads from showing it
        // again.
        if (getIntent().getBooleanExtra("INTENT_EXTRA_FIRST", false)) {
            DialogUtils.showInviteDialog(getActivityContext(), detail.inviteuser);

            //重置first
            getIntent().putExtra("INTENT_EXTRA_FIRST", false);
        }
    }

    /**
     * Clears the list, then adds one item_use_tip row per guideline string, in order.
     */
    private void showGuidelines(GuideLineList guidelines) {
        useTipListLayout.removeAllViews();
        for (String tip : guidelines.guidelines) {
            View item = layoutInflater.inflate(R.layout.item_use_tip, useTipListLayout, false);
            TextView guilineView = (TextView) item.findViewById(R.id.tv_use_tip);
            guilineView.setText(tip);

            useTipListLayout.addView(item);
        }
    }

    /**
     * Turns each server button into one inflated TextView. A null or empty list hides the button
     * bar.
     */
    private void showButtons(List<GoodsOrderDetail.Btn> btns) {
        if (btns != null && !btns.isEmpty()) {
            btnLayout.setVisibility(View.VISIBLE);
            btnLayout.removeAllViews();

            for (final GoodsOrderDetail.Btn btn : btns) {
                final TextView btnView = (TextView) layoutInflater.inflate(R.layout.btn, btnLayout, false);
                btnView.setText(btn.name);
                btnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // btn is captured per iteration, so each view keeps its own Btn. Type 0
                        // cancels the order, -1 opens the goods page, -2 opens the map and 3
                        // follows btn.link; other types do nothing.
                        switch (btn.type) {
                            case 0:
                                //取消订单
                                if (btn.reasonlist != null) {
                                    // With a reason list the user must pick one first; without it
                                    // the cancel request is sent with an empty reason.
                                    showCancelReasonDialog(btn);
                                } else {
                                    cancelOrder(btn.param, "");
                                }

                                break;

                            case -1:
                                //打开商品
                                TravelNavigator.openGoodsDetailPage(orderDetail.activity.getServerid(), orderDetail.activity.goodsId, true);
                                break;

                            case -2:
                                //打开地图
                                TravelNavigator.openActivityLocation(GoodsOrderDetailActivity.this,
                                        orderDetail.activity.cnloc, orderDetail.activity.addr, orderDetail.activity.activityName);
                                break;
                            case 3:
                                //自定义跳转
                                LogUtils.logVerbose("跳转链接为:%s", btn.link);
                                HLInnerLinkManager.getInstance().handleLink(btn.link);
                                break;
                            default:
                                break;
                        }
                    }
                });

                btnLayout.addView(btnView);
            }
        } else {
            btnLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Posts "normal_btn_event" with the order id, the button's param and the reason, showing the
     * cancel wait text meanwhile. On an accepted response it reloads this screen, drops the order
     * from OrderListManager and shows the success alert.
     */
    private void cancelOrder(final String param, final String reason) {
        TravelHttpTask task = TravelHttpTask.createInstance(getActivityContext(), "normal_btn_event", new SimpleResultParser());
        task.setWaitDesc(getString(R.string.label_request_cancel_order));
        task.putParameter("orderid", orderId);
        task.putParameter("param", param);
        task.putParameter("reason", reason);
        task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<SimpleModel>() {
            @Override
            public void onFinished(SimpleModel model) {
                if (DialogUtils.handleResponse(getActivityContext(), model)) {
                    // false because the list entry is removed on the next line rather than
                    // updated.
                    loadOrderDetail(false);

                    OrderListManager.getInstance().removeOrder(orderId);

                    DialogUtils.showAlertResId(getActivityContext(), R.string.hint_cancel_order_success);
                }
            }
        });

        task.execute();
    }

    /**
     * 选择取消原因
     */
    private void showCancelReasonDialog(final GoodsOrderDetail.Btn btn) {
        // Texts are collected in reasonlist order, so the index the dialog returns maps straight
        // back into reasons. The chosen text itself, not an id, is sent as the reason.
        final String param = btn.param;
        final List<String> reasons = new ArrayList<>();

        for (OrderButtonModel.ReasonItem reasonItem : btn.reasonlist) {
            reasons.add(reasonItem.getText());
        }

        DialogUtils.showMenuChoiceDialog(this, getString(R.string.please_choose_cancel_reason), reasons, -1,
                new DialogUtils.ItemSelectCallback() {
                    @Override
                    public void onItemSelected(int index) {
                        cancelOrder(param, reasons.get(index));
                    }
                });
    }

    /**
     * 显示券码
     */
    private void showVoucherCodes(List<GoodsOrderDetail.VoucherCode> voucherCodeList) {
        // One item per code. A code with nonzero cstatus is marked unusable: checked state,
        // struck-through number and the alternate icon. cstatus 0 keeps the layout defaults.
        voucherCodeListLayout.removeAllViews();
        for (GoodsOrderDetail.VoucherCode voucherCode : voucherCodeList) {
            CheckableRelativeLayout voucherCodeItem = (CheckableRelativeLayout)
                    layoutInflater.inflate(R.layout.item_voucher_code, voucherCodeListLayout, false);

            ImageView cModeIcon = (ImageView) voucherCodeItem.findViewById(R.id.iv_voucher_code);
            TextView cStatusTextView = (TextView) voucherCodeItem.findViewById(R.id.tv_voucher_code_status);
            TextView cCodeNumView = (TextView) voucherCodeItem.findViewById(R.id.tv_voucher_code);
            cCodeNumView.setText(voucherCode.code);
            cStatusTextView.setText(voucherCode.status);

            voucherCodeListLayout.addView(voucherCodeItem);

            //标记如果券码不可用，灰掉图标与文字中间划一条中线
            if (voucherCode.cstatus != 0) {
                voucherCodeItem.setChecked(true);
                cCodeNumView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                cModeIcon.setImageResource(R.drawable.voucher_code_other);
            }
        }
    }

    /**
     * 显示信息
     */
    private void showOrderInfos(List<GoodsOrderDetail.OrderInfo> orderInfoList) {
        // Clears the list and adds one name/value row per entry, in list order.
        orderInfoListLayout.removeAllViews();
        for (GoodsOrderDetail.OrderInfo orderInfo : orderInfoList) {
            View itemView = layoutInflater.inflate(R.layout.item_order_info, orderInfoListLayout, false);

            TextView keyView = (TextView) itemView.findViewById(R.id.tv_name);
            TextView valueView = (TextView) itemView.findViewById(R.id.tv_value);

            keyView.setText(orderInfo.name);
            valueView.setText(orderInfo.value);

            orderInfoListLayout.addView(itemView);
        }
    }

    /**
     * 打开车服务h5
     */
    private void initToolbar() {

        // An empty link does nothing. A link starting with "http" (https included) opens
        // CommonWebViewActivity. It passes a header map whose Authorization value is "Basic " plus
        // the Base64 of orderDetail.authcode; HashMap is Serializable, so it fits in the intent.
        // Any other link goes to HLInnerLinkManager.
        String url = orderDetail.carservice.link;
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (url.startsWith("http")) {
            Intent intent = new Intent(getActivityContext(), CommonWebViewActivity.class);
            intent.putExtra("INTENT_EXTRA_URL", url);
            //Authorization传递
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Basic " + Base64Utils.encodeBase64(orderDetail.authcode));
            intent.putExtra("INTENT_EXTRA_URL_HEADER", headers);
            startActivity(intent);
        } else {
            HLInnerLinkManager.getInstance().handleLink(orderDetail.carservice.link);
        }
    }

    @Override
    public void onClick(View v) {
        // These clicks read orderDetail, so a tap before the first successful load is ignored.
        if (orderDetail == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_pay:
                startPay();
                break;

            case R.id.icon_addr:
                // The analytics event is logged before navigating, so it is recorded even if the
                // map cannot open.
                AnalyticsHelper.logEvent("android.goods.order.detail.map.click");

                //打开地图
                TravelNavigator.openActivityLocation(this, orderDetail.activity.cnloc, orderDetail.activity.addr,
                        orderDetail.activity.activityName);
                break;

            case R.id.rl_goods:
                AnalyticsHelper.logEvent("android.goods.order.detail.click");

                TravelNavigator.openGoodsDetailPage(orderDetail.activity.getServerid(), orderDetail.activity.goodsId, true);
                break;

            case R.id.tv_invite_friend:
                DialogUtils.showInviteDialog(getActivityContext(), orderDetail.inviteuser);
                break;

            default:
                break;
        }
    }

    /**
     * 启动倒计时
     */
    private void setupPayCountdown() {
        // Runs only when payable parses as true; otherwise both the pay button and the countdown
        // row are hidden.
        if (ConvertUtils.parseBooleanOrFalse(orderDetail.payable)) {
            payButton.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.VISIBLE);

            // The duration uses only server times, so a wrong device clock does not skew it. E.g.
            // expireTime 10:30:00 and serverCurrentTime 10:15:00 give 900000 ms, a 15-minute
            // countdown.
            orderTimeView.setExpireTime(DateUtils.toMillis(orderDetail.expireTime) - DateUtils.toMillis(orderDetail.serverCurrentTime));
            orderTimeView.setOnTimeExpiredListener(new TimingTextView.OnTimeExpiredListener() {
                @Override
                public void onTimeExpired() {
                    //支付时间已经过期，重新拉取订单详情
                    loadOrderDetail(true);
                }
            });

            // Started after the expiry listener is set, so the expiry is always reported.
            orderTimeView.start();
        } else {
            payButton.setVisibility(View.GONE);
            timeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示警告信息
     */
    private void showWarmTips() {
        // When either level is null, the method returns and warmTipView keeps its earlier text.
        if (orderDetail.warmtips == null || orderDetail.warmtips.warmtips == null) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        for (String tip : orderDetail.warmtips.warmtips) {
            // Joins tips with newlines and then drops the trailing one, e.g. ["A", "B"] becomes
            // "A\nB". The length check keeps an empty list from calling deleteCharAt(-1).
            builder.append(tip).append("\n");
        }

        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }

        warmTipView.setText(builder.toString());
    }

    /**
     * 开始调用支付
     */
    private void startPay() {
        // Builds the pay-page model: order id, title, amount, a unit-price line, a count line and
        // one line per extra service priced with unit_yuan. It then requests the order summary and
        // opens the pay page only when that summary is accepted.
        final OrderModelForAppPay orderModel = new OrderModelForAppPay();

        orderModel.setOrderid(orderId);
        orderModel.setTitle(orderDetail.activity.activityName);
        orderModel.setPayAmount(orderDetail.amount);

        orderModel.setItems(new ArrayList<KeyValue>());
        KeyValue item1 = new KeyValue(getString(R.string.label_danjia), orderDetail.activity.price + orderDetail.activity.priceDesc);
        KeyValue item2 = new KeyValue(getString(R.string.count), orderDetail.activity.countInOrder);
        orderModel.getItems().add(item1);
        orderModel.getItems().add(item2);

        // Orders without extra services contribute only the two fixed lines.
        if (orderDetail.otherservices != null) {
            for (OtherServiceModel service : orderDetail.otherservices) {
                KeyValue item = new KeyValue(service.getTitle(), getString(R.string.unit_yuan, service.getPrice()));
                orderModel.getItems().add(item);
            }
        }

        TravelActions.openOrderSummary(getActivityContext(), orderId, new HttpCallbacks.OnFinishedListener<OrderSummaryModel>() {
            @Override
            public void onFinished(final OrderSummaryModel summary) {
                if (DialogUtils.handleResponse(getActivityContext(), summary)) {
                    TravelNavigator.startOrderPay(getActivityContext(), summary, orderModel, 5);

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("from", "detail");
                    // "from" = "detail" marks pay pages opened from this screen.
                    AnalyticsHelper.logEventWithParams("android.activity.pay.open", params);
                }
            }
        }, new HttpCallbacks.CancelCallback() {
            @Override
            public void onCancel() {
                // Called when the summary request is cancelled; no pay page opens.
                DialogUtils.showAlert(getActivityContext(), "您已取消支付");
            }
        });
    }

    /**
     * Reloads with the list sync on whenever a CancelMarker is delivered; GoodsRefundActivity
     * posts one after a refund request succeeds.
     */
    @Subscribe
    public void refresh(ResultHolders.CancelMarker marker) {
        loadOrderDetail(true);
    }
}
