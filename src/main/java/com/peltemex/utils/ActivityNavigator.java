/*
 * Serves as the static entry point for screens and common requests. Most methods forward directly
 * to TravelActions, TravelNavigator or HLInnerLinkManager, while a few build intents themselves
 * using MainApplication's current activity. The four create-activity step screens are indexed 0 to
 * 3 through two parallel arrays. A boolean[] of finished flags travels with every step, and
 * nextActivityStep walks it circularly so that each finished step hands over to the next
 * unfinished one, or back to the creation page.
 */
package com.peltemex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.core.utils.ProcessUtils;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.account.activity.ActivityAddrConfigActivity;
import com.peltemex.travel.account.activity.CreateActivityIntroduceActivity;
import com.peltemex.travel.account.activity.CreateActivityMainActivity;
import com.peltemex.travel.account.activity.InnerLoginActivity;
import com.peltemex.travel.account.activity.MenuAndPriceConfigActivity;
import com.peltemex.travel.account.activity.SellerSetActivityDateActivity;
import com.peltemex.travel.account.model.HttpResponseData_3705;
import com.peltemex.travel.activity.MainActivity;
import com.peltemex.travel.activity.OrderDetailActivity;
import com.peltemex.travel.callback.IntentCallback;
import com.peltemex.travel.common.base.ActivityResultCallback;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.model.DynamicModel;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.model.RedPacket;
import com.peltemex.travel.utils.ActivityLauncher;
import com.peltemex.travel.utils.HLInnerLinkManager;
import com.peltemex.travel.utils.TravelActions;
import com.peltemex.travel.utils.TravelNavigator;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面跳转与常用请求的入口，交给 TravelNavigator / TravelActions / HLInnerLinkManager.
 */
public class ActivityNavigator {

    /**
     * 启动时的同步：配置文件.
     */
    public static void init() {
        TravelActions.updateSettingFile();
    }

    /**
     * 启动时的同步：用 ua 自动登录.
     */
    public static void setEnabled(boolean isManual) {
        TravelActions.loginByUa(isManual);
    }

    /**
     * 启动时的同步：城市列表.
     */
    public static void start() {
        TravelActions.refreshCityList();
    }

    public static void checkUpdate(boolean callBackToMain, boolean manual) {
        TravelActions.checkVersion(callBackToMain, manual);
    }

    /**
     * 上报点击统计.
     */
    public static void record(String type, String url) {
        TravelActions.uploadClickAnalysis(type, url);
    }

    /**
     * 上报分享成功，type 为分享来源.
     */
    public static void reportShare(String type, String url) {
        // Sends the same request as record, with the share source passed as the click type.
        TravelActions.uploadClickAnalysis(type, url);
    }

    public static boolean isAppInForeground(Context context) {
        return ProcessUtils.isAppInForeground(context);
    }

    /**
     * 当前任务栈的根页面是否为首页.
     */
    public static boolean isMainRunning(Context context) {
        return TravelActions.isOnMainActivity(context);
    }

    /**
     * 打开 target 指定的页面（类名），target 为空时不跳转.
     */
    public static void navigate(Activity activity, String target, Bundle extras) {
        // A null activity or an empty class name leaves the current screen unchanged.
        if (activity == null || TextUtils.isEmpty(target)) {
            return;
        }
        Intent intent = new Intent();
        // The target is a full class name resolved within this app's package; an unknown name
        // makes startActivity throw ActivityNotFoundException.
        intent.setClassName(activity, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    /**
     * 回到首页.
     *
     * @param fromApp 为 true 时以应用 Context 在新任务中打开，否则从当前页面打开
     */
    public static void navigateHome(boolean fromApp) {
        Context context = fromApp ? MainApplication.getInstance() : MainApplication.getCurrentActivity();
        // With no current activity, the application context is used instead, and that context
        // needs NEW_TASK, so fromApp is forced to true.
        if (context == null) {
            context = MainApplication.getInstance();
            fromApp = true;
        }
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP closes any screens above an existing MainActivity in the task instead of
        // stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (fromApp) {
            // Starting an activity from a non-activity context requires NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 按保存的跳转参数继续跳转，链接在参数 "url" 中；mode 为 HLInnerLinkManager 的启动方式.
     */
    public static void navigateWithParams(Map<String, Object> params, int mode) {
        if (params == null) {
            return;
        }
        // The map is copied so that adding the launch mode does not change the caller's map.
        Map<String, Object> linkParams = new HashMap<>(params);
        linkParams.put(Constants.IntentExtras.extraNavigateType, mode);
        // A missing "url" entry passes null as the link.
        HLInnerLinkManager.getInstance().handleLink((String) params.get("url"), linkParams);
    }

    /**
     * 执行服务端下发的按钮动作.
     */
    public static void openAction(String param, String type) {
        TravelActions.performButtonAction(param, type);
    }

    public static void openActivityDetail(String activityId, String goodsId, boolean showWait, int startMode) {
        // Same as startActivityDetail with clearTop and preview set to false and no callback.
        TravelNavigator.loadActivityDetail(activityId, goodsId, showWait, startMode, false, false, null);
    }

    public static void startActivityDetail(String activityId, String goodsId, boolean showWait, int startMode,
                                           boolean clearTop, boolean preview) {
        TravelNavigator.loadActivityDetail(activityId, goodsId, showWait, startMode, clearTop, preview, null);
    }

    public static void openCouponDetail(String couponId, boolean showWait) {
        TravelNavigator.openCouponDetail(couponId, showWait);
    }

    /**
     * 订单详情页自己加载订单，showWait 不起作用.
     */
    public static void openOrderDetail(String orderId, boolean showWait) {
        // With no current activity, the call does nothing.
        Activity activity = MainApplication.getCurrentActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        // The detail page loads the order itself from this id.
        intent.putExtra("INTENT_EXTRA_ORDER_ID", orderId);
        intent.putExtra("intent_extra_from_order_list", true);
        activity.startActivity(intent);
    }

    public static void openHelp() {
        TravelNavigator.openCustomerService();
    }

    public static void openChat(String userId, boolean withWelcomeMsg) {
        TravelNavigator.startPrivateChat(userId, withWelcomeMsg);
    }

    public static void showUserInfo(String userId) {
        TravelNavigator.openUserDetail(userId);
    }

    /**
     * Opens the same page as showUserInfo and openUserPage.
     */
    public static void openUserProfile(String userId) {
        TravelNavigator.openUserDetail(userId);
    }

    public static void openUserPage(String userId) {
        TravelNavigator.openUserDetail(userId);
    }

    public static void showReviewList(String activityId, RedPacket redPacket, boolean showError) {
        TravelNavigator.openReviewList(activityId, redPacket, showError);
    }

    /**
     * 评价后打开评价列表并带上红包；当前页为评价页时将其关闭.
     */
    public static void showRedPacket(String activityId, RedPacket redPacket, boolean showError) {
        // Makes the same call as showReviewList with the same arguments.
        TravelNavigator.openReviewList(activityId, redPacket, showError);
    }

    public static void followUser(String userId, boolean follow, String followFrom,
                                  HttpCallbacks.OnFinishedListener<EmptyBaseModel> listener) {
        TravelActions.setFollow(userId, follow, followFrom, listener);
    }

    public static void requestFollow(String userId, boolean follow, String followFrom,
                                     HttpCallbacks.OnFinishedListener<EmptyBaseModel> listener) {
        // Identical to followUser.
        TravelActions.setFollow(userId, follow, followFrom, listener);
    }

    public static void praiseDynamic(String dynamicId, String beUserId, String optype,
                                     HttpCallbacks.OnFinishedListener<EmptyBaseModel> listener) {
        TravelActions.praiseDynamic(dynamicId, beUserId, optype, listener);
    }

    public static void deleteDynamicReview(String dynamicId, String reviewId,
                                           HttpCallbacks.OnFinishedListener<EmptyBaseModel> listener, boolean showWait) {
        TravelActions.removeDynamicReview(dynamicId, reviewId, listener, showWait);
    }

    /**
     * parallel 为 false 时同步请求并返回结果，不可在主线程调用.
     */
    public static DynamicModel getDynamicDetail(String dynamicId, HttpCallbacks.OnFinishedListener<DynamicModel> listener,
                                                boolean showWait, boolean parallel) {
        return TravelNavigator.getDynamicDetail(dynamicId, listener, showWait, parallel);
    }

    /**
     * 已登录（userId 不为空）时返回 true；否则打开登录页并返回 false，登录成功后回调 callback.
     */
    public static boolean checkLogin(Activity activity, String userId, final ActivityResultCallback callback) {
        // Login is judged only by whether the userId the caller passes is non-empty.
        if (!TextUtils.isEmpty(userId)) {
            return true;
        }
        // Uses request code 2000, and the result arrives through the IntentCallback passed to
        // ActivityLauncher.
        ActivityLauncher.startForResult(activity, new Intent(activity, InnerLoginActivity.class), 2000,
                new IntentCallback() {
                    @Override
                    public void onActivityResult(boolean ok, Intent data) {
                        // A cancelled or failed login never calls back, so callers only hear about
                        // success.
                        if (ok && callback != null) {
                            callback.onResult(true, data);
                        }
                    }
                });
        return false;
    }

    /**
     * 创建活动的四个步骤 (介绍、菜品与报价、地点、时间) 及各自表示编辑模式的 extra; 编辑模式下保存后直接返回.
     */
    private static final Class<?>[] ACTIVITY_STEPS = {CreateActivityIntroduceActivity.class,
            MenuAndPriceConfigActivity.class, ActivityAddrConfigActivity.class, SellerSetActivityDateActivity.class};
    /**
     * Indexed in parallel with ACTIVITY_STEPS, since each step page reads its own key for edit
     * mode.
     */
    private static final String[] ACTIVITY_STEP_EDIT_EXTRAS = {Constants.INTENT_EXTRA_EDIT_MODE, Constants.EXTRA_MODE,
            Constants.EXTRA_APPLY_MODE, Constants.EXTRA_EDIT_MODE};

    public static void openIntroduceStep(Activity activity, HttpResponseData_3705 data, boolean[] status, boolean editMode) {
        // The step index follows ACTIVITY_STEPS order; for example, the price step is 1 and the
        // time step is 3.
        openActivityStep(activity, 0, data, status, editMode);
    }

    public static void openPriceStep(Activity activity, HttpResponseData_3705 data, boolean[] status, boolean editMode) {
        openActivityStep(activity, 1, data, status, editMode);
    }

    public static void openLocationStep(Activity activity, HttpResponseData_3705 data, boolean[] status, boolean editMode) {
        openActivityStep(activity, 2, data, status, editMode);
    }

    public static void openTimeStep(Activity activity, HttpResponseData_3705 data, boolean[] status, boolean editMode) {
        openActivityStep(activity, 3, data, status, editMode);
    }

    private static void openActivityStep(Activity activity, int step, HttpResponseData_3705 data, boolean[] status,
                                         boolean editMode) {
        // step must be between 0 and 3, the range that both arrays share.
        Intent intent = new Intent(activity, ACTIVITY_STEPS[step]);
        intent.putExtra("intent_extra_activity", data);
        // The same status array is passed to every step so that each can work out which one comes
        // next.
        intent.putExtra("intent_extra_finish_status", status);
        if (editMode) {
            // Only this step's own key is set; without editMode, no edit flag is added at all.
            intent.putExtra(ACTIVITY_STEP_EDIT_EXTRAS[step], true);
        }
        activity.startActivity(intent);
    }

    /**
     * current 之后第一个未完成的步骤 (循环查找)；都已完成时为 -1.
     */
    private static int nextActivityStep(boolean[] status, int current) {
        // Starts at current + 1, wraps around and checks current last, so status needs at least
        // four entries. For example, {true,false,true,false} with current 3 checks 0 (done), then
        // 1 (open), and returns 1; when all are true, it returns -1.
        for (int i = 1; i <= ACTIVITY_STEPS.length; i++) {
            int step = (current + i) % ACTIVITY_STEPS.length;
            if (!status[step]) {
                return step;
            }
        }
        return -1;
    }

    /**
     * 从创建页打开 current 之后第一个未完成的步骤，都已完成时打开第一步.
     */
    public static void openActivityEditor(Activity activity, HttpResponseData_3705 data, boolean[] status, int current) {
        // A result of -1 (all steps done) becomes 0, so the introduce step opens.
        openActivityStep(activity, Math.max(nextActivityStep(status, current), 0), data, status, false);
    }

    /**
     * 某一步完成后关闭它，打开下一个未完成的步骤，都已完成时回到创建页.
     */
    public static void openNextStep(Activity activity, HttpResponseData_3705 data, boolean[] status, int current) {
        int step = nextActivityStep(status, current);
        // When every step is finished, the flow goes back to the creation page.
        if (step < 0) {
            openActivityMain(activity, data);
        } else {
            openActivityStep(activity, step, data, status, false);
        }
        // The calling step is finished after the next screen starts, so it does not stay on the
        // back stack.
        activity.finish();
    }

    /**
     * 回到已打开的创建页，它会重新加载活动.
     */
    public static void openActivityMain(Activity activity, HttpResponseData_3705 data) {
        Intent intent = new Intent(activity, CreateActivityMainActivity.class);
        // CLEAR_TOP with SINGLE_TOP closes the step pages above an existing creation page and
        // hands this intent to that page instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("intent_extra_activity", data);
        activity.startActivity(intent);
    }
}
