/*
 * Drives the payment of one order and leaves order-specific details to subclasses: the order type,
 * the payment view, titles, error display and the screen to open after success. The order id,
 * price, pay pattern and launch type come from the intent extras. onPayClick then submits at once,
 * fetches bank cards, opens the add-card screen, or verifies the user with a gesture or passcode
 * before submitting. The submission result sends the user to the Alipay SDK, a WAP page, a WeChat
 * request or SMS verification. Those flows come back through handlers, activity results or
 * broadcasts, most of them to queryPayResult, which polls the server until it gives a final
 * status. Receivers, activity results and tasks all share the mutable fields, such as payState,
 * cardInfo, smsCode and currentActivity, on the main thread.
 */
package com.peltemex.hbgj.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.peltemex.core.utils.AnalyticsHelper;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.hbgj.model.CardInfo;
import com.peltemex.hbgj.model.PayConfirmWaitInfo;
import com.peltemex.hbgj.model.PayPattern;
import com.peltemex.hbgj.model.PayWay;
import com.peltemex.hbgj.utility.IntentUtils;
import com.peltemex.hbgj.utility.PayHttpApi;
import com.peltemex.hbgj.utility.UserCardStore;
import com.peltemex.hbgj.utility.ViewUtils2;
import com.peltemex.hbgj.utility.alipay.AliPayConfig;
import com.peltemex.hbgj.utility.alipay.AlipayResult;
import com.peltemex.hbgj.utility.alipay.MemoExtractor;
import com.peltemex.hbgj.utility.alipay.ResultParser;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.activity.BaseActivityWrapper;
import com.peltemex.travel.activity.GestureVerifyActivity;
import com.peltemex.travel.activity.PasscodeLoginActivity;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.parser.TravelPayResultParser;
import com.peltemex.travel.utils.CryptoUtil;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.TravelActions;
import com.peltemex.travel.utils.TravelNavigator;
import com.peltemex.travel.utils.async.LoadingDialogTask;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Date;
import java.util.HashMap;

public abstract class HBPayOrderBaseActivity<T extends PayResult> extends BaseActivityWrapper {

    /** 支付结果需要重新查询时发出的广播 */
    public static final String ACTION_PAY_RESULT = "com.flightmanager.ticket.order.payresult";
    /** 只接收持有此签名级权限的应用（即本应用）发出的支付广播 */
    private static final String PERMISSION_PAY_BROADCAST = "com.peltemex.travel.permission.PAY_BROADCAST";
    /**
     * Read from the intent extras. Its pay ways are searched for "alipaywap" on the WAP fallback,
     * its message is sent with each submission, and BankCardFetchTask replaces its card list.
     */
    private PayPattern payPattern; // 支付方式
    private PayTaskManager taskManager = new PayTaskManager(); // 支付任务管理
    /**
     * Set only by the fly-pay broadcast and cleared to an empty string by resetPayState. submitPay
     * encrypts it with AES-ECB under a key derived from the stored user id before sending it.
     */
    private String cardInfo = null; // 页面传递过来的快钱支付卡信息
    private CardInfo card; // 快钱支付卡信息
    /**
     * An empty string after resetPayState, but null when a fly-pay broadcast arrives without the
     * new-user extra.
     */
    private String isNewUser = ""; // 是否为新用户
    /**
     * Taken from the submission result's sub-hint when SMS verification is required, then sent
     * back with the next submission together with smsCode.
     */
    private String smsParam = null; // 验证参数
    /**
     * Filled from the SMS-verify broadcast just before the order is resubmitted. resetPayState
     * sets it to an empty string, not null.
     */
    private String smsCode = null;
    private String orderId; // 订单ID
    private float orderTotalPrice; // 订单总价格
    /**
     * "1" when the client already believes the order is paid (SDK status 9000 or a server result
     * title of "1"), "0" otherwise. It is sent to the server on result queries for order types "0"
     * and "1".
     */
    protected String payState = "0"; // 支付结果
    private String payMessage = null; // 支付宝返回错误信息
    private PayConfirmWaitInfo waitInfo = null; // 等待信息
    /**
     * Dialogs and the submit task's loading dialog attach to this activity. actionReceiver points
     * it at the app's current foreground activity, and onResume and onActivityResult point it back
     * at this one.
     */
    private Activity currentActivity; // 当前Activity
    private Date payStartTime; // 支付启动时间
    /**
     * Rebuilt by buildPayChannelTag before every submission, for example
     * "quickpay.creditcard+balance".
     */
    private String payChannelTag = null; // 支付方式标识
    private String wxAppId; // 微信appId
    /**
     * Stamped only when showLoading builds a new dialog. getPayStartTime returns it, and the
     * 40-second polling limit is measured from it.
     */
    private Date loadingStartTime; // 弹出处理数据的dialog时间
    /**
     * When it is PersonalCenter, confirming a cancel goes through onTimeoutCancel, which finishes
     * the screen.
     */
    private LauncherType launcherType; // 启动类型
    private IWXAPI wxApi; // IWXAPI是第三方app和微信通信的openapi接口
    public enum LauncherType {
        PersonalCenter, // 我的页面进入
        Order, // 订单流程进入
    }

    /**
     * Stays -1 until the WAP page returns a "back_flag" extra. Result handling for pay type 2 uses
     * -1 to show the server error and 0 to show a user-cancel message.
     */
    private int backFlag = -1;

    /**
     * Each receiver requires the sender to hold the pay-broadcast permission and must be
     * unregistered in onDestroy. Registering the WeChat API here is required before startWxPay can
     * send a request.
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.peltemex.hbgj.FlightManagerApplication.ACTION_PAY_ORDER_SMS_VERIFY");
        intentFilter.addAction("com.peltemex.hbgj.FlightManagerApplication.ACTION_PAY_ORDER_AILPAY_WAP");
        intentFilter.addAction("com.peltemex.hbgj.FlightManagerApplication.ACTION_PAY_ORDER_FLY_PAY");
        registerReceiver(actionReceiver, intentFilter, PERMISSION_PAY_BROADCAST, null);
        registerReceiver(payResultReceiver, new IntentFilter(ACTION_PAY_RESULT), PERMISSION_PAY_BROADCAST, null);
        registerReceiver(gestureResetReceiver, new IntentFilter("com.peltemex.hbgj.PayOrderBaseActivity.ACTION_RESET_GESTURE_PWD"), PERMISSION_PAY_BROADCAST, null);
        registerReceiver(wxPayReceiver, new IntentFilter("com.peltemex.hbgj.PayOrderBaseActivity.ACTION_WX_PAY"), PERMISSION_PAY_BROADCAST, null);
        //微信支付
        wxAppId = TravelActions.getWeixinId();
        // The API is created without an app id; the id from TravelActions is registered on the
        // next line and again before each request.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp(wxAppId);
    }
    
    /**
     * With no extras at all it shows an alert and finishes. Otherwise each field is read only if
     * its key is present, so a missing key leaves null, 0f or a null launch type.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            DialogUtils.showAlert(this, getString(R.string.label_data_error));
            finish();
        } else {
            if (extras.containsKey("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_PAY_INFO")) {
                payPattern = (PayPattern) extras.get("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_PAY_INFO");
            }
            if (extras.containsKey("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_ID")) {
                orderId = extras.getString("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_ID");
            }
            if (extras.containsKey("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_TOTAL_PRICE")) {
                orderTotalPrice = extras.getFloat("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_TOTAL_PRICE");
            }
            if (extras.containsKey("com.peltemex.hbgj.PayOrderBaseActivity.INTENT_EXTRA_LAUNCHER_TYPE")) {
                launcherType = (LauncherType) extras.getSerializable("com.peltemex.hbgj.PayOrderBaseActivity.INTENT_EXTRA_LAUNCHER_TYPE");
            }
        }
    }

    /**
     * Called from initContentView after the extras are read, so dialogs raised before any receiver
     * fires attach to this screen.
     */
    private void initCurrentActivity() {
        currentActivity = this;
    }

    // 去卡列表
    private void goToBankCardPage() {
        // Opens the card list when payPattern already holds at least one card, otherwise the
        // add-card screen, with the same extras either way. It is reached after BankCardFetchTask
        // succeeds or after request code 4 returns OK.
        Intent intent = null;
        if (payPattern.getCards() != null && payPattern.getCards().size() > 0) {
            intent = new Intent(this, HBFlyPayBankCardListActivity.class);
        } else {
            intent = new Intent(this, HBAddNewBankCardActivity.class);
        }
        intent.putExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_PAY_INFO", payPattern);
        intent.putExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_ID", orderId);
        intent.putExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_TYPE", getOrderType());
        // The price passed on is the payment view's current pay price, which may differ from
        // orderTotalPrice read from the intent.
        intent.putExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_TOTAL_PRICE",
                IntentUtils.formatPrice(getPaymentView().getPayPrice()));
        intent.putExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_PAY_TYPE", getPaymentView().getPayType());
        intent.putExtra("com.peltemex.hbgj.PayOrderBaseActivity.INTENT_EXTRA_TITLE", getTitleText());
        intent.putExtra("com.peltemex.hbgj.PayOrderBaseActivity.INTENT_EXTRA_SUBTITLE", getSubtitleText());
        
        startActivity(intent);
    }
    
    /**
     * Used for pay type 8. It always opens the add-card screen, skipping the card fetch that pay
     * type 7 does first.
     */
    private void goToAddBankCard() {
        Intent intent = new Intent(this, HBAddNewBankCardActivity.class);
        intent.putExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_PAY_INFO", payPattern);
        intent.putExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_ID", orderId);
        intent.putExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_TYPE", getOrderType());
        intent.putExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_TOTAL_PRICE",
                IntentUtils.formatPrice(getPaymentView().getPayPrice()));
        intent.putExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_PAY_TYPE",
                getPaymentView().getPayType());
        intent.putExtra("com.peltemex.hbgj.PayOrderBaseActivity.INTENT_EXTRA_TITLE", getTitleText());
        intent.putExtra("com.peltemex.hbgj.PayOrderBaseActivity.INTENT_EXTRA_SUBTITLE", getSubtitleText());
        startActivity(intent);
    }

    /**
     * 启动线程提交订单，根据不同的支付类型进行不同的操作
     */
  
  
    private void startPay() {
        // Does nothing while a submission is still marked as running, so repeated taps or
        // broadcasts cannot start two submissions.
        taskManager.startPaySubmit();
    }

    /**
     * 构建支付方式的标识
     */
    private void buildPayChannelTag() {
        // Maps the pay type to a tag and appends balance and coupons with "+". Example: type "4"
        // with a selected pay way of type "0", balance checked and a coupon selected gives
        // "quickpay.creditcard+balance+coupons". An empty type with only balance gives "balance".
        StringBuilder sb = new StringBuilder();
        String pt = getPaymentView().getPayType();
        if (!TextUtils.isEmpty(pt)) {
            if (pt.equals(String.valueOf(1))) {
                sb.append("alipay");
            } else if (pt.equals(String.valueOf(2))) {
                sb.append("alipaywap");
            } else if (pt.equals(String.valueOf(3))) {
                sb.append("card");
            } else if (pt.equals(String.valueOf(4))) {
                sb.append("quickpay");
                sb.append(".");
                // The selected pay way is cast to PayWay. Type "0" gives creditcard, and any other
                // value gives depositcard.
                if (((PayWay) getPaymentView().getSelectPayway()).getType().equals("0")) {
                    sb.append("creditcard");
                } else {
                    sb.append("depositcard");
                }
            } else if (pt.equals(String.valueOf(5))) {
                sb.append("alipayquick");
            } else if (pt.equals(String.valueOf(6))) {
                sb.append("corppay");
            } else if (pt.equals(String.valueOf(7))) {
                sb.append("flypay");
                sb.append(".");
                // For types 7 and 8 the card suffix comes from the card received in the fly-pay
                // broadcast. Without that card only the prefix and dot are written.
                if (card != null && !TextUtils.isEmpty(card.getCardType())) {
                    if (card.getCardType().equals("0")) {
                        sb.append("creditcard");
                    } else {
                        sb.append("depositcard");
                    }
                }
            } else if (pt.equals(String.valueOf(9))) {
                sb.append("weixinpay");
            } else if (pt.equals(String.valueOf(8))) {
                sb.append("cardnetpay");
                sb.append(".");
                if (card != null && !TextUtils.isEmpty(card.getCardType())) {
                    if (card.getCardType().equals("0")) {
                        sb.append("creditcard");
                    } else {
                        sb.append("depositcard");
                    }
                }
            }
        }
        // The "+" separator is added only when something was already written, so the tag never
        // starts with "+".
        if (getPaymentView().isBalanceChecked()) {
            if (sb.length() > 0) {
                sb.append("+balance");
            } else {
                sb.append("balance");
            }
        }
        if (getPaymentView().isCouponSelected()) {
            if (sb.length() > 0) {
                sb.append("+coupons");
            } else {
                sb.append("coupons");
            }
        }
        payChannelTag = sb.toString();
    }
    
    /**
     * 处理企业付款
     */
    private void verifyLoginForPay() {
        // A user who is not logged in only gets the login screen, and no payment starts. Logged-in
        // users without a gesture verify by passcode, the others by gesture. Both use request code
        // 3, and onActivityResult submits only when that result is OK.
        if (!BindUserModel.isLogin()) {
            TravelNavigator.openLogin(this);
        } else {
            BindUserModel bindUser = BindUserModel.getStoredBindUser();
            if (TextUtils.isEmpty(bindUser.getGesture())) {
                Intent intent = new Intent(getActivityContext(), PasscodeLoginActivity.class);
                intent.putExtra("PasscodeLoginActivity.INTENT_STR_PHONE", bindUser.getPhone());
                intent.putExtra("PasscodeLoginActivity.INTENT_STR_UID", bindUser.getUserid());
                intent.putExtra("PasscodeLoginActivity.INTENT_BOL_OLD_USER", true);
                intent.putExtra("extra_pay_verfiy", true);
                startActivityForResult(intent, 3);
            } else {
                Intent intent = new Intent(getActivityContext(), GestureVerifyActivity.class);
                intent.putExtra("INTENT_EXTRA_TITLE",
                        getResources().getString(R.string.confim_gesture_pass_tip));
                intent.putExtra("extra_pay_verfiy", true);
                startActivityForResult(intent, 3);
            }
    
        }
    }
    
    /**
     * 我的页面超时取消
     */
    private void onTimeoutCancel() {
        
        // Broadcasts the booking cancel, reports the error to the subclass, then closes the
        // screen.
        sendBroadcast(new Intent("com.peltemex.hbgj.PayOrderBaseActivity.ACTION_BOOK_CANCEL"));
        showPayError("超时用户取消了");
        
        finish();
    }
    
    private void checkOrderType() {
        if (getOrderType().equals("0") || "1".equals(getOrderType()) || !"2".equals(getOrderType())) {
        }
    }


    /**
     * Clearing the field makes the next showLoading build a fresh dialog and restamp
     * loadingStartTime.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * 调起微信支付
     * */
    private void startWxPay(BookResult result) {
        // The fields of the server's pay result carry the WeChat request fields: pay status
        // becomes partnerId, help text becomes prepayId, footer the nonce, notice the timestamp,
        // pay URL the package and card holder the sign. The outcome returns through wxPayReceiver.
        PayOrderResult wxPayResult = result.getResult();
        PayReq req = new PayReq();

        req.appId = wxAppId;
        req.partnerId = wxPayResult.getPayStatus();
        req.prepayId  = wxPayResult.getHelpText();
        req.nonceStr  = wxPayResult.getFooter();
        req.timeStamp = wxPayResult.getNotice();
        req.packageValue = wxPayResult.getPayUrl();
        req.sign = wxPayResult.getCardHolder();

        //调起微信支付
        wxApi.registerApp(wxAppId);
        wxApi.sendReq(req);
    }

    /**
     * 支付成功，子类不可以覆盖
     *
     * @param payResult : 支付结果
     */
    private void onPaySuccess(T payResult) {
        LogUtils.logVerbose("支付startPaySuccessActivity调用");

        // Only status code "1" counts as success. It then stores the result for successRunnable,
        // calls the subclass hook, broadcasts the success action and schedules navigation one
        // second later. A null result or any other status shows only the failure alert.
        if (payResult == null) {
            DialogUtils.showAlertResId(getActivity(), R.string.pay_fail_tip);
        } else {
            if (payResult.getStatusCode() != null && payResult.getStatusCode().equals("1")) {
                DialogUtils.showAlertResId(getActivity(), R.string.pay_succ_tip);
                this.payResult = payResult;
                onBeforePaySuccess();
                sendBroadcast(new Intent("com.peltemex.hbgj.PayOrderBaseActivity.ACTION_PAY_SUCCESS"));
                
                // successRunnable runs on the main handler after 1000 ms. It finishes the screen
                // only when the subclass returns a non-null result intent.
                handler.postDelayed(successRunnable, 1000L);
            } else {
                DialogUtils.showAlertResId(getActivity(), R.string.pay_fail_tip);
            }
        }
    }

    /**
     * 进行支付宝支付，支付成功后，启动轮询
     */
    private void startAliPaySdk(final BookResult result) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread, and its raw
        // result is posted to alipaySdkHandler on the main thread. When the pay URL is empty
        // nothing is posted, so no result query follows.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(HBPayOrderBaseActivity.this);
                String payInfo = result.getResult().getPayUrl();

                LogUtils.logVerbose("支付结果为：%s", payInfo);

                if (!TextUtils.isEmpty(payInfo)) {
                    String payResult = alipay.pay(payInfo);
                    LogUtils.logVerbose("payResult : %s", payResult);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = payResult;
                    alipaySdkHandler.sendMessage(msg);
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /*
     * 判断是否需要进行验证验证之后跟支付系统同步
     * */
    private void handleSmsVerify(BookResult result) {
        // A missing result goes straight to a query. Hint "1" stores smsParam and opens the SMS
        // screen. The code entered there comes back through the SMS-verify broadcast, which
        // actionReceiver answers by resubmitting.
        if (result == null || result.getResult() == null) {
            queryPayResult();
            return;
        }

        if (!TextUtils.isEmpty(result.getResult().getHint())
                && result.getResult().getHint().equals("1")) {
            smsParam = result.getResult().getSubHint();
            Intent intent = new Intent(this, HBPayOrderBankSmsVerifyActivity.class);
            intent.putExtra("com.peltemex.hbgj.PayOrderBankSmsVerifyActivity.INTENT_EXTRA_PROMPT", result.getResult().getTip());
            intent.putExtra("com.peltemex.hbgj.PayOrderBankSmsVerifyActivity.INTENT_EXTRA_SMS_PARAM", result.getResult().getSubHint());
            intent.putExtra("com.peltemex.hbgj.PayOrderBankSmsVerifyActivity.INTENT_EXTRA_LAUNCHER_TYPE",
                    HBPayOrderBankSmsVerifyActivity.LauncherType.Order);
            intent.putExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_CARD_INFO", cardInfo);
            intent.putExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_ID", orderId);
            intent.putExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_TYPE", getOrderType());
            intent.putExtra("com.peltemex.hbgj.PayOrderBankSmsVerifyActivity.INTENT_EXTRA_CONSUME",
                    getPaymentView().getConsumeJsonArray());

            startActivity(intent);
        } else {
            queryPayResult();
        }
    }

    /**
     * 显示支付宝支付选择弹框
     */
    private void showAlipayDialog(String str) {
        // Only button index 2 acts. It broadcasts the booking cancel, clears the card state,
        // selects the Alipay WAP pay way and resubmits, or shows an alert when the pattern has no
        // such way. Other indexes only close the dialog.
        DialogUtils.showTwoButtonDialogWithFlag(currentActivity, null, IntentUtils.decodeMessage(str),
                "取消", "支付宝支付", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        switch (arg1) {
                            case 2:
                                // 支付宝WAP
                                sendBroadcast(new Intent("com.peltemex.hbgj.PayOrderBaseActivity.ACTION_BOOK_CANCEL"));
                                // The submit task's loading dialog is built on currentActivity, so
                                // the field is set back to this screen before resubmitting.
                                currentActivity = HBPayOrderBaseActivity.this;
                                resetPayState();
                                PayWay alipayWapPayWay = payPattern.findPayWay("alipaywap");
                                if (alipayWapPayWay != null) {
                                    getPaymentView().selectPayWay(alipayWapPayWay);
                                    startPay();
                                } else {
                                    DialogUtils.showAlert(currentActivity, "不支持支付宝网页支付方式,请选择其他支付方式");
                                }
                                break;
                        }
                    }
                }, false, false);

    }

    /**
     * 等待超时时显示弹框提示
     */
    public void showWaitTimeoutDialog() {
        // Needs waitInfo to be set, which result handling does before calling this. Index 1 asks
        // for cancel confirmation using the close texts, and index 2 queries the server again.
        DialogUtils.showTwoButtonDialogWithFlag(currentActivity, null, getWaitInfo().getWaitText(), getWaitInfo().getWaitBtnCancel(),
                getWaitInfo().getWaitBtnOK(), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        switch (arg1) {
                            case 1:
                                showCancelConfirm(getWaitInfo().getCloseText(), getWaitInfo().getCloseBtn());
                                break;
                            case 2:
                                queryPayResult();
                                break;
                        }
                    }
                }, false, false);
    }

    /**
     * 退出支付确认框
     */
    public void confirmExitDialog() {
        // Chooses the message by order type "2", "0", "1" or "4", and any other type gets an empty
        // message. Index 1 broadcasts the booking cancel, sets RESULT_CANCELED and finishes; the
        // other button leaves the payment open.
        String msg = "";
        if(getOrderType().equals("2")){
            msg = "您尚未完成订单支付，如现在退出，可稍后进入“礼品订单”完成订单支付。确认退出吗？";
        }else if(getOrderType().equals("0")){
            msg = "您尚未完成订单支付，如现在退出，可稍后进入“机票订单”完成订单支付。确认退出吗？";
        }else if(getOrderType().equals("1")){
            msg = "您尚未完成订单支付，如现在退出，可稍后进入“酒店订单”完成订单支付。确认退出吗？";
        }else if (getOrderType().equals("4")){
            msg = "您尚未完成订单支付，如现在退出，可稍后进入“我的订单”完成订单支付。确认退出吗？";
        }
        DialogUtils.showTwoButtonDialogWithFlag(currentActivity, "提示", IntentUtils.decodeMessage(msg),
                "退出支付", "继续支付", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        switch (arg1) {
                            case 1:
                                sendBroadcast(new Intent("com.peltemex.hbgj.PayOrderBaseActivity.ACTION_BOOK_CANCEL"));
                                setResult(RESULT_CANCELED);
                                finish();
                                break;
                        }
                    }
                }, false, true);
    }
    /*
     * 如果支付返回的状态，返回不是成功也不是失败的状态，则会弹出是否取消支付的框
     * */
    public void showCancelConfirm(String title, String errorMsg) {
        // Applies the default title only when the title is null or empty.
        if(TextUtils.isEmpty(title)){
            title = "确定取消支付";
        }
        DialogUtils.showConfirmDialogWithFlag(currentActivity, title, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Screens launched from the personal page cancel and close through
                // onTimeoutCancel, and the rest go to checkOrderType.
                if (launcherType != LauncherType.PersonalCenter) {
                    checkOrderType();
                } else {
                    onTimeoutCancel();
                }
            }
        }, false);
    }

    /**
     * Main-thread handler used for the 3-second poll delay and the 1-second success delay.
     */
    private Handler handler = new Handler();
    /**
     * The single loading dialog shared by showLoading, dismissLoading and startVerifyCode. It is
     * null whenever no dialog has been built since the last dismissal.
     */
    private Dialog loadingDialog;
    private boolean gestureReset = false;
    /**
     * 轮询查询定时器
     */
    private Runnable pollRunnable = new Runnable() {

        // Each run starts a result query. schedulePoll posts it, and the query is skipped if one
        // is already marked as running.
        @Override
        public void run() {
            queryPayResult();
        }
    };
    /**
     * 支付结果运行
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {

        // Forces payState to "0" so the server query, not the client, decides whether the order
        // was paid.
        @Override
        public void onReceive(Context context, Intent intent) {
            payState = "0";
            queryPayResult();
        }

    };
    /**
     * 重设手势密码运行
     */

    private BroadcastReceiver gestureResetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            gestureReset = true;
        }

    };

    /**
     * Sets payState to "0" whatever result code WeChat returned, leaving the outcome to the server
     * query.
     */
    private BroadcastReceiver wxPayReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int result = intent.getIntExtra("WXPayEntryActivity.INTENT_EXTRA_RESULT_CODE", -1);
            payState = "0";
            queryPayResult();
        }

    };
    /**
     * 将返回的结果进行处理
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Dialogs raised by these actions, and the loading dialog of any submission they
            // start, attach to the app's current activity instead of this one.
            String action = intent.getAction();
            currentActivity = MainApplication.getCurrentActivity();

            if(!TextUtils.isEmpty(action)){
                if (action.equals("com.peltemex.hbgj.FlightManagerApplication.ACTION_PAY_ORDER_SMS_VERIFY")) { // 验证码验证

                    // Without a code extra the broadcast is ignored and nothing is resubmitted.
                    if (intent.hasExtra("com.peltemex.hbgj.PayOrderBankSmsVerifyActivity.INTENT_EXTRA_SMS_CODE")) {
                        smsCode = intent.getStringExtra("com.peltemex.hbgj.PayOrderBankSmsVerifyActivity.INTENT_EXTRA_SMS_CODE");
                        startPay();
                    }
                } else if (action.equals("com.peltemex.hbgj.FlightManagerApplication.ACTION_PAY_ORDER_AILPAY_WAP")) { // 支付宝WAP支付
                    
                    // Same steps as the WAP button in showAlipayDialog: cancel the booking, clear
                    // the card state, switch to the Alipay WAP pay way and resubmit.
                    sendBroadcast(new Intent("com.peltemex.hbgj.PayOrderBaseActivity.ACTION_BOOK_CANCEL"));
                    currentActivity = HBPayOrderBaseActivity.this;
                    resetPayState();
                    PayWay alipayWapPayWay = payPattern.findPayWay("alipaywap");
                    if (alipayWapPayWay != null) {
                        getPaymentView().selectPayWay(alipayWapPayWay);
                        startPay();
                    } else {
                        DialogUtils.showAlert(currentActivity, "不支持支付宝网页支付方式,请选择其他支付方式");
                    }
                } else if (action.equals("com.peltemex.hbgj.FlightManagerApplication.ACTION_PAY_ORDER_FLY_PAY")) { // 快钱支付
                    // Card state is cleared first so values from an earlier attempt are not sent
                    // with the new card. smsCode is cleared too, so this submission goes out
                    // without a code.
                    resetPayState();
                    if (intent.hasExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_CARD_INFO")) {
                        cardInfo = intent.getStringExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_CARD_INFO");
                    }
                    if (intent.hasExtra("com.peltemex.hbgj.PayOrderBaseActivity.INTENT_EXTRA_CARD")) {
                        card = (CardInfo) intent.getParcelableExtra("com.peltemex.hbgj.PayOrderBaseActivity.INTENT_EXTRA_CARD");
                    }
                    // 获取当前新用户信息
                    if (intent.hasExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_IS_NEWUSER")) {
                        isNewUser = intent.getStringExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_IS_NEWUSER");
                    } else {
                        isNewUser = null;
                    }
                    startPay();
                }
            }

        }
    };


    /**
     * 支付结果发送成功消息
     */
    private Runnable successRunnable = new Runnable() {

        @Override
        public void run() {
            // payResult was stored by onPaySuccess before this runnable was posted, so it is
            // non-null here.
            Intent intent = createResultIntent(payResult);
            if (intent != null) {
                startActivity(intent);
                finish();
            }
        }
    };

    /**
     * The only message code alipaySdkHandler handles; startAliPaySdk tags each SDK result with it.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created on the main thread with the activity, so the SDK thread's messages are handled on
     * the UI thread. Status 9000 sets payState to "1", status 8000 only shows a toast and starts
     * no query, and every other status sets "0" and keeps the memo for the error text.
     */
    private Handler alipaySdkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    AlipayResult result = new AlipayResult((String) msg.obj);
                    LogUtils.logVerbose(result.toString());
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    int verifyResult = ResultParser.checkSign((String) msg.obj,
                            AliPayConfig.publicKey);
                    // A signature result of 1 only shows a confirm dialog; status handling and the
                    // query still go ahead.
                    if (verifyResult == 1) {
                        // result异常
                        DialogUtils.showConfirmDialog(currentActivity, "订单信息已被非法篡改！", null);
                    }
                    String resultStatus = result.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        payState = "1";
                        queryPayResult();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // “8000” 代表支付结果还在等待确认
                        Toast.makeText(MainApplication.getInstance(), "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        payState = "0";
                        payMessage = result.getMemo();
                        LogUtils.logVerbose(payMessage);
                        queryPayResult();
                    }
                }
            }
        }
    };

    /**
     * Handles the raw result string by parsing it directly. A signature failure stops before the
     * status is read, and any exception during parsing is swallowed.
     */
    @SuppressWarnings("unused")
    private Handler alipayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        String strPayResult = (String) msg.obj;

                        int verifyResult = ResultParser.checkSign(strPayResult,
                                AliPayConfig.publicKey);
                        if (verifyResult == 1) {
                            DialogUtils.showAlert(currentActivity, "订单信息已被非法篡改！");
                            break;
                        }
                        // Takes the text between "resultStatus={" and "};memo=". For example
                        // "resultStatus={9000};memo=..." gives "9000". If either marker is
                        // missing, the substring call throws and the catch below ends handling.
                        int startIndex = strPayResult.indexOf("resultStatus={") + "resultStatus={".length();
                        int endIndex = strPayResult.indexOf("};memo=");
                        String strThirdRet = strPayResult.substring(startIndex, endIndex);
                        if ("9000".equals(strThirdRet)) {
                            payState = "1";
                            queryPayResult();
                        } else {
                            payState = "0";
                            payMessage = MemoExtractor.extractMemo(strPayResult);
                            queryPayResult();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Written by onPaySuccess and read by successRunnable to build the result intent.
     */
    private T payResult;

    /**
     * Each flag is set on start and cleared only by the matching cancel, which the tasks call from
     * onPostExecute and onCancelled. A second start of the same kind is dropped while the first is
     * marked as running, and onDestroy cancels all three.
     */
    private class PayTaskManager {
        private PaySubmitTask submitTask;
        private PayResultQueryTask queryTask;
        private BankCardFetchTask bankCardTask;
        private boolean isSubmitting = false;
        private boolean isQuerying = false;
        private boolean isFetchingCards = false;

        public PayTaskManager() {

        }

        public void startResultPolling() {
            if (!isQuerying) {
                isQuerying = true;
                queryTask = new PayResultQueryTask();
                // Runs on AsyncTask's default executor. Unlike the other two tasks, this one shows
                // its dialog itself through showLoading.
                queryTask.execute(new Void[0]);
            }
        }

        public void cancelResultPolling() {
            if (queryTask != null) {
                queryTask.cancel(true);
                queryTask = null;
            }
            isQuerying = false;
        }

        public void startPaySubmit() {
            if (!isSubmitting) {
                isSubmitting = true;
                submitTask = new PaySubmitTask();
                submitTask.safeExecute(new Void[0]);
            }
        }

        public void cancelPaySubmit() {
            if (submitTask != null) {
                submitTask.cancel(true);
                submitTask = null;
            }
            isSubmitting = false;
        }

        public void startBankCardFetch() {
            if (!isFetchingCards) {
                isFetchingCards = true;
                bankCardTask = new BankCardFetchTask();
                bankCardTask.safeExecute(new Void[0]);
            }
        }

        public void cancelBankCardFetch() {
            if (bankCardTask != null) {
                bankCardTask.cancel(true);
                bankCardTask = null;
            }
            isFetchingCards = false;
        }

        public void cancelAll() {
            cancelPaySubmit();
            cancelResultPolling();
            cancelBankCardFetch();
        }
    }

    /**
     * The loading dialog is bound to whatever currentActivity is when the task is constructed.
     */
    private class PaySubmitTask extends LoadingDialogTask {

        public PaySubmitTask() {
            super(currentActivity, "正在支付，请耐心等待", false, true);
        }

        /**
         * Runs off the main thread. The total price is formatted from orderTotalPrice without
         * separators, and a null getExtraPayParam is passed as it is.
         */
        protected BookResult submitPay(Void... v) {
            return PayHttpApi.submitBookPay(HBPayOrderBaseActivity.this, getPaymentView().getPayType(), getOrderType(),
                    getExtraPayParam(),
                    CryptoUtil.encryptAesEcb(cardInfo, CryptoUtil.deriveKey(UserCardStore.getUid(HBPayOrderBaseActivity.this))),
                    getPaymentView().getConsumeJsonArray(),
                    orderId, payPattern.getMessage(), smsCode,
                    IntentUtils.formatPriceTextNotSeperator(String.valueOf(IntentUtils.formatPrice(orderTotalPrice))),
                    isNewUser, smsParam);
        }

        /**
         * Clears the submitting flag before looking at the result, so any branch below, including
         * the WAP fallback, may start a new submission.
         */
        protected void onSubmitResult(BookResult r) {
            super.onPostExecute(r);
            taskManager.cancelPaySubmit();
            if (r == null) {
                DialogUtils.showAlert(currentActivity, "很抱歉，获取数据失败");
                return;
            } else {
                BookResult result = r;
                // Code 1 with result title "1" means already paid. Otherwise it branches on pay
                // type: 1 and 5 go to the SDK, 2 to the WAP page, 9 to WeChat, 7 and 8 to the WAP
                // fallback dialog or SMS check, and 6 and the rest to a query. Code -999 shows an
                // alert and any other code shows the closing error dialog.
                if (result.code == 1) {

                    if (result.getWaitInfo() != null) {
                        waitInfo = result.getWaitInfo();
                    }

                    if (result.getResult() != null && result.getResult().getTitle() != null
                            && result.getResult().getTitle().equals("1")) {
                        payState = "1";
                        queryPayResult();
                    } else {
                        //调起支付宝
                        if (getPaymentView().getPayType().equals(String.valueOf(1))
                                || getPaymentView().getPayType().equals(String.valueOf(5))) {
                            startAliPaySdk(result);
                        } else if (getPaymentView().getPayType().equals(String.valueOf(2))) {
                            // The WAP URL travels in the card-tail field. When it is empty nothing
                            // happens, no query starts and the user stays on the page.
                            if (!TextUtils.isEmpty(result.getResult().getCardTail())) {
                                startWapPay(result);
                            }
                        } else if (getPaymentView().getPayType().equals(String.valueOf(9))) {

                            startWxPay(result);

                        } else if (getPaymentView().getPayType().equals(String.valueOf(7))
                                || getPaymentView().getPayType().equals(String.valueOf(8))) {

                            String cardType = result.getResult().getPrompt();

                            // For card payments, a prompt of "0" offers switching to Alipay WAP
                            // with the server's message, and any other prompt continues to SMS
                            // verification or a direct query.
                            if (!TextUtils.isEmpty(cardType) && cardType.equals("0")) {
                                showAlipayDialog(result.getDesc());
                            } else {
                                payState = "0";
                                handleSmsVerify(result);
                            }
                        } else if (getPaymentView().getPayType().equals(String.valueOf(6))) {
                            payState = "0";
                            queryPayResult();
                        } else {
                            payState = "0";
                            queryPayResult();
                        }
                    }
                } else if (result.code == -999) {
                    DialogUtils.showAlert(currentActivity, result.desc);
                    showPayError(result.desc);

                } else {
                    showErrorDialog(result.desc);
                    showPayError(result.desc);
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return submitPay((Void[]) params);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            taskManager.cancelPaySubmit();
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the request. The start time and channel tag are set
            // before the subclass's onPayBegin, so the subclass can read them.
            super.onPreExecute();
            payStartTime = new Date();
            buildPayChannelTag();
            onPayBegin();
        }

        @Override
        protected void onPostExecute(Object result) {
            onSubmitResult((BookResult) result);
        }
    }/* End of PaySubmitTask */

    /**
     * A plain AsyncTask whose loading dialog comes from showLoading. The dialog stays open across
     * poll cycles because the poll branches return before dismissLoading.
     */
    private class PayResultQueryTask extends AsyncTask {

        public PayResultQueryTask() {


        }

        /**
         * Order types "0" and "1" call update endpoints that send payState. Type "4" calls
         * "get_pay_result" with the order id as payid. Any other type returns null, which the
         * handler reports as a payment failure.
         */
        protected PayResult queryPayResultInBackground(Void... v) {
            PayResult queryResult = null;
            if ("0".equals(getOrderType())) {
                queryResult = PayHttpApi.updateTicketOrderStatus(HBPayOrderBaseActivity.this, getOrderId(), getPayState());
            } else if ("1".equals(getOrderType())) {
                queryResult = PayHttpApi.updateOrderStatus(HBPayOrderBaseActivity.this, getOrderId(), getPayState());
            } else if ("4".equals(getOrderType())) {
                TravelHttpTask task = TravelHttpTask
                        .createInstance(getActivityContext(), "get_pay_result", new TravelPayResultParser(), false);
                task.putParameter("payid", getOrderId());
                queryResult = (PayResult) task.manualExcute();
            }
            return queryResult;
        }

        /**
         * Clears the querying flag first, so the query that schedulePoll starts three seconds
         * later is allowed to run.
         */
        protected void onPayResultQuery(PayResult result) {
            super.onPostExecute(result);
            taskManager.cancelResultPolling();
            if (result == null) {
                DialogUtils.showAlert(getActivity(), "很抱歉，支付失败");
            } else {
                if(result.getCode()==1){
                    // An order-verify block opens the verification screen, which also closes the
                    // loading dialog, and the return skips the dismissal at the end.
                    if (result.getOrderVerify() != null) {
                        startVerifyCode(result.getOrderVerify(), getOrderType());
                        return;
                    } else if (result.getWaitInfo() != null && result.getWaitInfo().getWait() != null
                            && result.getWaitInfo().getWait().equals("1")) {
                    /*
                     * 需要进行轮询
                     * */
                        Date currDate = new Date();
                        // Measured from the open loading dialog, which stays up between polls, so
                        // the limit counts from the first query of the series. Example: 37 500 ms
                        // elapsed gives 37, which polls again in 3 s; 41 000 ms gives 41, which
                        // shows the timeout dialog.
                        long period = currDate.getTime() - getPayStartTime().getTime();
                        int timePeriod = (int) (period / 1000);
                        setWaitInfo(result.getWaitInfo());
                        if (timePeriod <= 40) {
                            schedulePoll();
                            return;
                        } else {
                            showWaitTimeoutDialog();
                        }
                    } else if (TextUtils.equals(result.getStatusCode(), "1")) {
                            onPaySuccess((T) result);
                    } else if (TextUtils.equals(result.getStatusCode(), "2")) {
                        // Status "2" keeps polling every three seconds with no time limit, unlike
                        // the wait-info branch.
                        schedulePoll();
                        return;
                    } else {
                        // The failure message depends on the pay type. Type 2 shows the server
                        // error only when backFlag is -1; with any other backFlag it falls through
                        // to the generic last branch. Types 1 and 5 use the memo kept from the SDK
                        // result.
                        if (getPaymentView().getPayType().equals(String.valueOf(2)) && backFlag == -1) {
                            showPayError(!TextUtils.isEmpty(result.getErrDesc()) ? result.getErrDesc() : "未知");
                            DialogUtils.showAlert(currentActivity, !TextUtils.isEmpty(result.getErrDesc()) ? result.getErrDesc() : "支付失败");
                        }
                        else if (getPaymentView().getPayType().equals(String.valueOf(1))
                                || getPaymentView().getPayType().equals(String.valueOf(5))){
                            showPayError(getPayMessage());
                            DialogUtils.showAlert(currentActivity, !TextUtils.isEmpty(getPayMessage()) ? getPayMessage() : "支付失败");
                        } else if (getPaymentView().getPayType().equals(String.valueOf(7))
                                || getPaymentView().getPayType().equals(String.valueOf(8))){
                            showPayError(!TextUtils.isEmpty(result.getErrDesc()) ? result.getErrDesc() : "未知");
                            showErrorDialog(!TextUtils.isEmpty(result.getErrDesc()) ? result.getErrDesc() : "支付失败");
                        } else {
                            showPayError(!TextUtils.isEmpty(result.getErrDesc()) ? result.getErrDesc() : "未知");
                            DialogUtils.showAlert(currentActivity, !TextUtils.isEmpty(result.getErrDesc()) ? result.getErrDesc() : "支付失败");
                        }
                    }
                }else if(result.getCode() == -999){

                    // For card types 7 and 8, code -999 is treated as still pending under the same
                    // 40-second limit. All other types report a network error.
                    if (getPaymentView().getPayType().equals(String.valueOf(7))
                            || getPaymentView().getPayType().equals(String.valueOf(8))) {
                        Date currDate = new Date();
                        long period = currDate.getTime() - getPayStartTime().getTime();
                        int timePeriod = (int) (period / 1000);
                        if (timePeriod <= 40) {
                            schedulePoll();
                            return;
                        } else {
                            showWaitTimeoutDialog();
                        }

                    } else {
                        showPayError("网络异常");
                        DialogUtils.showAlert(getActivity(), "网络异常");
                    }
                }else{
                    /*
                     * 支付跳入支付宝网页，返回码为用户取消(0)
                     * */
                    if (getPaymentView().getPayType().equals(String.valueOf(2)) && backFlag == 0) {
                        showPayError("用户取消");
                        DialogUtils.showAlert(currentActivity, result.getDesc());
                    } else if (getPaymentView().getPayType().equals(String.valueOf(1))
                            || getPaymentView().getPayType().equals(String.valueOf(5))) {
                        showPayError(getPayMessage());
                        DialogUtils.showAlert(currentActivity, result.getDesc());
                    } else if (getPaymentView().getPayType().equals(String.valueOf(7))
                            || getPaymentView().getPayType().equals(String.valueOf(8))) {
                        showErrorDialog(result.getDesc());
                    } else {
                        showPayError(result.getDesc());
                        DialogUtils.showAlert(currentActivity, result.getDesc());
                    }
                }

            }

            // Reached by every path except the early returns that keep polling or open
            // verification.
            dismissLoading();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            dismissLoading();
            // Clearing the flag here lets a later queryPayResult start a new query after a
            // cancellation.
            taskManager.cancelResultPolling();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // If a loading dialog is already showing, it is reused unchanged and its start time is
            // kept.
            showLoading("正在确认订单...");
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return queryPayResultInBackground((Void[]) params);
        }


        @Override
        protected void onPostExecute(Object result) {
            onPayResultQuery((PayResult) result);
        }
    }/* End of PayResultQueryTask */

    /**
     * 查询银行卡信息
     */
    private class BankCardFetchTask extends LoadingDialogTask {

        /**
         * Uses the same LoadingDialogTask base as the submit task, bound to the activity context,
         * for the card query.
         */
        public BankCardFetchTask() {
            super(getActivityContext(), "正在获取银行卡信息……", false, true);
        }

        protected BankCardsResult fetchBankCards(Void... v) {
            return PayHttpApi.queryBankCards(getActivityContext(), getOrderId(),
                    getOrderType(), getPaymentView().getPayPrice());
        }

        /**
         * On code 1 the fetched cards replace those in payPattern, and the card page then opens
         * the list when there is at least one card, or the add-card screen otherwise. Failures
         * show only a toast.
         */
        protected void onBankCardsResult(BankCardsResult r) {
            super.onPostExecute(r);
            taskManager.cancelBankCardFetch();
            if (r == null) {
                ViewUtils2.showToast("很抱歉，获取数据失败", getActivityContext());
            } else {
                BankCardsResult result = r;
                if (result.code == 1) {
                    // 获取银行卡信息成功,跳转到银行卡页面
                    payPattern.setCards(result.getCards());
                    goToBankCardPage();
                } else {
                    // 获取银行卡信息失败
                    ViewUtils2.showToast("获取银行卡信息失败!", getActivityContext());
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchBankCards((Void[]) params);
        }


        @Override
        protected void onCancelled() {
            super.onCancelled();
            taskManager.cancelBankCardFetch();
        }

        @Override
        protected void onPostExecute(Object result) {
            onBankCardsResult((BankCardsResult) result);
        }
    }

    /**
     * Called by successRunnable. Returning null keeps the user on this screen without finishing
     * it.
     */
    public abstract Intent createResultIntent(T payResult);

    public PayPattern getPayPattern() {
        return payPattern;
    }

    public String getOrderId() {
        return orderId;
    }

    public abstract String getOrderType();

    /**
     * 额外的支付参数，默认为空，子类可重载
     */
    public String getExtraPayParam() {
        // The default null is passed unchanged as the extra parameter of each submission.
        return null;
    }

    public float getOrderTotalPrice() {
        return orderTotalPrice;
    }

    public abstract void onPayBegin();

    public abstract void onBeforePaySuccess();

    public void setWaitInfo(PayConfirmWaitInfo info) {
        waitInfo = info;
    }

    public PayConfirmWaitInfo getWaitInfo() {
        return waitInfo;
    }

    public Activity getActivity() {
        return currentActivity;
    }

    public abstract void showPayError(String message);

    /**
     * 获取支付页面标题
     */
    public abstract String getTitleText();

    /**
     * 获取支付页面子标题
     */
    public abstract String getSubtitleText();

    public abstract OrderPaymentView getPaymentView();

    /**
     * 跳转到支付宝WAP页面支付
     */
    public void startWapPay(BookResult result) {
        // The WAP URL comes from the result's card-tail field. The failure event is set for order
        // types "1" and "0" and left empty for others. Request code 2 brings the outcome back to
        // onActivityResult.
        Intent intent = new Intent(this, HBBookProductWapPayActivity.class);
        intent.putExtra("com.peltemex.hbgj.BookProductWapPayActivity.INTENT_EXTRA_ORDER_ID", getOrderId());
        intent.putExtra("com.peltemex.hbgj.BookProductWapPayActivity.INTENT_EXTRA_ALIPAY_URL", result.getResult().getCardTail());
        intent.putExtra("com.peltemex.hbgj.BookProductWapPayActivity.INTENT_EXTRA_STATISTICS_PARAMS", getWapPayParams());
        intent.putExtra("com.peltemex.hbgj.BookProductWapPayActivity.INTENT_EXTRA_WAITINFO", getWaitInfo());
        String failedEvent = "";
        if (getOrderType().equals("1")) {
            failedEvent = "android.hotel.order.prepay.fail";
        } else if (getOrderType().equals("0")) {
            failedEvent = "android.ticket.order.pay.fail";
        }
        intent.putExtra("com.peltemex.hbgj.BookProductWapPayActivity.INTENT_EXTRA_PAY_FAILED_EVENT", failedEvent);
        intent.putExtra("com.peltemex.hbgj.BookProductWapPayActivity.INTENT_EXTRA_ORDER_TYPE", getOrderType());
        startActivityForResult(intent, 2);
    }

    /**
     * 跳转到验证码页面
     *
     * @param verifyInfo : 验证码验证使用说明
     * @param orderType : 订单类型
     */

    public void startVerifyCode(OrderVerify verifyInfo, String orderType) {
        // Closes the loading dialog after starting the screen, since the query handler returns
        // before its own dismissal on this path.
        Intent intent = new Intent(this, HBOrderPayVerifyCodeActivity.class);
        intent.putExtra("com.peltemex.hbgj.OrderPayVerifyCodeActivity.INTENT_EXTRA_ORDER_VERIFY_INFO", verifyInfo);
        intent.putExtra("com.peltemex.hbgj.OrderPayVerifyCodeActivity.INTENT_EXTRA_ORDERID", getOrderId());
        intent.putExtra("com.peltemex.hbgj.OrderPayVerifyCodeActivity.INTENT_EXTRA_ORDER_TYPE", orderType);
        startActivity(intent);
        dismissLoading();
    }

    public abstract HashMap<String, String> getWapPayParams();

    /**
     * 获取支付宝返回的错误信息
     */
    public String getPayMessage() {
        return payMessage;
    }

    /**
     * 加载框弹出时间
     */
    public Date getPayStartTime() {
        // Returns the time the current loading dialog was opened, which both 40-second polling
        // limits measure from.
        return loadingStartTime;
    }

    /**
     * 显示加载框，并记录弹出时间
     */
    public void showLoading(String text) {
        // Builds a dialog only when none is showing. The progress animations start on show and are
        // cleared on dismiss, the window is sized to the full display, back cannot cancel it, and
        // its close view is disabled.
        if ((loadingDialog == null || !loadingDialog.isShowing())) {
            loadingStartTime = new Date();
            
            View loadingContainer = LayoutInflater.from(currentActivity).inflate(R.layout.loading_container, null, false);
            TextView loadingTextView = (TextView) loadingContainer.findViewById(R.id.text);
            
            final View innerProgress = loadingContainer.findViewById(R.id.inner_progress);
            final View outerProgress = loadingContainer.findViewById(R.id.outer_progress);
            loadingDialog = new Dialog(currentActivity, R.style.dialog_no_border_transparent_background);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(loadingContainer);
            loadingDialog.setCancelable(false);
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                    if (innerProgress != null) {
                        innerProgress.clearAnimation();
                    }
                    if (outerProgress != null) {
                        outerProgress.clearAnimation();
                    }
                }
            });
            loadingDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    Animation innerAnimation = AnimationUtils.loadAnimation(currentActivity, R.anim.loading_inner_progress);
                    innerAnimation.setInterpolator(new LinearInterpolator());
                    innerProgress.startAnimation(innerAnimation);
                    
                    Animation outerAnimation = AnimationUtils.loadAnimation(currentActivity, R.anim.loading_outer_progress);
                    outerAnimation.setInterpolator(new LinearInterpolator());
                    outerProgress.startAnimation(outerAnimation);
                }
            });
            if (currentActivity instanceof Activity) {
                Display display = currentActivity.getWindowManager().getDefaultDisplay();
                loadingDialog.getWindow().getAttributes().width = display.getWidth();
                loadingDialog.getWindow().getAttributes().height = display.getHeight();
            }

            loadingContainer.findViewById(R.id.close).setEnabled(false);
            loadingTextView.setText(text);
            
            loadingDialog.show();
        }
    }

    /**
     * Confirming broadcasts the error-close action for listeners to react to. This screen stays
     * open unless something else closes it.
     */
    public void showErrorDialog(String message) {
        DialogUtils.showConfirmDialogWithFlag(currentActivity, message, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                sendBroadcast(new Intent("com.peltemex.hbgj.FlightManagerApplication.ACTION_PAY_ORDER_ERROR_CLOSE"));
            }
        }, false);
    }

    /**
     * Receivers are registered before the extras are read. Even when missing extras make
     * readIntentExtras finish the screen, the registrations exist, and onDestroy unregisters them.
     */
    @Override
    protected void initContentView() {
        AnalyticsHelper.logEvent("android.message.main.open");
        registerReceivers();
        readIntentExtras();
        initCurrentActivity();

    }

    /**
     * currentActivity is restored first so later dialogs attach here. Any result other than OK,
     * for any request code, only shows the cancel alert.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.logVerbose("支付onActivityResult调用");
        currentActivity = this;
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                case 2:
                    // With RESULT_OK the WAP page is expected to return data. A pay-result extra
                    // means success; otherwise its back flag is kept and the server is queried.
                    Bundle bundle = data.getExtras();
                    if(bundle.containsKey("com.peltemex.hbgj.BookProductSuccessActivity.INTENT_EXTRAS_PAY_RESULT")){
                        onPaySuccess((T) bundle.get("com.peltemex.hbgj.BookProductSuccessActivity.INTENT_EXTRAS_PAY_RESULT"));
                    }else{
                        backFlag = data.getIntExtra("back_flag", -1);
                        payState = "0";
                        queryPayResult();
                    }
                    break;

                // Code 3 is the login check from verifyLoginForPay, so an OK result submits the
                // payment.
                case 3:
                    startPay();
                    break;
                case 4:
                    goToBankCardPage();
                    break;
            }
        }else{
            DialogUtils.showAlert(currentActivity, "支付取消");
        }

    }

    /**
     * Cancels running tasks and clears unfinished stored card info in addition to unregistering
     * all four receivers from registerReceivers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(actionReceiver);
        unregisterReceiver(payResultReceiver);
        taskManager.cancelAll();
        UserCardStore.clearUnfinishCardInfo(HBPayOrderBaseActivity.this);
        unregisterReceiver(gestureResetReceiver);
        unregisterReceiver(wxPayReceiver);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always asks for exit confirmation and is consumed, so the screen closes only
        // through the dialog or a pay flow.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                confirmExitDialog();
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = this;
    }

    /**
     * 查询支付结果
     */
    public void queryPayResult() {
        // Dropped while a query is marked as running, so overlapping triggers such as a broadcast
        // during polling start only one request.
        taskManager.startResultPolling();
    }

    /**
     * 3秒后查询订单状态
     */
    public void schedulePoll() {
        // Earlier posts are not removed, so each call adds another query three seconds later. That
        // query is dropped if one is still running then.
        handler.postDelayed(pollRunnable, 3 * 1000);
    }

    /**
     * 重制支付状态
     */
    public void resetPayState() {
        // cardInfo, isNewUser and smsCode become empty strings while smsParam and card become
        // null. Callers rely on this before each new attempt.
        cardInfo = "";
        isNewUser = "";
        smsParam = null;
        smsCode = "";
        card = null;
    }

    /**
     * 对于不同的支付方式，初始化其他请求参数，发起支付
     */
    public void onPayClick() {
        // Types 1, 5, 2 and 9 submit at once, and types 3 and 4 only log the click. The
        // company-pay check comes before types 8 and 7, so a company payment takes the login path
        // whatever its type. Type 8 opens the add-card screen, type 7 fetches cards first, and
        // anything else asks the user to choose.
        String payType = getPaymentView().getPayType();
        LogUtils.logVerbose("支付类型为" + payType);
        resetPayState();
        HashMap<String, String> map = new HashMap<String, String>();
    
        if (payType.equals(String.valueOf(1))
                || payType.equals(String.valueOf(5))) {
            map.put("payType", "AliPayApp");
            AnalyticsHelper.logEventWithParams("android.activity.pay.click", map);
            /*
             * 调用支付宝支付
             */
            startPay();
        } else if (payType.equals(String.valueOf(3))) {
            map.put("payType", "OtherPay");
            AnalyticsHelper.logEventWithParams("android.activity.pay.click", map);

        } else if (payType.equals(String.valueOf(4))) {
            map.put("payType", "AliPayQuick");
            AnalyticsHelper.logEventWithParams("android.activity.pay.click", map);
        } else if (payType.equals(String.valueOf(2))) {
            map.put("payType", "AliPayWeb");
            AnalyticsHelper.logEventWithParams("android.activity.pay.click", map);
            startPay();
        } else if (getPaymentView().isCompanyPay()) {
            map.put("payType", "CorpPay");
            AnalyticsHelper.logEventWithParams("android.activity.pay.click", map);
    
            verifyLoginForPay();
        } else if (payType.equals(String.valueOf(8))) {// “银行卡网络支付”
            map.put("payType", "BankCardNetPay");
            AnalyticsHelper.logEventWithParams("android.activity.pay.click", map);
            goToAddBankCard();
        } else if (payType.equals(String.valueOf(7))) {
            map.put("payType", "AccountPay");
            AnalyticsHelper.logEventWithParams("android.activity.pay.click", map);
            /*
             * 获取银行卡信息后进入银行卡页面
             * */
            taskManager.startBankCardFetch();
        } else if (payType.equals(String.valueOf(9))) {
            map.put("payType", "WeixinPay ");
            AnalyticsHelper.logEventWithParams("android.activity.pay.click", map);
            startPay();
        } else {
            DialogUtils.showAlert(currentActivity, "请选择支付方式!");
        }
    }

    /**
     * Read by the result query for order types "0" and "1".
     */
    public String getPayState() {
        return payState;
    }
}
