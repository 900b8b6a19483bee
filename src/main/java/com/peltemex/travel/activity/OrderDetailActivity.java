/*
 * Shows one activity order: reads the order id from the launching intent, fetches the order detail
 * from the server and binds it into the header, countdown, status strip, activity text, action
 * buttons, host contact and car service sections. Each good response replaces orderModel and is
 * bound through refreshViews. The detail is fetched again when the countdown expires, when a
 * cancel succeeds and when a DismissMarker event arrives, and in some of these cases the change is
 * also pushed to OrderListManager. A failed or cancelled first fetch closes the screen, while
 * later failures keep the views from the last good response.
 */
package com.peltemex.travel.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peltemex.core.model.KeyValue;
import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.core.utils.AnalyticsHelper;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.core.utils.SPHelper;
import com.peltemex.core.utils.StringUtils;
import com.peltemex.core.utils.ViewUtils;
import com.peltemex.core.view.InScrollGridView;
import com.peltemex.core.view.TimingTextView;
import com.peltemex.travel.R;
import com.peltemex.travel.adapter.OrderActionAdapter;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.constants.ResultHolders;
import com.peltemex.travel.dynamic.OrderListManager;
import com.peltemex.travel.model.ActivityOrderModel;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.OrderButtonModel;
import com.peltemex.travel.model.OrderModelForAppPay;
import com.peltemex.travel.model.OrderStatusModel;
import com.peltemex.travel.model.OrderSummaryModel;
import com.peltemex.travel.model.SimpleModel;
import com.peltemex.travel.model.UserModel;
import com.peltemex.travel.parser.SimpleResultParser;
import com.peltemex.travel.utils.ColorUtils;
import com.peltemex.travel.utils.DateUtils;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.HLInnerLinkManager;
import com.peltemex.travel.utils.TravelActions;
import com.peltemex.travel.utils.TravelNavigator;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.view.OrderStateListView;
import com.peltemex.travel.trip.activity.ActivityOrderStateListActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderDetailActivity extends BaseActivityWrapper {

    @BindView(R.id.bg_order)
    ImageView bgOrder;
    @BindView(R.id.img_user)
    ImageView imgUser;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.img_sex)
    ImageView imgSex;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_user_occupation)
    TextView tvUserOccupation;
    @BindView(R.id.ll_user_sex_age)
    LinearLayout llUserSexAge;
    @BindView(R.id.img_message)
    ImageView imgMessage;
    @BindView(R.id.img_phone)
    ImageView imgPhone;
    @BindView(R.id.grid_auth)
    InScrollGridView gridAuth;
    @BindView(R.id.tv_order_time)
    TimingTextView tvOrderTime;
    @BindView(R.id.hsv_order)
    HorizontalScrollView hsvOrder;
    @BindView(R.id.list_order_status)
    OrderStateListView listOrderStatus;
    @BindView(R.id.lay_order_status)
    FrameLayout layOrderStatus;
    @BindView(R.id.txt_activity_name)
    TextView txtActivityName;
    @BindView(R.id.txt_activity_addr)
    TextView txtActivityAddr;
    @BindView(R.id.txt_activity_time)
    TextView txtActivityTime;
    @BindView(R.id.txt_count)
    TextView txtCount;
    @BindView(R.id.txt_amount)
    TextView txtAmount;
    @BindView(R.id.btn_pay_discuss)
    TextView btnPayDiscuss;
    @BindView(R.id.ll_dynamicbtns)
    InScrollGridView llDynamicbtns;
    @BindView(R.id.img_title)
    ImageView imgTitle;
    @BindView(R.id.txt_status_desc)
    TextView txtStatusDesc;
    @BindView(R.id.lay_status_desc)
    LinearLayout layStatusDesc;
    @BindView(R.id.lefticon)
    ImageView leftIcon;
    @BindView(R.id.righticon)
    ImageView rightIcon;
    @BindView(R.id.tv_service_title)
    TextView tvServiceTitle;
    @BindView(R.id.tv_service_desc)
    TextView tvServiceDesc;
    @BindView(R.id.lay_car_service)
    RelativeLayout layCarService;

    /**
     * Holds two fixed local entries (type -1 for activity detail, -2 for activity address)
     * followed by the server's orderBtns; it is created once and trimmed back to the two fixed
     * entries on every rebind.
     */
    private ArrayList<OrderButtonModel> buttonList;
    private String orderId;
    private boolean fromOrderList = false;//是否从订单列表进入,
    /**
     * Holds the latest good detail response and is null until the first fetch succeeds; click
     * handlers read it at click time rather than capturing it.
     */
    private ActivityOrderModel orderModel;
    /**
     * Runs the delayed hint popup and the status scroll; it is cleared and set to null in
     * onDestroy.
     */
    private Handler handler = new Handler();

    private OrderActionAdapter buttonAdapter;
    /**
     * Stays true until a fetch succeeds; while it is true, a failed or cancelled fetch closes the
     * activity.
     */
    private boolean firstLoad = true;

    /**
     * Shows the host's photo and name; the phone icon is disabled and dimmed to half opacity when
     * the host has no phone number, which matches callHost doing nothing for an empty number. When
     * host is null nothing changes, so the views keep their earlier values.
     */
    private void bindHost(ActivityOrderModel.OrderActivity orderActivity) {
        UserModel host = orderActivity.host;
        if (host != null) {
            ImageLoaderUtils.displayCachedImage(host.getPhoto(), imgUser, DialogUtils.dpToPx(getActivityContext(), 50.0f));
            tvUserName.setText(host.getName());
            if (TextUtils.isEmpty(host.getPhone())) {
                imgPhone.setEnabled(false);
                imgPhone.setAlpha(0.5f);
            } else {
                imgPhone.setEnabled(true);
                imgPhone.setAlpha(1.0f);
            }
        }
    }

    /**
     * Builds the bottom button row. Type strings are parsed to ints with 0 as the default, so a
     * missing or non-numeric type is handled like type 0 (cancel). The grid gets one column per
     * button, so 2 fixed plus 3 server buttons give 5 columns in a single row.
     */
    private void initButtons(ActivityOrderModel orderModel) {
        if (buttonList == null) {
            buttonList = new ArrayList<>();
            OrderButtonModel customModel = new OrderButtonModel();
            customModel.setName(getString(R.string.activity_detail));
            customModel.setType(String.valueOf(-1));
            buttonList.add(customModel);

            customModel = new OrderButtonModel();
            customModel.setName(getString(R.string.activity_addr));
            customModel.setType(String.valueOf(-2));
            buttonList.add(customModel);
        } else {
            // 只保留前两个固定按钮
            for (int i = buttonList.size() - 1; i >= 2; i--) {
                // Removes from the end so lower indexes don't shift, keeping only indexes 0 and 1.
                buttonList.remove(i);
            }
        }

        // A null orderBtns leaves only the two fixed buttons.
        if (orderModel.orderBtns != null) {
            buttonList.addAll(orderModel.orderBtns);
        }

        if (buttonAdapter == null) {
            buttonAdapter = new OrderActionAdapter(this);
        }
        // The listener is set again on each rebind and reads OrderDetailActivity.this.orderModel
        // when clicked, so it acts on the newest response.
        buttonAdapter.setOnActionClickListener(new OrderActionAdapter.OnActionClickListener() {
            @Override
            public void onActionClick(OrderButtonModel actionModel, int index) {
                int actionType = ConvertUtils.parseIntOrDefault(actionModel.getType(), 0);
                switch (actionType) {
                    case 0: {
                        // With a reason list the user picks a reason first; without one the cancel
                        // is sent at once with an empty reason.
                        if (actionModel.getReasonList() != null) {
                            AnalyticsHelper.logEvent("android.trip.detail.cancel.bottom.click");
                            showCancelReasonDialog(actionModel);
                        } else {
                            requestCancelOrder(actionModel.getParams(), "");
                        }
                    }
                    break;
                    case -1: {// 活动详情
                        AnalyticsHelper.logEvent("android.trip.detail.activity.click");
                        if(OrderDetailActivity.this.orderModel.orderActivity != null){
                            TravelNavigator.openGoodsDetailWithMode(OrderDetailActivity.this.orderModel.orderActivity.activityId,
                                    OrderDetailActivity.this.orderModel.goodsId,
                                    true, 0);
                        }
                    }
                    break;
                    case -2: {// 活动地址
                        AnalyticsHelper.logEvent("android.trip.detail.address.click");
                        if(OrderDetailActivity.this.orderModel.orderActivity != null){
                            TravelNavigator.openActivityLocation(OrderDetailActivity.this,
                                    OrderDetailActivity.this.orderModel.orderActivity.cnloc,
                                    OrderDetailActivity.this.orderModel.orderActivity.addr,
                                    OrderDetailActivity.this.orderModel.orderActivity.name);
                        }
                    }
                    break;
                    // Type 3 hands the button's link to HLInnerLinkManager; any other type falls
                    // to default and does nothing.
                    case 3: {
                        LogUtils.logVerbose("跳转链接为:%s", actionModel.getLink());
                        HLInnerLinkManager.getInstance().handleLink(actionModel.getLink());
                    }
                    break;
                    default:
                        break;
                }
            }
        });
        buttonAdapter.setItems(buttonList);

        llDynamicbtns.setNumColumns(buttonList.size());
        llDynamicbtns.setAdapter(buttonAdapter);
    }

    /**
     * Loads the header background, then sets up the countdown and the status strip.
     */
    private void bindOrderState(ActivityOrderModel orderModel, ActivityOrderModel.OrderActivity orderActivity) {
        ImageLoaderUtils.displayCachedImage(orderActivity.url, bgOrder);

        // The countdown length is the expiry minus the server's current time, so the device clock
        // does not skew it; the device clock is used only when the server time parses to -1. For
        // example, server time 10:00:00 and expiry 10:15:00 give 900000 ms. On expiry the detail
        // is fetched again with updateList true so the order list gets the new status.
        if (!TextUtils.isEmpty(orderModel.expireTime)) {
            long serverTime = DateUtils.parseTimeMillis(orderModel.serverCurrentTime);
            if (serverTime == -1) {
                serverTime = Calendar.getInstance(Locale.CHINA).getTimeInMillis();
            }
            long expiredTime = DateUtils.parseTimeMillis(orderModel.expireTime);
            tvOrderTime.setExpireTime(expiredTime - serverTime);
            tvOrderTime.setOnTimeExpiredListener(new TimingTextView.OnTimeExpiredListener() {
                @Override
                public void onTimeExpired() {
                    loadOrderDetail(true);
                }
            });
            tvOrderTime.start();
            tvOrderTime.setVisibility(View.VISIBLE);
        } else {
            tvOrderTime.setVisibility(View.GONE);
        }

        List<OrderStatusModel> statusList = orderModel.stateList;
        if (statusList != null && !statusList.isEmpty()) {
            // 找到当前状态的位置
            listOrderStatus.setVisibility(View.VISIBLE);
            listOrderStatus.setItemViews(statusList);
            // The selected step is the first entry with a non-empty type; if no entry has one,
            // selectedStatusIndex keeps its previous value (0 at start).
            for (int i = 0; i < statusList.size(); i++) {
                if (!TextUtils.isEmpty(statusList.get(i).getType())) {
                    selectedStatusIndex = i;
                    break;
                }
            }

            // The strip is scrolled only when it has left padding.
            if (listOrderStatus.getPaddingLeft() > 0) {
                scrollToSelectedStatus();
            }
        } else {
            listOrderStatus.setVisibility(View.INVISIBLE);
        }
    }

    // 选取要取消的订单原因
    private void showCancelReasonDialog(OrderButtonModel model) {
        final String params = model.getParams();
        // Reason texts are collected in list order, so the index the dialog returns maps straight
        // back to the chosen text.
        final ArrayList<String> textsList = new ArrayList<>();
        for (OrderButtonModel.ReasonItem reason : model.getReasonList()) {
            textsList.add(reason.getText());
        }
        DialogUtils.showMenuChoiceDialog(this, getString(R.string.please_choose_cancel_reason),
                textsList, -1, new DialogUtils.ItemSelectCallback() {
                    @Override
                    public void onItemSelected(int which) {
                        requestCancelOrder(params, textsList.get(which));
                    }
                });
    }

    // 取消订单
    private void requestCancelOrder(String params, String reason) {
        // Sends the cancel as a normal_btn_event request carrying the order id, the button's
        // params and the chosen reason.
        TravelHttpTask travelHttpTask = TravelHttpTask.createInstance(getActivityContext(),
                "normal_btn_event", new SimpleResultParser());
        travelHttpTask.setWaitDesc(getString(R.string.label_request_cancel_order));
        travelHttpTask.putParameter("orderid", orderId);
        travelHttpTask.putParameter("param", params);
        travelHttpTask.putParameter("reason", reason);
        travelHttpTask.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<SimpleModel>() {
            @Override
            public void onFinished(SimpleModel model) {
                // On success the order is removed from OrderListManager instead of having its
                // status changed, which is why the reload passes updateList false.
                if (DialogUtils.handleResponse(getActivityContext(), model)) {
                    DialogUtils.showAlertResId(getActivityContext(), R.string.hint_cancel_order_success);
                    loadOrderDetail(false);
                    OrderListManager.getInstance().removeOrder(orderId);
                }
            }
        });
        travelHttpTask.execute();
    }

    /**
     * Fetches the order detail. A response counts as good only when it is non-null with code 1; it
     * then replaces orderModel and rebinds every section. With updateList true it also pushes
     * status and cStatus to OrderListManager; the countdown expiry and the refresh event use true,
     * while bindData and the cancel use false.
     */
    private void loadOrderDetail(final boolean updateList) {
        TravelHttpTask travelHttpTask = TravelHttpTask.createInstance(getActivityContext(),
                "get_order_detail", firstLoad);
        travelHttpTask.setWaitDesc(getString(R.string.label_request_order_detail));
        travelHttpTask.putParameter("orderid", orderId);
        travelHttpTask.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<ActivityOrderModel>() {
            @Override
            public void onFinished(ActivityOrderModel model) {
                if (model != null && model.getCode() == 1) {
                    orderModel = model;
                    refreshViews();
                    if (updateList) {
                        OrderListManager.getInstance().changeOrderStatus(orderId, model.status, model.cStatus);
                    }
                } else {
                    // On the first load a bad response shows the no-data alert and finishes, and
                    // the return skips clearing firstLoad. Later bad responses are ignored and the
                    // last good data stays on screen.
                    if (firstLoad) {
                        DialogUtils.showAlertResId(getActivityContext(), R.string.no_data_tips);
                        finish();
                        return;
                    }
                }

                firstLoad = false;
            }
        });
        travelHttpTask.setOnCancleListener(new HttpCallbacks.CancelCallback() {
            @Override
            public void onCancel() {
                // Cancelling the first load also closes the screen, since there is nothing to show
                // yet.
                if (firstLoad) {
                    DialogUtils.showAlertResId(getActivityContext(), R.string.no_data_tips);
                    finish();
                }
            }
        });
        travelHttpTask.execute(ActivityOrderModel.class);
    }

    /**
     * Fills the activity name, formatted time, goods summary from the price list, amount in yuan
     * and address; startPayment later reads the name, time and count texts back from these views.
     */
    private void bindActivityText(ActivityOrderModel orderModel, final ActivityOrderModel.OrderActivity orderActivity) {
        txtActivityName.setText(orderActivity.name);
        txtActivityTime.setText(DateUtils.formatDateTime(orderActivity.time));
        txtCount.setText(StringUtils.getGoodsSummary(this.orderModel.orderActivityPriceList));
        txtAmount.setText(getString(R.string.unit_yuan, orderModel.amount));
        txtActivityAddr.setText(orderActivity.addr);
    }

    /**
     * Index of the current step in the status strip, set by bindOrderState and read by
     * scrollToSelectedStatus.
     */
    private int selectedStatusIndex = 0;

    /**
     * Binds every section from orderModel; when orderActivity is null nothing is rebound and the
     * views keep their previous contents.
     */
    private void refreshViews() {
        ActivityOrderModel orderModel = this.orderModel;
        ActivityOrderModel.OrderActivity orderActivity = orderModel.orderActivity;
        if (orderActivity != null) {
            bindOrderState(orderModel, orderActivity);
            bindActivityText(orderModel, orderActivity);
            initButtons(orderModel);
            bindHost(orderActivity);

            if (TextUtils.isEmpty(orderModel.statusDesc)) {
                layStatusDesc.setVisibility(View.GONE);
            } else {
                layStatusDesc.setVisibility(View.VISIBLE);
                txtStatusDesc.setText(orderModel.statusDesc);
            }
            updatePayButton();

            // The car service row is hidden without carservice. Otherwise iconType "1" picks the
            // red car icon and any other value the gray one, and the right arrow shows only when
            // there is a link.
            if(this.orderModel.carservice == null){
                layCarService.setVisibility(View.GONE);
            }else{
                leftIcon.setImageResource("1".equals(this.orderModel.carservice.iconType) ? R.drawable.icon_redcar : R.drawable.icon_graycar);
                tvServiceTitle.setText(this.orderModel.carservice.title);
                tvServiceDesc.setText(this.orderModel.carservice.desc);
                // Passes 0 as the default color in case desccolor does not parse.
                tvServiceDesc.setTextColor(ColorUtils.parseColor(this.orderModel.carservice.desccolor, 0));
                // openCarService is reached only through this listener, which is set only when
                // carservice is non-null.
                layCarService.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openCarService();
                    }
                });
                layCarService.setVisibility(View.VISIBLE);
                ViewUtils.setVisible(rightIcon, !TextUtils.isEmpty(this.orderModel.carservice.link));
            }
        }
    }

    /**
     * Links starting with "http", which also covers https, open in CommonWebViewActivity; any
     * other non-empty link goes to HLInnerLinkManager, and an empty link does nothing.
     */
    private void openCarService() {
        String link = orderModel.carservice.link;
        if(!TextUtils.isEmpty(link)){
            if(link.startsWith("http")){
                Intent it = new Intent(getActivityContext(), CommonWebViewActivity.class);
                it.putExtra("INTENT_EXTRA_URL", link);
                startActivity(it);
            }else{
                HLInnerLinkManager.getInstance().handleLink(orderModel.carservice.link);
            }
        }
    }

    /**
     * payable wins over discuss, so when both are true the button offers payment; both are parsed
     * with false as the default. onPayDiscussClick checks them in the same order.
     */
    private void updatePayButton() {
        if (ConvertUtils.parseBoolean(orderModel.payable, false)) {
            btnPayDiscuss.setText(R.string.trip_pay_tip);
            btnPayDiscuss.setVisibility(View.VISIBLE);
        } else if (ConvertUtils.parseBoolean(orderModel.discuss, false)) {
            btnPayDiscuss.setText(R.string.trip_discuss_group_tip);
            btnPayDiscuss.setVisibility(View.VISIBLE);
        } else {
            btnPayDiscuss.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the selected step and scrolls the strip so that it starts at that item, assuming equal
     * item widths: index 2 with 120 px items scrolls to 240 px. The scroll is posted on handler
     * with a 30 ms delay instead of running inline.
     */
    private void scrollToSelectedStatus() {
        listOrderStatus.setCurrentItemView(selectedStatusIndex);
        View itemView = listOrderStatus.getItemView();
        if (itemView != null) {
            final int scrollDistance = selectedStatusIndex * itemView.getMeasuredWidth();
            LogUtils.logVerbose("scrollDistance为：%d", scrollDistance);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hsvOrder.scrollTo(scrollDistance, 0);
                }
            }, 30);
        }
    }

    /**
     * ButterKnife binds this one handler to the host photo, the message icon, the phone icon and
     * the pay/discuss button.
     */
    @OnClick({R.id.img_user, R.id.img_message, R.id.img_phone, R.id.btn_pay_discuss})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_user:
                openHostProfile();
                break;

            case R.id.img_message:
                contactHost();
                break;

            case R.id.img_phone:
                callHost();
                break;
            case R.id.btn_pay_discuss:
                onPayDiscussClick();
                break;
        }
    }

    /**
     * Starts payment when payable is true; otherwise it opens the order's group chat with its
     * order id, activity id and goods id, and logs the click with type tripDetail.
     */
    private void onPayDiscussClick() {
        boolean canPay = ConvertUtils.parseBoolean(orderModel.payable, false);
        if (canPay) {
            // 支付
            startPayment();
        } else if (orderModel != null && orderModel.orderActivity != null) {
            // 跳转到讨论群
            HashMap<String, String> eventParams = new HashMap<>();
            eventParams.put("type", "tripDetail");
            AnalyticsHelper.logEventWithParams("android.message.main.group.click", eventParams);// 进入群聊按钮点击
            TravelNavigator.createGroupChat(orderModel.orderId,
                    orderModel.orderActivity.activityId,
                    orderModel.goodsId);
        }
    }

    private void openHostProfile() {
        // Does nothing without a loaded order with an activity and host; the listener is bound in
        // initContentView, before any data arrives.
        UserModel host = currentHost();
        if (host != null) {
            TravelNavigator.openUserDetail(host.getUserid());
        }
    }

    /**
     * Looks up the host without failing on nulls, so the contact methods do nothing before a good
     * response with an activity and host.
     */
    private UserModel currentHost() {
        if (orderModel == null || orderModel.orderActivity == null) {
            return null;
        }
        return orderModel.orderActivity.host;
    }

    private void contactHost() {
        AnalyticsHelper.logEvent("android.trip.detail.contact.click");
        UserModel host = currentHost();
        if (host != null) {
            TravelNavigator.startPrivateChat(host.getUserid(), true);
        }
    }

    /**
     * Asks for login first; once logged in, it shows the call dialog only for a non-empty host
     * phone.
     */
    private void callHost() {
        AnalyticsHelper.logEvent("android.trip.detail.call.click");
        if (!BindUserModel.isLogin()) {
            TravelNavigator.openLogin(this);
        } else {
            UserModel host = currentHost();
            String phone = host == null ? null : host.getPhone();
            if (!TextUtils.isEmpty(phone)) {
                DialogUtils.showCallDialog(getActivityContext(), phone);
            }
        }
    }

    // 开始支付
    private void startPayment() {
        // Builds the pay model from the order id, the amount and the texts set by
        // bindActivityText, with time and count as its two items, then fetches the order summary.
        // Only a response that handleResponse accepts opens the pay screen and logs the pay-open
        // event. Cancelling the summary request shows a cancelled-payment alert.
        final OrderModelForAppPay payModel = new OrderModelForAppPay();
        payModel.setOrderid(this.orderId);
        payModel.setTitle(txtActivityName.getText().toString());
        payModel.setItems(new ArrayList<KeyValue>());
        payModel.setPayAmount(this.orderModel.amount);

        KeyValue timeValue = new KeyValue(getString(R.string.time), txtActivityTime.getText().toString());
        KeyValue countValue = new KeyValue(getString(R.string.count), txtCount.getText().toString());
        payModel.getItems().add(timeValue);
        payModel.getItems().add(countValue);

        TravelActions.openOrderSummary(getActivityContext(), this.orderId, new HttpCallbacks.OnFinishedListener<OrderSummaryModel>() {
            @Override
            public void onFinished(OrderSummaryModel orderSummary) {
                if (DialogUtils.handleResponse(getActivityContext(), orderSummary)) {
                    TravelNavigator.startOrderPay(getActivityContext(), orderSummary, payModel, 4);

                    // 进入付费页面log
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("from", "detail");
                    AnalyticsHelper.logEventWithParams("android.activity.pay.open", params);
                }
            }
        }, new HttpCallbacks.CancelCallback() {
            @Override
            public void onCancel() {
                DialogUtils.showAlert(getActivityContext(), "您已取消支付");
            }
        });
    }

    /**
     * Sets the layout and binds the views. A click on the status strip opens the full state list
     * with cStatus as the color style, the process list and the countdown's remaining time, all
     * read from orderModel at click time.
     */
    @Override
    protected void initContentView() {
        AnalyticsHelper.logEvent("android.trip.detail.open");// 进入活动详情实景
        setContentView(R.layout.activity_order_detail);
        ButterKnife.bind(this);

        listOrderStatus.setOnOrderStateClickListener(new OrderStateListView.OnOrderStateClickListener() {
            @Override
            public void onStateClick(View view) {
                Intent intent = new Intent(getActivityContext(), ActivityOrderStateListActivity.class);
                intent.putExtra("INTENT_COLOR_STYLE", orderModel.cStatus);
                intent.putExtra("INTENT_PROCESS_LIST", (ArrayList)orderModel.processList);
                intent.putExtra("INTENT_ORDER_TIMING", tvOrderTime.getExpireTime());
                startActivity(intent);
            }
        });
    }

    /**
     * Returns true only when the intent carries a non-empty order id; in that case it schedules
     * the hint and starts the first fetch.
     */
    @Override
    protected boolean bindData() {
        boolean flag = false;

        orderId = getIntent().getStringExtra("INTENT_EXTRA_ORDER_ID");
        fromOrderList = getIntent().getBooleanExtra("intent_extra_from_order_list", false);
        if (!TextUtils.isEmpty(orderId)) {
            initToolbar();
            loadOrderDetail(false);
            flag = true;
        }
        return flag;
    }

    /**
     * Schedules the discuss hint 100 ms later, only when the intent asks for it and the preference
     * says it has not been shown yet. The preference is set right after showing, so the hint
     * appears at most once.
     */
    void initToolbar(){
        boolean isShowHint = getIntent().getBooleanExtra("intent_extra_pop_hint", false);
        boolean showed = SPHelper.getBool(Constants.ConfigKeys.configTravel, "FIELD_ENTER_DISCUSS_HINT", false);
        // 需要提示且第一次显示时，弹出提示
        if(isShowHint && !showed){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showHintPopup();
                    SPHelper.setBool(Constants.ConfigKeys.configTravel, "FIELD_ENTER_DISCUSS_HINT", true);
                }
            }, 100);
        }
    }

    /**
     * Shows a full-screen image overlay in a focusable PopupWindow sized to the screen;
     * btnPayDiscuss serves only as the anchor view for showAtLocation. Tapping the image logs the
     * group click with type enterGroupTip and dismisses the popup.
     */
    void showHintPopup(){
        View v = null;
        final ImageView imageView = new ImageView(getActivityContext());

        {
            // 显示图片
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.drawable.fuceng);
            v = imageView;
        }

        final int height = DialogUtils.getScreenHeight(getActivityContext());
        final int width = DialogUtils.getScreenWidth(getActivityContext());
        final PopupWindow popup = new PopupWindow(v, width, height, true);
        popup.setTouchable(true);
        popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.trans));
        popup.showAtLocation(btnPayDiscuss, Gravity.TOP,0,0);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> eventParams = new HashMap<>();
                eventParams.put("type", "enterGroupTip");
                AnalyticsHelper.logEventWithParams("android.message.main.group.click",eventParams);// 进入群聊按钮点击
                popup.dismiss();
            }
        });
    }

    /**
     * Drops pending hint and scroll callbacks so they do not run after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * EventBus subscriber that runs on the main thread; each DismissMarker fetches the detail
     * again and pushes its status to the order list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshFinish(ResultHolders.DismissMarker event) {
        loadOrderDetail(true);
    }
}
