/*
 * Turns in-app link strings into navigation or actions. resolveLinkType reads a URL's scheme and,
 * for weixinhllx links, its type query parameter, and maps it to an integer link type. dispatch
 * switches on that integer and calls one private handler. The public handleLink overloads chain
 * these two steps and return false only when no handler matches. Every dispatch first writes the
 * static launchMode from the optional params map, and the handlers read it to choose the launch:
 * from the current activity, from the application context in a new task, or behind MainActivity.
 * Handlers take their arguments from query parameters, then start an activity directly, go through
 * TravelNavigator or DialogUtils, or first issue a TravelHttpTask request.
 */
package com.peltemex.travel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.core.utils.AnalyticsHelper;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.core.utils.StringUtils;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.account.activity.AccountCouponActivity;
import com.peltemex.travel.activity.AccountSafeActivity;
import com.peltemex.travel.trip.activity.AddReviewActivity;
import com.peltemex.travel.activity.ApplyForHostIntroduceActivity;
import com.peltemex.travel.trip.activity.ApplyRefundActivity;
import com.peltemex.travel.activity.BaseActivity;
import com.peltemex.travel.account.activity.CashOutActivity;
import com.peltemex.travel.activity.ChatActivity;
import com.peltemex.travel.activity.CommonWebViewActivity;
import com.peltemex.travel.activity.CouponExchangeActivity;
import com.peltemex.travel.discovery.activity.DynamicDetailActivity;
import com.peltemex.travel.activity.GoodsOrderDetailActivity;
import com.peltemex.travel.activity.GoodsRefundActivity;
import com.peltemex.travel.activity.GuestOrderDetailActivity;
import com.peltemex.travel.account.activity.HostOrderListActivity;
import com.peltemex.travel.activity.MainActivity;
import com.peltemex.travel.activity.MessageListActivity;
import com.peltemex.travel.activity.MyFavorListActivity;
import com.peltemex.travel.activity.MyOrderListActivity;
import com.peltemex.travel.account.activity.MyWalletActivity;
import com.peltemex.travel.activity.OrderDetailActivity;
import com.peltemex.travel.account.activity.PersonCenterMoreActivity;
import com.peltemex.travel.activity.RefundStatusActivity;
import com.peltemex.travel.account.activity.SellerActivityCreateOrManageActivity;
import com.peltemex.travel.account.activity.WantToBeHostActivity;
import com.peltemex.travel.callback.IntentCallback;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.DynamicModel;
import com.peltemex.travel.model.GoodsRefundInfoModel;
import com.peltemex.travel.model.ReviewScoreDescModel;
import com.peltemex.travel.share.model.AllShareBean;
import com.peltemex.travel.model.ShareModel;
import com.peltemex.travel.parser.EmptyModelParser;
import com.peltemex.travel.utils.async.TravelHttpTask;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 应用内部链接控制器。
 * 根据链接类型打开对应界面或执行对应操作。
 */

public class HLInnerLinkManager {


    /**
     * Created lazily by getInstance. Instances carry no state of their own; everything the
     * handlers share, launchMode and the Gson parser, lives in static fields.
     */
    private static HLInnerLinkManager instance;

    /**
     * 启动方式：0 从当前界面启动；1 以 FLAG_ACTIVITY_NEW_TASK 从应用上下文启动；2 先启动 MainActivity 再启动目标界面
     */
    private static int launchMode;

    /**
     * Shared parser used only by openReviewPage; showList and shareContent build their own Gson
     * instances instead of using this one.
     */
    private static Gson gson = new Gson();

    private HLInnerLinkManager() {
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot each create an instance;
     * after the first call the same object is always returned.
     */
    public static synchronized HLInnerLinkManager getInstance() {
        if (instance == null) {
            instance = new HLInnerLinkManager();
        }
        return instance;
    }


    /**
     * 打开网页链接
     *
     * @param url     链接地址
     * @param webView WebView 指针。值为 null 时打开新的网页界面，否则在该 WebView 中载入 url。
     */
    private void openInWebView(String url, WebView webView) {
        // A null WebView means the link did not come from inside a page, so a new
        // CommonWebViewActivity is started according to launchMode. Any launchMode other than 0, 1
        // or 2 falls to default and nothing opens, though dispatch still reports the link as
        // handled.
        if (webView == null) {
            switch (launchMode) {
                case 0:
                    // Mode 0 starts from the activity MainApplication reports as current, so the
                    // web screen stacks on top of whatever is showing.
                    Intent intent = new Intent(MainApplication.getCurrentActivity(), CommonWebViewActivity.class);
                    intent.putExtra("INTENT_EXTRA_URL", url);
                    MainApplication.getCurrentActivity().startActivity(intent);
                    break;
                case 1:
                    intent = new Intent(MainApplication.getAppContext(), CommonWebViewActivity.class);
                    intent.putExtra("INTENT_EXTRA_URL", url);
                    // The application context is not an activity, so starting from it needs
                    // FLAG_ACTIVITY_NEW_TASK; every mode 1 branch in this class sets it for that
                    // reason.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MainApplication.getAppContext().startActivity(intent);
                    break;
                case 2:
                    Intent[] intents = new Intent[2];
                    // startActivities puts the last intent on top, so MainActivity sits beneath
                    // the web screen and back from the page lands on it. Mode 2 still calls
                    // through the current activity, so it needs one just as mode 0 does.
                    intents[0] = new Intent(MainApplication.getCurrentActivity(), MainActivity.class);
                    intents[1] = new Intent(MainApplication.getCurrentActivity(), CommonWebViewActivity.class);
                    intents[1].putExtra("INTENT_EXTRA_URL", url);
                    MainApplication.getCurrentActivity().startActivities(intents);
                    break;
                default:
                    break;
            }
        } else {
            // When a page is already shown, the URL loads in place. The WebView's tag, if set,
            // supplies extra HTTP headers for the load and must hold a Map<String, String>. With
            // no tag the URL loads without extra headers.
            Map<String, String> extraHeaders = null;
            if (webView.getTag() != null) {
                extraHeaders = (Map<String, String>) webView.getTag();
            }

            if (extraHeaders == null) {
                webView.loadUrl(url);
            } else {
                webView.loadUrl(url, extraHeaders);
            }
        }
    }


    /**
     * 打开评论页面
     * URL pattern: weixinhllx://...?type=reviewGuest&orderid=someId&activityid=someId&starlist=[...]
     */
    private void openReviewPage(String url, boolean isAddFromHost) {

        // An empty url opens nothing. Otherwise orderid, activityid and the JSON array in starlist
        // are read from the query and passed to AddReviewActivity under the same extra keys in
        // every mode.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);

            String orderId = uri.getQueryParameter("orderid");
            String activityId = uri.getQueryParameter("activityid");
            String rankings = uri.getQueryParameter("starlist");
            // TypeToken captures the generic element type, so Gson builds an ArrayList of
            // ReviewScoreDescModel rather than a list of plain maps.
            Type rankingType = new TypeToken<ArrayList<ReviewScoreDescModel>>() {
            }.getType();
            // The parsed list goes into the intent as a Serializable extra. A missing starlist
            // parameter gives a null string, which Gson turns into a null list that is passed on
            // as is.
            ArrayList<ReviewScoreDescModel> rankingList = gson.fromJson(rankings, rankingType);

            switch (launchMode) {
                case 0: {
                    Intent intent = new Intent(MainApplication.getCurrentActivity(), AddReviewActivity.class);
                    intent.putExtra("intent_orderid", orderId);
                    intent.putExtra("intent_activityid", activityId);
                    intent.putExtra("intent_score_desc", rankingList);
                    // isAddFromHost is the only difference between the two review link types:
                    // dispatch passes false for reviewGuest and true for reviewSeller.
                    intent.putExtra("intent_review_host", isAddFromHost);
                    MainApplication.getCurrentActivity().startActivity(intent);
                    break;
                }
                case 1: {
                    Intent intent = new Intent(MainApplication.getAppContext(), AddReviewActivity.class);
                    intent.putExtra("intent_orderid", orderId);
                    intent.putExtra("intent_activityid", activityId);
                    intent.putExtra("intent_score_desc", rankingList);
                    intent.putExtra("intent_review_host", isAddFromHost);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MainApplication.getAppContext().startActivity(intent);
                    break;
                }
                case 2: {
                    Intent[] intents = new Intent[2];
                    intents[0] = new Intent(MainApplication.getCurrentActivity(), MainActivity.class);
                    intents[1] = new Intent(MainApplication.getCurrentActivity(), AddReviewActivity.class);
                    intents[1].putExtra("intent_orderid", orderId);
                    intents[1].putExtra("intent_activityid", activityId);
                    intents[1].putExtra("intent_score_desc", rankingList);
                    intents[1].putExtra("intent_review_host", isAddFromHost);
                    MainApplication.getCurrentActivity().startActivities(intents);
                    break;
                }
            }
        }
    }

    /**
     * 根据链接类型分类处理
     *
     * @param linkType 链接类型
     * @param url      链接地址
     * @param params   链接附带参数
     * @param webView  WebView 指针，为 null 时表示无 WebView 的链接
     * @return 值为真时表示接受处理此链接，否则拒绝处理此链接
     */
    private boolean dispatch(int linkType, String url, Map<String, Object> params, WebView webView) {

        // launchMode is static and is reset on every dispatch, so a mode given for one link never
        // carries into the next. Any callback that reads it later sees the value left by the most
        // recent dispatch, not necessarily its own.
        launchMode = 0;

        // The mode is read from params under Constants.IntentExtras.extraNavigateType and must be
        // an Integer. When params are null or the entry is absent, mode 0 stays.
        if (params != null) {
            Integer mode = (Integer) params.get(Constants.IntentExtras.extraNavigateType);
            if (mode != null) {
                launchMode = mode;
            }
        }

        switch (linkType) {
            case 18874369:
                openInWebView(url, webView);
                break;
            case 18874370:
                openActivityDetail(url);
                break;
            case 18874371:
                openOrder(url);
                break;
            case 18874372:
                openGuestOrderDetail(url);
                break;
            case 18874373:
                openOrderList();
                break;
            case 18874374:
                openHostOrderList(url);
                break;
            case 18874375:
                openReviewPage(url, false);
                break;
            case 18874376:
                openReviewPage(url, true);
                break;
            case 18874377:
                openShare(url, params);
                break;
            case 18874378:
                openChat(url);
                break;
            case 18874379:
                // The help link has no handler here and passes launchMode straight to
                // TravelNavigator, which does the navigation.
                TravelNavigator.openServiceChat(launchMode);
                break;
            case 18874380:
                openInsureDetail(url);
                break;
            case 18874381:
                openSellerManager();
                break;
            case 18874382:
                openAccountSafety();
                break;
            case 18874383:
                openWallet();
                break;
            case 18874384:
                openFavorites();
                break;
            case 18874385:
                openApplyHost();
                break;
            case 18874386:
                openMorePage();
                break;
            case 18874387:
                openBalanceAccount();
                break;
            case 18874388:
                openPointsAccount();
                break;
            case 18874389:
                openCouponAccount();
                break;
            case 18874390:
                openConsumeAccount();
                break;
            case 18874391:
                openCouponExchange();
                break;
            case 18874392:
                openIncomeWallet();
                break;
            case 18874393:
                openCashOut();
                break;
            case 18874394:
                openMainPage();
                break;
            case 18874395:
                openDynamicHome();
                break;
            case 18874396:
                openPersonalCenter();
                break;
            case 18874397:
                requestSecondUrl(url);
                break;
            case 18874398:
                openSignChat(url);
                break;
            case 18874399:
                shareContent(url);
                break;
            case 18874400:
                openApplyRefund(url);
                break;
            case 18874401:
                openRefundProcessing(url);
                break;
            case 18874402:
                openRefundAgreed(url);
                break;
            case 18874403:
                openRefundRejected(url);
                break;
            case 18874404:
                openTopicDetail(url);
                break;
            case 18874405:
                openWantToBeHost(url);
                break;
            case 18874406:
                openGoodsRefund(url);
                break;
            case 18874407:
                gotoMessage(url);
                break;
            case 18874408:
                gotoUserHomePage(url);
                break;
            case 18874409:
                showList(url);
                break;
            case 18874410:
                callPhone(url);
                break;
            case 18874411:
                openLogin();
                break;
            case 18874416:
                openDynamicDetail(url);
                break;
            // 18874368, the value resolveLinkType returns for anything it cannot classify, lands
            // here. So does any other number without a case. Only this path returns false.
            default:
                return false;
        }

        // True means a handler was chosen, not that a screen opened. Handlers that meet an empty
        // url, a null current activity or an empty body still return true through here.
        return true;
    }

    /**
     * 打开分享对话框
     */
    private void openShare(String url, Map<String, Object> params) {

        // Reached through the hllxwebshare scheme. The url is not read: all share data comes from
        // params, which go to DialogUtils whole, including the navigate-type entry that dispatch
        // read. Null or empty params show no dialog.
        if (params != null && !params.isEmpty()) {
            DialogUtils.shareWebPage(MainApplication.getCurrentActivity(), params,
                    ShareModel.ContentType.URL,
                    ShareModel.ShareType.WEIXIN,
                    ShareModel.ShareType.FRIENDCIRCLE,
                    ShareModel.ShareType.WEIBO);
        }
    }


    /**
     * 打开登录界面
     * URL pattern: weixinhllx://...?type=gotoLogin
     *
     */
    private void openLogin() {
        // The login flow needs an activity to start from. With no current activity the link is
        // accepted but nothing happens.
        BaseActivity activity = MainApplication.getCurrentActivity();
        if (activity != null) {
            TravelNavigator.openLogin(activity);
        }
    }


    /**
     * 个人中心，打开主界面
     * URL pattern: weixinhllx://...?type=gotoPersonalCenter
     */
    private void openPersonalCenter() {
        // Modes 0 and 2 behave alike here, because the target is MainActivity itself and there is
        // nothing to put beneath it. Any other mode opens nothing.
        switch (launchMode) {
            case 0:
            case 2: {
                Intent intent = new Intent(MainApplication.getCurrentActivity(), MainActivity.class);
                MainApplication.getCurrentActivity().startActivity(intent);
                break;
            }
            case 1: {
                Intent intent = new Intent(MainApplication.getAppContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainApplication.getAppContext().startActivity(intent);
                break;
            }
        }
    }


    /**
     * 动态，打开主界面
     * URL pattern: weixinhllx://...?type=gotoDynamic
     */
    private void openDynamicHome() {
        // Same routing as openPersonalCenter and openMainPage. All three start MainActivity
        // without extras, so no extra tells MainActivity which of these links was followed.
        switch (launchMode) {
            case 0:
            case 2: {
                Intent intent = new Intent(MainApplication.getCurrentActivity(), MainActivity.class);
                MainApplication.getCurrentActivity().startActivity(intent);
                break;
            }
            case 1: {
                Intent intent = new Intent(MainApplication.getAppContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainApplication.getAppContext().startActivity(intent);
                break;
            }
        }
    }


    /**
     * 打开动态详情页面
     * URL pattern: weixinhllx://...?type=dynamicDetail&dynamicid=someId
     */
    private void openDynamicDetail(String url) {

        // An empty url is ignored. Otherwise the dynamicid query value is used to fetch the full
        // item before anything is shown.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);

            String dynamicId = uri.getQueryParameter("dynamicid");

            // DynamicDetailActivity receives a whole DynamicModel rather than an id, so the model
            // is fetched through TravelNavigator first and the screen opens only in the callback.
            // The two trailing flags are passed as given.
            TravelNavigator.getDynamicDetail(dynamicId, new HttpCallbacks.OnFinishedListener<DynamicModel>() {
                @Override
                public void onFinished(DynamicModel dynamicModel) {
                    // The current activity is looked up again when the response arrives, because
                    // it may differ from the one in front when the link was handled. launchMode is
                    // not consulted, so this screen always starts from that activity.
                    Context context = MainApplication.getCurrentActivity();
                    // handleResponse decides whether the response can be used; when it returns
                    // false no screen is opened.
                    if (DialogUtils.handleResponse(context, dynamicModel)) {
                        Intent intent = new Intent(context, DynamicDetailActivity.class);
                        intent.putExtra("extra_dynamic_detail", dynamicModel);
                        context.startActivity(intent);
                    }
                }
            }, true, true);
        }
    }



    /**
     * 打开首页
     * URL pattern: weixinhllx://...?type=gotoMainpage
     */
    private void openMainPage() {
        // Modes 0 and 2 both start MainActivity from the current activity. Mode 1 uses the
        // application context with a new task, and any other mode opens nothing.
        switch (launchMode) {
            case 0:
            case 2: {
                Intent intent = new Intent(MainApplication.getCurrentActivity(), MainActivity.class);
                MainApplication.getCurrentActivity().startActivity(intent);
                break;
            }
            case 1: {
                Intent intent = new Intent(MainApplication.getAppContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainApplication.getAppContext().startActivity(intent);
                break;
            }
        }
    }

    /**
     * 打开goodId和activityid活动详情
     * URL pattern: weixinhllx://...?type=activityDetail&activityid=someid&goodsid=someid&goodsType=someType
     */
    private void openActivityDetail(String url) {
        // activityid, goodsid and goodsType are all forwarded even when absent, in which case they
        // are null.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);

            String activityId = uri.getQueryParameter("activityid");
            String goodId = uri.getQueryParameter("goodsid");
            String goodType = uri.getQueryParameter("goodsType");
            // Only a boolean derived from launchMode reaches TravelNavigator: true for mode 0,
            // false for every other mode, so modes 1 and 2 take the same path here.
            TravelNavigator.openDetailByType(activityId,goodId,goodType, launchMode == 0);
        }
    }

    /**
     * 打开提现界面
     * URL pattern: weixinhllx://...?type=gotoCashApply
     */
    private void openCashOut() {

        // Only mode 1 uses the application context, with FLAG_ACTIVITY_NEW_TASK added below. Every
        // other value, including 2, starts from the current activity with no MainActivity beneath
        // it.
        Context context = launchMode == 1 ? MainApplication.getAppContext() : MainApplication.getCurrentActivity();
        Intent intent = new Intent(context, CashOutActivity.class);

        if (launchMode == 1) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开电话呼叫界面
     * URL pattern: weixinhllx://...?type=callPhone&number=someNumber
     */
    private void callPhone(String url) {

        // The call dialog needs a host activity, so both a non-empty url and a current activity
        // are required.
        BaseActivity activity = MainApplication.getCurrentActivity();

        if (!TextUtils.isEmpty(url) && activity != null) {
            Uri uri = Uri.parse(url);

            // The number is passed as read; a link without the number parameter hands null to the
            // dialog.
            String number = uri.getQueryParameter("number");
            DialogUtils.showCallDialog(activity, number);
        }
    }


    /**
     * 打开收入界面
     * URL pattern: weixinhllx://...?type=accountIncome
     */
    private void openIncomeWallet() {

        // The analytics event is logged before navigation, so it is counted whether or not a
        // screen opens. TravelNavigator receives launchMode unchanged.
        AnalyticsHelper.logEvent("android.mywallet.income.click");
        TravelNavigator.openAccountIncome(true, launchMode);
    }

    /**
     * 打开消费界面
     * URL pattern: weixinhllx://...?type=accountExpense
     */
    private void openConsumeAccount() {

        // Same pattern as openIncomeWallet: log the event first, then let TravelNavigator open the
        // consume view with the current launchMode.
        AnalyticsHelper.logEvent("android.mywallet.consume.click");
        TravelNavigator.openAccountConsume(true, launchMode);
    }


    /**
     * 显示选项菜单，选中后处理对应链接
     * URL pattern: weixinhllx://...?type=showList&param=URL 编码的 [{"name":"...","link":"..."}]
     *
     * @param url 链接地址
     */
    private void showList(String url) {

        // Both a non-empty url and a current activity are needed, since the menu is a dialog
        // hosted by that activity.
        BaseActivity activity = MainApplication.getCurrentActivity();

        if (!TextUtils.isEmpty(url) && activity != null) {
            Uri uri = Uri.parse(url);

            // getQueryParameter already percent-decodes the value, and URLDecoder decodes it a
            // second time. Any % or + left after the first pass is decoded again; for example, a
            // literal + in a name becomes a space.
            String value = uri.getQueryParameter("param");
            String param = URLDecoder.decode(value);

            // Each JSON object fills one ButtonModel through its name and link fields. A null or
            // empty result shows no menu.
            final List<ButtonModel> buttons = new Gson().fromJson(param, new TypeToken<List<ButtonModel>>() {
            }.getType());

            if (buttons != null && !buttons.isEmpty()) {
                // Labels are collected in the same order as buttons, so the index the dialog
                // reports selects the matching link. The -1 passed to the dialog is given as is.
                List<String> lables = new ArrayList<String>(buttons.size());
                for (ButtonModel button : buttons) {
                    lables.add(button.name);
                }

                DialogUtils.showMenuChoiceDialog(activity, "", lables, -1, new DialogUtils.ItemSelectCallback() {
                    @Override
                    public void onItemSelected(int i) {
                        // The chosen link re-enters handleLink with no params, so it runs with
                        // launchMode 0 whatever mode opened the menu. A button link may itself be
                        // another showList, opening a nested menu.
                        handleLink(buttons.get(i).link);
                    }
                });
            }
        }
    }

    /**
     * 卡券兑换
     * URL pattern: weixinhllx://...?type=exchangeCoupon
     */
    private void openCouponExchange() {

        // The event is logged before the screen opens. Routing then follows the same two-way
        // choice as openCashOut: application context with a new task for mode 1, current activity
        // otherwise.
        AnalyticsHelper.logEvent("android.mywallet.exchangecoupons.click");

        Context context = launchMode == 1 ? MainApplication.getAppContext() : MainApplication.getCurrentActivity();
        Intent intent = new Intent(context, CouponExchangeActivity.class);
        if (launchMode == 1) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 余额链接，不做处理
     * URL pattern: weixinhllx://...?type=accountBalance
     */
    private void openBalanceAccount() {

    }


    /**
     * 申请退款
     * URL pattern: weixinhllx://...?type=goodsApplyRefund&orderid=someId
     */
    private void openGoodsRefund(String url) {

        // Both a non-empty url and a current activity are required, because the request and the
        // later screen both use that activity.
        BaseActivity activity = MainApplication.getCurrentActivity();

        if (!TextUtils.isEmpty(url) && activity != null) {
            Uri uri = Uri.parse(url);

            final String orderId = uri.getQueryParameter("orderid");

            // The refund screen needs the order's refund data, so the QueryGoodsOrderRefund
            // request is made first with the order id. The trailing true is passed as given.
            TravelHttpTask task = TravelHttpTask.createInstance(activity, "QueryGoodsOrderRefund", true);
            task.putParameter("orderid", orderId);
            // The listener uses the activity captured when the link was handled, not the one in
            // front when the response arrives. launchMode is not consulted on this path.
            task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<GoodsRefundInfoModel>() {
                @Override
                public void onFinished(GoodsRefundInfoModel goodsRefundInfoModel) {
                    // The refund screen opens only if handleResponse accepts the response, and the
                    // whole model travels in the GoodsRefundInfoModel extra.
                    if (DialogUtils.handleResponse(activity, goodsRefundInfoModel)) {
                        Intent intent = new Intent(activity, GoodsRefundActivity.class);
                        intent.putExtra("GoodsRefundInfoModel", goodsRefundInfoModel);
                        activity.startActivity(intent);
                    }
                }
            });
            // execute is given the model class the listener expects; until the response arrives
            // nothing is shown.
            task.execute(GoodsRefundInfoModel.class);
        }
    }


    /**
     * 积分链接，不做处理
     * URL pattern: weixinhllx://...?type=accountPoints
     */
    private void openPointsAccount() {
    }


    /**
     * 想要成为房主
     * URL pattern: weixinhllx://...?type=wantToBeHost&param=xxx
     */
    private void openWantToBeHost(String url) {

        // The event is logged before the guard below, so it is recorded even when the url is empty
        // or no activity is current.
        AnalyticsHelper.logEvent("android.personal.tobehost.click");

        Activity activity = MainApplication.getCurrentActivity();

        if (!TextUtils.isEmpty(url) && activity != null) {
            Uri uri = Uri.parse(url);

            // param is forwarded as an uninterpreted string under Constants.IntentExtras.param.
            // WantToBeHostActivity always starts from the current activity, regardless of
            // launchMode.
            String param = uri.getQueryParameter("param");
            Intent intent = new Intent(activity, WantToBeHostActivity.class);
            intent.putExtra(Constants.IntentExtras.param, param);
            activity.startActivity(intent);
        }
    }

    /**
     * 打开卡券界面
     * URL pattern: weixinhllx://...?type=accountCoupons
     */
    private void openCouponAccount() {

        // The event is logged first, then the usual three-way launch runs. A mode outside 0, 1 and
        // 2 opens nothing, though the event has already been recorded.
        AnalyticsHelper.logEvent("android.mywallet.coupons.click");
        Intent intent;
        switch (launchMode) {
            case 0: {

                intent = new Intent(MainApplication.getCurrentActivity(), AccountCouponActivity.class);
                MainApplication.getCurrentActivity().startActivity(intent);
                break;
            }
            case 1: {
                intent = new Intent(MainApplication.getAppContext(), AccountCouponActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainApplication.getAppContext().startActivity(intent);
                break;
            }
            case 2: {
                Intent[] intents = new Intent[2];
                intents[0] = new Intent(MainApplication.getCurrentActivity(), MainActivity.class);
                intents[1] = new Intent(MainApplication.getCurrentActivity(), AccountCouponActivity.class);
                MainApplication.getCurrentActivity().startActivities(intents);
                break;
            }
        }
    }

    /**
     * 主题详情
     * URL pattern: weixinhllx://...?type=topicDetail&topicid=someId
     */
    private void openTopicDetail(String url) {

        // The current activity is only checked as a guard and is not passed on. The topic screen
        // is opened by TravelNavigator from the topic id alone, and launchMode is not forwarded.
        Activity activity = MainApplication.getCurrentActivity();

        if (!TextUtils.isEmpty(url) && activity != null) {
            Uri uri = Uri.parse(url);
            String topicId = uri.getQueryParameter("topicid");
            TravelNavigator.openTopic(topicId);
        }
    }


    /**
     * 我的收藏
     * URL pattern: weixinhllx://...?type=myFavorites
     */
    private void openFavorites() {

        // Logged first, then the standard three-way launch of MyFavorListActivity with no extras.
        AnalyticsHelper.logEvent("android.personal.wishlist.click");

        Intent intent;
        switch (launchMode) {
            case 0: {

                intent = new Intent(MainApplication.getCurrentActivity(), MyFavorListActivity.class);
                MainApplication.getCurrentActivity().startActivity(intent);
                break;
            }
            case 1: {
                intent = new Intent(MainApplication.getAppContext(), MyFavorListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainApplication.getAppContext().startActivity(intent);
                break;
            }
            case 2: {
                Intent[] intents = new Intent[2];
                intents[0] = new Intent(MainApplication.getCurrentActivity(), MainActivity.class);
                intents[1] = new Intent(MainApplication.getCurrentActivity(), MyFavorListActivity.class);
                MainApplication.getCurrentActivity().startActivities(intents);
                break;
            }
        }
    }

    /**
     * 退款被拒绝
     * URL pattern: weixinhllx://...?type=refundRejected&orderid=someId
     */
    private void openRefundRejected(String url) {

        // A non-empty url and a current activity are both required, and the screen always starts
        // from that activity whatever launchMode says.
        Activity activity = MainApplication.getCurrentActivity();

        if (!TextUtils.isEmpty(url) && activity != null) {
            Uri uri = Uri.parse(url);

            String orderId = uri.getQueryParameter("orderid");
            // refundProcessing, refundAgreed and refundRejected all open RefundStatusActivity with
            // only the order id. The link type itself is not passed, so the three links produce
            // the same intent.
            Intent intent = new Intent(activity, RefundStatusActivity.class);
            intent.putExtra(Constants.IntentExtras.extraOrderId, orderId);
            activity.startActivity(intent);
        }
    }


    /**
     * 申请成为房主
     * URL pattern: weixinhllx://...?type=applyToBeHost
     */
    private void openApplyHost() {

        // Logged before navigation. All three modes give the introduction screen
        // FLAG_ACTIVITY_NO_HISTORY, so it is dropped from the back stack once the user leaves it.
        AnalyticsHelper.logEvent("android.personal.apply.click");

        Intent intent;
        switch (launchMode) {
            case 0: {
                intent = new Intent(MainApplication.getCurrentActivity(), ApplyForHostIntroduceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                MainApplication.getCurrentActivity().startActivity(intent);
                break;
            }
            case 1: {
                intent = new Intent(MainApplication.getAppContext(), ApplyForHostIntroduceActivity.class);
                // setFlags replaces every flag already set, so NO_HISTORY is added with addFlags
                // afterwards. Using setFlags for both calls would drop NEW_TASK, which a start
                // from the application context needs.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                MainApplication.getAppContext().startActivity(intent);
                break;
            }
            case 2: {
                Intent[] intents = new Intent[2];
                intents[0] = new Intent(MainApplication.getCurrentActivity(), MainActivity.class);
                intents[1] = new Intent(MainApplication.getCurrentActivity(), ApplyForHostIntroduceActivity.class);
                // In mode 2 only the introduction screen gets NO_HISTORY; MainActivity stays in
                // the stack beneath it.
                intents[1].setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                MainApplication.getCurrentActivity().startActivities(intents);
                break;
            }
        }
    }


    /**
     * 退款被接受
     * URL pattern: weixinhllx://...?type=refundAgreed&orderid=someId
     */
    private void openRefundAgreed(String url) {

        // Same guard and intent as openRefundRejected: the order id alone goes to
        // RefundStatusActivity from the current activity.
        Activity activity = MainApplication.getCurrentActivity();

        if (!TextUtils.isEmpty(url) && activity != null) {
            Uri uri = Uri.parse(url);

            String orderId = uri.getQueryParameter("orderid");
            Intent intent = new Intent(activity, RefundStatusActivity.class);
            intent.putExtra(Constants.IntentExtras.extraOrderId, orderId);
            activity.startActivity(intent);
        }
    }


    /**
     * 打开其他菜单界面
     * URL pattern: weixinhllx://...?type=gotoMore
     */
    private void openMorePage() {

        // Logged first, then the standard three-way launch of PersonCenterMoreActivity with no
        // extras.
        AnalyticsHelper.logEvent("android.personal.more.click");

        Intent intent;
        switch (launchMode) {
            case 0: {
                intent = new Intent(MainApplication.getCurrentActivity(), PersonCenterMoreActivity.class);
                MainApplication.getCurrentActivity().startActivity(intent);
                break;
            }
            case 1: {
                intent = new Intent(MainApplication.getAppContext(), PersonCenterMoreActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainApplication.getAppContext().startActivity(intent);
                break;
            }
            case 2: {
                Intent[] intents = new Intent[2];
                intents[0] = new Intent(MainApplication.getCurrentActivity(), MainActivity.class);
                intents[1] = new Intent(MainApplication.getCurrentActivity(), PersonCenterMoreActivity.class);
                MainApplication.getCurrentActivity().startActivities(intents);
                break;
            }
        }
    }


    /**
     * 退款审核中
     * URL pattern: weixinhllx://...?type=refundProcessing&orderid=someId
     */
    private void openRefundProcessing(String url) {

        // Same guard and intent as the other two refund-status handlers; only the link type
        // differs, and it is not forwarded.
        Activity activity = MainApplication.getCurrentActivity();

        if (!TextUtils.isEmpty(url) && activity != null) {
            Uri uri = Uri.parse(url);

            String orderId = uri.getQueryParameter("orderid");
            Intent intent = new Intent(activity, RefundStatusActivity.class);
            intent.putExtra(Constants.IntentExtras.extraOrderId, orderId);
            activity.startActivity(intent);
        }
    }


    /**
     * 打开“我的钱包”界面
     * URL pattern: weixinhllx://...?type=myWallet
     */
    private void openWallet() {


        // Logged first, then the standard three-way launch of MyWalletActivity with no extras.
        AnalyticsHelper.logEvent("android.personal.mywallet.click");

        Intent intent;
        switch (launchMode) {
            case 0: {
                intent = new Intent(MainApplication.getCurrentActivity(), MyWalletActivity.class);
                MainApplication.getCurrentActivity().startActivity(intent);
                break;
            }
            case 1: {
                intent = new Intent(MainApplication.getAppContext(), MyWalletActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainApplication.getAppContext().startActivity(intent);
                break;
            }
            case 2: {
                Intent[] intents = new Intent[2];
                intents[0] = new Intent(MainApplication.getCurrentActivity(), MainActivity.class);
                intents[1] = new Intent(MainApplication.getCurrentActivity(), MyWalletActivity.class);
                MainApplication.getCurrentActivity().startActivities(intents);
                break;
            }
        }
    }

    /**
     * 申请退款
     * URL pattern: weixinhllx://...?type=applyRefund&orderid=someId&reasonlist=xxxx&tips=xxx
     */
    private void openApplyRefund(String url) {

        // Requires a non-empty url and a current activity, and starts from that activity in every
        // mode.
        Activity activity = MainApplication.getCurrentActivity();

        if (!TextUtils.isEmpty(url) && activity != null) {
            Uri uri = Uri.parse(url);

            // tips, orderid and reasonlist are copied into the intent as plain strings. reasonlist
            // is not parsed here, so its format is settled between the link and
            // ApplyRefundActivity.
            String tips = uri.getQueryParameter("tips");
            String orderId = uri.getQueryParameter("orderid");
            String reasonList = uri.getQueryParameter("reasonlist");

            Intent intent = new Intent(activity, ApplyRefundActivity.class);
            intent.putExtra(Constants.IntentExtras.extraOrderId, orderId);
            intent.putExtra(Constants.IntentExtras.extraRefundReason, reasonList);
            intent.putExtra(Constants.IntentExtras.extraRefundTips, tips);
            activity.startActivity(intent);
        }
    }


    /**
     * 打开“账号与安全”界面
     * URL pattern: weixinhllx://...?type=accountAndSafety
     */
    private void openAccountSafety() {

        // The event is logged before the login check, so it is counted even if the account screen
        // never opens.
        AnalyticsHelper.logEvent("android.more.accountsafe.click");

        // Navigation happens only inside requireLogin's callback, which is given the current
        // activity and the stored user id.
        TravelNavigator.requireLogin(MainApplication.getCurrentActivity(), BindUserModel.getStoredUserId(), new IntentCallback() {
            @Override
            public void onActivityResult(boolean resultOk, Intent data) {
                Intent intent;
                // launchMode is read when the callback runs, not when the link was handled. If
                // another link was dispatched in between, that link's mode applies here.
                switch (launchMode) {
                    case 0: {
                        intent = new Intent(MainApplication.getCurrentActivity(), AccountSafeActivity.class);
                        MainApplication.getCurrentActivity().startActivity(intent);
                        break;
                    }
                    case 1: {
                        intent = new Intent(MainApplication.getAppContext(), AccountSafeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MainApplication.getAppContext().startActivity(intent);
                        break;
                    }
                    case 2: {
                        Intent[] intents = new Intent[2];
                        intents[0] = new Intent(MainApplication.getCurrentActivity(), MainActivity.class);
                        intents[1] = new Intent(MainApplication.getCurrentActivity(), AccountSafeActivity.class);
                        MainApplication.getCurrentActivity().startActivities(intents);
                        break;
                    }
                }
            }
        });
    }

    /**
     * 打开分享对话框，分享配置由链接参数给出
     * URL pattern: weixinhllx://...?type=share&shareDic=URL 编码的分享配置 JSON
     */
    private void shareContent(String url) {


        // An empty url is ignored. The configuration arrives as encoded JSON in the shareDic query
        // parameter.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);

            String shareDic = uri.getQueryParameter("shareDic");
            String json = null;
            try {
                // getQueryParameter has already percent-decoded shareDic once, and this is a
                // second pass, so any % or + remaining in the value is decoded again. UTF-8
                // support is guaranteed in Java, so the catch only prints the trace and leaves
                // json null.
                json = URLDecoder.decode(shareDic, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Logged before parsing, so the decoded configuration is visible in the log even if
            // Gson then rejects it.
            LogUtils.logVerbose("shareContent=%s", json);
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                // The JSON maps onto AllShareBean, whose per-channel sections are read through
                // getWeixin, getFriendcircle and getWeibo. A null bean shows no dialog.
                AllShareBean shareConfigModel = gson.fromJson(json, AllShareBean.class);

                if(shareConfigModel != null) {
                    // One ShareModel is built for each section present, in a fixed order. Absent
                    // sections are skipped, and the dialog is shown even if the list ends up
                    // empty.
                    List<ShareModel> list = new ArrayList<ShareModel>();

                    if (shareConfigModel.getWeixin() != null) {
                        ShareModel shareModel = new ShareModel();

                        shareModel.setImageUrl(shareConfigModel.getWeixin().getImageUrl());
                        shareModel.setTitle(shareConfigModel.getWeixin().getTitle());
                        shareModel.setContent(shareConfigModel.getWeixin().getContent());
                        String wxshareUrl = null;

                        try {
                            // The page URL may carry Unicode escapes, which unescapeUnicode turns
                            // back into characters. On any exception the error is logged and the
                            // ShareModel keeps a null web page URL instead of abandoning the
                            // share.
                            wxshareUrl = StringUtils.unescapeUnicode(shareConfigModel.getWeixin().getUrl());
                        } catch (Exception e) {
                            LogUtils.logException(e);
                        }

                        shareModel.setWebpageUrl(wxshareUrl);

                        shareModel.setType(ShareModel.ShareType.WEIXIN);
                        list.add(shareModel);
                    }

                    if (shareConfigModel.getFriendcircle() != null) {
                        ShareModel shareModel = new ShareModel();

                        shareModel.setImageUrl(shareConfigModel.getFriendcircle().getImageUrl());
                        shareModel.setTitle(shareConfigModel.getFriendcircle().getTitle());
                        shareModel.setContent(shareConfigModel.getFriendcircle().getContent());
                        String wxfrShareUrl = null;
                        try {
                            // Same unescaping and null fallback as the first section; only the
                            // share type set below differs.
                            wxfrShareUrl = StringUtils.unescapeUnicode(shareConfigModel.getFriendcircle().getUrl());
                        } catch (Exception e) {
                            LogUtils.logException(e);
                        }

                        shareModel.setWebpageUrl(wxfrShareUrl);
                        shareModel.setType(ShareModel.ShareType.FRIENDCIRCLE);
                        list.add(shareModel);
                    }

                    if (shareConfigModel.getWeibo() != null) {
                        ShareModel shareModel = new ShareModel();
                        shareModel.setImageUrl(shareConfigModel.getWeibo().getImageUrl());
                        shareModel.setTitle(shareConfigModel.getWeibo().getTitle());
                        shareModel.setContent(shareConfigModel.getWeibo().getContent());
                        String wbShareUrl = null;
                        try {
                            // Same unescaping and null fallback again, for the last of the three
                            // sections.
                            wbShareUrl = StringUtils.unescapeUnicode(shareConfigModel.getWeibo().getUrl());
                        } catch (Exception e) {
                            LogUtils.logException(e);
                        }
                        shareModel.setWebpageUrl(wbShareUrl);
                        shareModel.setType(ShareModel.ShareType.WEIBO);
                        list.add(shareModel);
                    }

                    // Every entry is shared as ContentType.URL. The dialog is hosted by whichever
                    // activity is current at this point.
                    DialogUtils.showShareDialog(MainApplication.getCurrentActivity(), list, ShareModel.ContentType.URL);
                }
            }
        }

    }


    /**
     * 创建活动列表，记录统计事件并打开创建或管理页
     * URL pattern: weixinhllx://...?type=creatActivityList
     */
    private void openSellerManager() {
        // Logged before the screen opens. Routing follows the same two-way choice as openCashOut,
        // so mode 2 gets no MainActivity beneath the screen.
        AnalyticsHelper.logEvent("android.seller.manager.activity.open");
        Context context = launchMode == 1 ? MainApplication.getAppContext() : MainApplication.getCurrentActivity();
        Intent intent = new Intent(context, SellerActivityCreateOrManageActivity.class);
        if (launchMode == 1) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    /**
     * 发送签到请求
     * URL pattern: weixinhllx://...?type=checkin&groupid=someId&activityid=someId&goodsid=someId
     */
    private void openSignChat(String url) {

        // An empty url is ignored. groupid, activityid and goodsid are read from the query; any
        // that are absent are sent as null.
        if (!TextUtils.isEmpty(url)) {
            Uri params = Uri.parse(url);

            String groupId = params.getQueryParameter("groupid");
            String activityId = params.getQueryParameter("activityid");
            String goodId = params.getQueryParameter("goodsid");

            // The get_sign_chat request goes out through the application context with
            // EmptyModelParser and no listener, so nothing is shown and no result reaches the user
            // from here. The false flag is passed as given.
            TravelHttpTask task = TravelHttpTask.createInstance(MainApplication.getAppContext(), "get_sign_chat", new EmptyModelParser(), false);
            task.putParameter("groupid", groupId);
            // userid comes from the stored binding, not from the link, so the request is made for
            // whichever user id is stored on the device.
            task.putParameter("userid", BindUserModel.getStoredUserId());
            task.putParameter("activityid", activityId);
            task.putParameter("goodsid", goodId);

            task.execute();
        }
    }

    /**
     * 订单列表
     * URL pattern: weixinhllx://...?type=orderList
     */
    private void openOrderList() {

        // Logged first, then the standard three-way launch of MyOrderListActivity with no extras.
        AnalyticsHelper.logEvent("android.personal.orderlist.click");

        Intent intent;
        switch (launchMode) {
            case 0: {

                intent = new Intent(MainApplication.getCurrentActivity(), MyOrderListActivity.class);
                MainApplication.getCurrentActivity().startActivity(intent);
                break;
            }
            case 1: {
                intent = new Intent(MainApplication.getAppContext(), MyOrderListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainApplication.getAppContext().startActivity(intent);
                break;
            }
            case 2: {
                Intent[] intents = new Intent[2];
                intents[0] = new Intent(MainApplication.getCurrentActivity(), MainActivity.class);
                intents[1] = new Intent(MainApplication.getCurrentActivity(), MyOrderListActivity.class);
                MainApplication.getCurrentActivity().startActivities(intents);
                break;
            }
        }
    }


    /**
     * URL pattern: weixinhllx://...?type=secondRequestUrl&param=xxx
     */
    private void requestSecondUrl(String url) {

        // The param value is handed unchanged to TravelActions.performButtonAction together with
        // an empty second argument. No launchMode is involved, and an empty url does nothing.
        if (!TextUtils.isEmpty(url)) {
            Uri basicUrl = Uri.parse(url);
            String params = basicUrl.getQueryParameter("param");
            TravelActions.performButtonAction(params, "");
        }
    }


    /**
     * 保险详情
     * URL pattern: weixinhllx://...?type=insureDetail&orderid=someId&insuranceid=someId
     */
    private void openInsureDetail(String url) {

        // Reads orderid and insuranceid and forwards them, with a fixed false and the current
        // launchMode, to TravelNavigator, which builds the navigation.
        if (!TextUtils.isEmpty(url)) {
            Uri params = Uri.parse(url);

            String orderId = params.getQueryParameter("orderid");
            String insuranceId = params.getQueryParameter("insuranceid");
            TravelNavigator.openInsureDetail(orderId, insuranceId, false, launchMode);
        }
    }

    /**
     * 打开聊天窗口
     * URL pattern: weixinhllx://...?type=gotoChat&groupid=someId
     */
    private void openChat(String url) {

        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);

            // groupid travels under intent_group_id in all three modes; a link without it passes
            // null.
            String groupId = uri.getQueryParameter("groupid");
            Intent intent;
            switch (launchMode) {
                case 0: {
                    intent = new Intent(MainApplication.getCurrentActivity(), ChatActivity.class);
                    intent.putExtra("intent_group_id", groupId);
                    MainApplication.getCurrentActivity().startActivity(intent);
                    break;
                }
                case 1: {
                    intent = new Intent(MainApplication.getAppContext(), ChatActivity.class);
                    intent.putExtra("intent_group_id", groupId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MainApplication.getAppContext().startActivity(intent);
                    break;
                }
                case 2: {
                    Intent[] intents = new Intent[2];
                    intents[0] = new Intent(MainApplication.getCurrentActivity(), MainActivity.class);
                    intents[1] = new Intent(MainApplication.getCurrentActivity(), ChatActivity.class);
                    intents[1].putExtra("intent_group_id", groupId);
                    MainApplication.getCurrentActivity().startActivities(intents);
                    break;
                }
            }
        }
    }

    /**
     * 打开房主订单列表
     * URL pattern: weixinhllx://...?type=sellerOrderList&activityid=someId
     */
    private void openHostOrderList(String url) {

        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);

            // activityid travels under intent_extra_activity_id in all three modes; a link without
            // it passes null.
            String activityId = uri.getQueryParameter("activityid");

            Intent intent;
            switch (launchMode) {
                case 0: {
                    intent = new Intent(MainApplication.getCurrentActivity(), HostOrderListActivity.class);
                    intent.putExtra("intent_extra_activity_id", activityId);
                    MainApplication.getCurrentActivity().startActivity(intent);
                    break;
                }
                case 1: {
                    intent = new Intent(MainApplication.getAppContext(), HostOrderListActivity.class);
                    intent.putExtra("intent_extra_activity_id", activityId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MainApplication.getAppContext().startActivity(intent);
                    break;
                }
                case 2: {
                    Intent[] intents = new Intent[2];
                    intents[0] = new Intent(MainApplication.getCurrentActivity(), MainActivity.class);
                    intents[1] = new Intent(MainApplication.getCurrentActivity(), HostOrderListActivity.class);
                    intents[1].putExtra("intent_extra_activity_id", activityId);
                    MainApplication.getCurrentActivity().startActivities(intents);
                    break;
                }
            }
        }
    }


    /**
     * 房主订单详情
     * URL pattern: weixinhllx://...?type=sellerOrderDetail&orderid=someId
     */
    private void openGuestOrderDetail(String url) {

        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);

            // The sellerOrderDetail link type opens GuestOrderDetailActivity, with the order id
            // under INTENT_ACTIVITY_ORDER_ID in all three modes.
            String orderId = uri.getQueryParameter("orderid");

            Intent intent;
            switch (launchMode) {
                case 0: {
                    intent = new Intent(MainApplication.getCurrentActivity(), GuestOrderDetailActivity.class);
                    intent.putExtra("INTENT_ACTIVITY_ORDER_ID", orderId);
                    MainApplication.getCurrentActivity().startActivity(intent);
                    break;
                }
                case 1: {
                    intent = new Intent(MainApplication.getAppContext(), GuestOrderDetailActivity.class);
                    intent.putExtra("INTENT_ACTIVITY_ORDER_ID", orderId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MainApplication.getAppContext().startActivity(intent);
                    break;
                }
                case 2: {
                    Intent[] intents = new Intent[2];
                    intents[0] = new Intent(MainApplication.getCurrentActivity(), MainActivity.class);
                    intents[1] = new Intent(MainApplication.getCurrentActivity(), GuestOrderDetailActivity.class);
                    intents[1].putExtra("INTENT_ACTIVITY_ORDER_ID", orderId);
                    MainApplication.getCurrentActivity().startActivities(intents);
                    break;
                }
            }
        }
    }


    /**
     * Reached only from openOrder when goodsType is 2. INTENT_EXTRA_FROM_ORDER_LIST is true only
     * in mode 0, where the screen sits on the current activity; modes 1 and 2 pass false.
     */
    private void openGoodsOrderDetail(String orderId) {

        Intent intent;
        switch (launchMode) {
            case 0: {
                intent = new Intent(MainApplication.getCurrentActivity(), GoodsOrderDetailActivity.class);
                intent.putExtra("INTENT_EXTRA_ORDER_ID", orderId);
                intent.putExtra("INTENT_EXTRA_FROM_ORDER_LIST", true);
                MainApplication.getCurrentActivity().startActivity(intent);
                break;
            }
            case 1: {
                intent = new Intent(MainApplication.getAppContext(), GoodsOrderDetailActivity.class);
                intent.putExtra("INTENT_EXTRA_ORDER_ID", orderId);
                intent.putExtra("INTENT_EXTRA_FROM_ORDER_LIST", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainApplication.getAppContext().startActivity(intent);
                break;
            }
            case 2: {
                Intent[] intents = new Intent[2];
                intents[0] = new Intent(MainApplication.getCurrentActivity(), MainActivity.class);
                intents[1] = new Intent(MainApplication.getCurrentActivity(), GoodsOrderDetailActivity.class);
                intents[1].putExtra("INTENT_EXTRA_ORDER_ID", orderId);
                intents[1].putExtra("INTENT_EXTRA_FROM_ORDER_LIST", false);
                MainApplication.getCurrentActivity().startActivities(intents);
                break;
            }
        }
    }


    /**
     * Reached from openOrder for every goodsType except 2. The from-order-list flag is set the
     * same way as for goods orders, but under the lower-case key intent_extra_from_order_list, so
     * the two screens' keys are not interchangeable.
     */
    private void openOrderDetail(String orderId) {

        Intent intent;
        switch (launchMode) {
            case 0: {
                intent = new Intent(MainApplication.getCurrentActivity(), OrderDetailActivity.class);
                intent.putExtra("INTENT_EXTRA_ORDER_ID", orderId);
                intent.putExtra("intent_extra_from_order_list", true);
                MainApplication.getCurrentActivity().startActivity(intent);
                break;
            }
            case 1: {
                intent = new Intent(MainApplication.getAppContext(), OrderDetailActivity.class);
                intent.putExtra("INTENT_EXTRA_ORDER_ID", orderId);
                intent.putExtra("intent_extra_from_order_list", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainApplication.getAppContext().startActivity(intent);
                break;
            }
            case 2: {
                Intent[] intents = new Intent[2];
                intents[0] = new Intent(MainApplication.getCurrentActivity(), MainActivity.class);
                intents[1] = new Intent(MainApplication.getCurrentActivity(), OrderDetailActivity.class);
                intents[1].putExtra("INTENT_EXTRA_ORDER_ID", orderId);
                intents[1].putExtra("intent_extra_from_order_list", false);
                MainApplication.getCurrentActivity().startActivities(intents);
                break;
            }
        }
    }


    /**
     * 打开消息列表
     * URL pattern: weixinhllx://...?type=gotoMessage
     */
    private void gotoMessage(String url) {
        // The url is ignored. The message list opens without arguments, from the application
        // context with a new task in mode 1 and from the current activity in every other mode.
        Context context = launchMode == 1 ? MainApplication.getAppContext() : MainApplication.getCurrentActivity();
        Intent intent = new Intent(context, MessageListActivity.class);
        if (launchMode == 1) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    /**
     * 打开用户主页
     * URL pattern: weixinhllx://...?type=gotoUserHomePage&userid=someId
     */
    private void gotoUserHomePage(String url) {

        BaseActivity activity = MainApplication.getCurrentActivity();

        // The current activity is only a guard here. The user id is read from the query and passed
        // to TravelNavigator, without launchMode.
        if (!TextUtils.isEmpty(url) && activity != null) {
            Uri uri = Uri.parse(url);
            String userId = uri.getQueryParameter("userid");
            TravelNavigator.openUserDetail(userId);
        }
    }


    /**
     * 打开对应的链接
     */
    public boolean handleLink(String url) {
        // With no params, launchMode stays 0, and with no WebView a web link opens a new
        // CommonWebViewActivity.
        return handleLink(url, (Map<String, Object>) null);
    }

    /**
     * 打开对应的链接
     */
    public boolean handleLink(String url, Map<String, Object> params) {
        // params may set the launch mode and, for the hllxwebshare scheme, carry the share data.
        // Still no WebView, so web links open a new screen.
        return handleLink(url, params, null);
    }

    /**
     * Resolution always runs before dispatch on the same url. The caller gets false only when
     * resolveLinkType returns a type dispatch has no case for.
     */
    public boolean handleLink(String url, Map<String, Object> params, WebView webView) {
        return dispatch(resolveLinkType(url), url, params, webView);
    }

    /**
     * 判定链接类型，无法识别时返回 18874368
     */
    public int resolveLinkType(String url) {
        // Null or empty input skips parsing and reaches the final return of 18874368.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);

            // A string with no scheme, such as a bare path, cannot be classified and is rejected
            // at once.
            if (uri == null || TextUtils.isEmpty(uri.getScheme())) {
                return 18874368;
            }

            String scheme = uri.getScheme();

            // Schemes are matched by prefix and with case sensitivity, in the order written. Both
            // http and https therefore resolve to 18874369, and this check runs before the two app
            // schemes.
            if (scheme.startsWith("http")) {
                return 18874369;
            } else if (scheme.startsWith("hllxwebshare")) {
                return 18874377;
            } else if (scheme.startsWith("weixinhllx")) {

                // Only weixinhllx links look at the type query parameter. Matching uses exact
                // string equality, so type=OrderList, an empty type or a missing type all fall
                // through to 18874368.
                String type = uri.getQueryParameter("type");

                if ("activityDetail".equals(type)) {
                    return 18874370;
                } else if ("orderDetail".equals(type)) {
                    return 18874371;
                } else if ("sellerOrderDetail".equals(type)) {
                    return 18874372;
                } else if ("orderList".equals(type)) {
                    return 18874373;
                } else if ("sellerOrderList".equals(type)) {
                    return 18874374;
                } else if ("reviewGuest".equals(type)) {
                    return 18874375;
                } else if ("reviewSeller".equals(type)) {
                    return 18874376;
                } else if ("gotoChat".equals(type)) {
                    return 18874378;
                } else if ("gotoHelp".equals(type)) {
                    return 18874379;
                } else if ("insureDetail".equals(type)) {
                    return 18874380;
                } else if ("creatActivityList".equals(type)) {
                    return 18874381;
                } else if ("accountAndSafety".equals(type)) {
                    return 18874382;
                } else if ("myWallet".equals(type)) {
                    return 18874383;
                } else if ("myFavorites".equals(type)) {
                    return 18874384;
                } else if ("applyToBeHost".equals(type)) {
                    return 18874385;
                } else if ("gotoMore".equals(type)) {
                    return 18874386;
                } else if ("accountBalance".equals(type)) {
                    return 18874387;
                } else if ("accountPoints".equals(type)) {
                    return 18874388;
                } else if ("accountCoupons".equals(type)) {
                    return 18874389;
                } else if ("accountExpense".equals(type)) {
                    return 18874390;
                } else if ("exchangeCoupon".equals(type)) {
                    return 18874391;
                } else if ("accountIncome".equals(type)) {
                    return 18874392;
                } else if ("gotoCashApply".equals(type)) {
                    return 18874393;
                } else if ("gotoMainpage".equals(type)) {
                    return 18874394;
                } else if ("gotoDynamic".equals(type)) {
                    return 18874395;
                } else if ("gotoPersonalCenter".equals(type)) {
                    return 18874396;
                } else if ("secondRequestUrl".equals(type)) {
                    return 18874397;
                } else if ("checkin".equals(type)) {
                    return 18874398;
                } else if ("share".equals(type)) {
                    return 18874399;
                } else if ("applyRefund".equals(type)) {
                    return 18874400;
                } else if ("refundProcessing".equals(type)) {
                    return 18874401;
                } else if ("refundAgreed".equals(type)) {
                    return 18874402;
                } else if ("refundRejected".equals(type)) {
                    return 18874403;
                } else if ("topicDetail".equals(type)) {
                    return 18874404;
                } else if ("wantToBeHost".equals(type)) {
                    return 18874405;
                } else if ("goodsApplyRefund".equals(type)) {
                    return 18874406;
                } else if ("gotoMessage".equals(type)) {
                    return 18874407;
                } else if ("gotoUserHomePage".equals(type)) {
                    return 18874408;
                } else if ("showList".equals(type)) {
                    return 18874409;
                } else if ("callPhone".equals(type)) {
                    return 18874410;
                } else if ("gotoLogin".equals(type)) {
                    return 18874411;
                } else if ("dynamicDetail".equals(type)) {
                    return 18874416;
                }

                // An unknown type under the weixinhllx scheme is treated the same as an unknown
                // scheme.
                return 18874368;
            }
        }

        // Reached for empty input and for any scheme that starts with none of the three prefixes
        // above, such as tel.
        return 18874368;
    }

    /**
     * Package-private, unlike the other handlers, so code in the same package can call it
     * directly. It still relies on launchMode as left by the last dispatch.
     */
    void openOrder(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);

            String orderId = uri.getQueryParameter("orderid");
            // A null goodsType is turned into the empty string before the switch, because
            // switching on a null String throws NullPointerException; the empty string then takes
            // the default branch.
            String goodType = uri.getQueryParameter("goodsType");

            // goodsType 为 "2" 时打开商品订单，其余打开活动订单
            switch (goodType == null ? "" : goodType){

                // For example, ?type=orderDetail&orderid=42&goodsType=2 opens
                // GoodsOrderDetailActivity for order 42, while goodsType=1 or no goodsType opens
                // OrderDetailActivity for the same id.
                case "2":
                    openGoodsOrderDetail(orderId);
                    break;
                default:
                    openOrderDetail(orderId);
                    break;
            }
        }
    }

    /**
     * Returns its argument unchanged, so it can wrap a URL inline, and logs it only when it is
     * non-empty.
     */
    public String logWebUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            LogUtils.logVerbose("=== WEB URL ===\n%s", url);
        }
        return url;
    }

    public interface Callback {
        public void onComplete();
    }

    /**
     * Gson fills name and link by field name from each object in the showList JSON. A missing key
     * leaves the field null, and a null link later resolves to the unrecognised type when
     * selected.
     */
    static class ButtonModel implements Serializable {
        String name;
        String link;
    }
}
