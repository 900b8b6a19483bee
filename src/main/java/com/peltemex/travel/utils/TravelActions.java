/*
 * Static helpers for account, order, social, settings and city actions. Most of them build a
 * TravelHttpTask for a named server action, add request parameters, attach a listener and start
 * it. State is shared through MainApplication extras and SPHelper preferences. The current city
 * and the WeChat id are read from extras first and then from preferences, so writers such as
 * saveCityChoice and updateSettingFile must fill both. updateSettingFile also pushes the server's
 * domain list into DomainUtils, and loginByUa and checkVersion report results to screens through
 * MainApplication.sendMessageTo instead of callbacks.
 */
package com.peltemex.travel.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.peltemex.core.task.HttpCallbacks.BackgroundFinishListener;
import com.peltemex.core.task.HttpCallbacks.CancelCallback;
import com.peltemex.core.task.HttpCallbacks.OnFinishedListener;
import com.peltemex.core.task.LoadingTask;
import com.peltemex.core.task.LoadingTask.BackgroundWork;
import com.peltemex.core.utils.ChannelUtils;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.core.utils.SPHelper;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.account.activity.AboutTravelActivity;
import com.peltemex.travel.activity.ActivitiesMapActivity;
import com.peltemex.travel.activity.MainActivity;
import com.peltemex.travel.launch.WelcomeActivity;
import com.peltemex.travel.constants.Constants.ConfigKeys;
import com.peltemex.travel.constants.Constants.DebugFlags;
import com.peltemex.travel.constants.Constants.IntentExtras;
import com.peltemex.travel.database.TravelDbHelper;
import com.peltemex.travel.dynamic.OrderSummaryTask;
import com.peltemex.travel.fragment.UserFragment;
import com.peltemex.travel.model.ActivityListModel;
import com.peltemex.travel.model.ActivityOrderModel;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.CityListModel;
import com.peltemex.travel.model.CityModel;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.model.ImageAndTagWrapper;
import com.peltemex.travel.model.JumpLinkModel;
import com.peltemex.travel.model.OrderSummaryModel;
import com.peltemex.travel.model.SettingFileModel;
import com.peltemex.travel.model.UserList;
import com.peltemex.travel.model.VersionUpdateDataModel;
import com.peltemex.travel.parser.BindUserResponseParser;
import com.peltemex.travel.parser.EmptyModelParser;
import com.peltemex.travel.parser.LinkParser;
import com.peltemex.travel.parser.SettingFileParser;
import com.peltemex.travel.parser.UserListParser;
import com.peltemex.travel.receiver.BindStatusChangeReceiver;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 这个类提供业务相关性极高的一些通用方法
 */
public class TravelActions {

    /**
     * 获取当前的城市id
     * @return
     */
    public static String getCurrentCityId(){
        // The in-memory extra wins over the stored preference. With neither set, the default is
        // "9" in test mode and "1" otherwise.
        Object extra = MainApplication.getExtra("key_current_city_id");
        if (extra!=null)
            return extra.toString();

        return SPHelper.getString(ConfigKeys.configTravel,"FIELD_CITY_CHOICE", DebugFlags.testMode?"9":"1");
    }

    /**
     * Sent with no listener, so the server's response is parsed and then dropped.
     */
    public static void sendTrackPush(Context context,String msgids,int optype){
        TravelHttpTask trackPush = TravelHttpTask.createInstance(context, "TrackPush", new EmptyModelParser(), false);
        trackPush.putParameter("msgids", msgids);
        trackPush.putParameter("optype", String.valueOf(optype));
        trackPush.execute();
    }

    /**
     * 进入指定活动订单的支付
     */
    public static void openOrderPayment(final Context context, final String orderId, OnFinishedListener<Intent> listener, CancelCallback cancelListener) {
        // A null context or an empty order id returns silently, and neither listener is ever
        // called.
        if (context==null || TextUtils.isEmpty(orderId)){
            return;
        }
        LoadingTask<Intent> orderPayTask = new LoadingTask<Intent>(context, context.getString(R.string.loading_order_pay));
        orderPayTask.setBackgroundWork(new BackgroundWork<Intent>() {
            @Override
            public Intent doInBackground(Void... params) {
                // Both requests run one after the other on the loading task's background thread.
                // manualExcute and fetchSummary return their models directly, so the checks below
                // can use them.
                TravelHttpTask travelHttpTask = TravelHttpTask.createInstance(context, "get_order_detail", false);
                travelHttpTask.putParameter("orderid", orderId);
                ActivityOrderModel orderModel = (ActivityOrderModel) travelHttpTask.manualExcute(ActivityOrderModel.class);

                OrderSummaryTask summaryTask = new OrderSummaryTask(context, null, true,false);
                summaryTask.addParameter("orderid", orderId);
                OrderSummaryModel orderSummary = summaryTask.fetchSummary();

                // The summary check only runs if the order check passes. If either fails, the
                // background work returns null and the finished listener gets a null Intent.
                boolean orderHandeled = DialogUtils.handleResponseWithFlag(context, orderModel, false);
                if (orderHandeled && DialogUtils.handleResponseWithFlag(context, orderSummary, false)){
                    return TravelNavigator.createOrderPayIntent(context, orderSummary, null, 3);
                }
                return null;
            }
        });
        orderPayTask.setOnFinishedListener(listener);
        orderPayTask.setOnCancleListener(cancelListener);
        orderPayTask.execute();
    }

    /**
     * A null context or an empty reviewId does nothing. optype and beuserId are forwarded as
     * given, without checks.
     */
    public static void praiseReview(Context context, String reviewId, String beuserId, final String optype, OnFinishedListener<EmptyBaseModel> listener) {

        if (context==null || TextUtils.isEmpty(reviewId)){
            return;
        }

        TravelHttpTask reviewTask = TravelHttpTask.createInstance(context, "ActivityDetailReviewPraise", new EmptyModelParser(), true);
        reviewTask.putParameter("reviewid", reviewId);
        reviewTask.putParameter("optype", optype);
        reviewTask.putParameter("beuserid", beuserId);
        reviewTask.setOnFinishedListener(listener);
        reviewTask.execute();

    }

    /**
     * The UA is read before and after storing the new user to classify the change. If there was no
     * UA before, the change type is 0. If the UA changed, it is 2. If it is unchanged, the
     * broadcast is still sent but with no change-type extra.
     */
    public static void updateBindUser(BindUserModel userModel){

        //判断ua信息和之前有无变化
        String beforeUa = BindUserModel.getUA();
        BindUserModel.setStoredBindUser(userModel);
        String afterUa = BindUserModel.getUA();

        Intent intent = new Intent();
        intent.setAction(BindStatusChangeReceiver.bindChangeAction);

        if (TextUtils.isEmpty(beforeUa)){
            intent.putExtra("INTENT_INT_BIND_CHANGE_TYPE", 0);
        }else{
            if (!TextUtils.equals(beforeUa,afterUa)){
                intent.putExtra("INTENT_INT_BIND_CHANGE_TYPE", 2);
            }
        }

        // The broadcast goes through the current activity, so this relies on
        // MainApplication.getCurrentActivity returning one.
        MainApplication.getCurrentActivity().sendBroadcast(intent);
    }

    /**
     * Writes to both places getCurrentCityId reads, so the new city is seen from the extra at once
     * and from preferences when the extra is absent.
     */
    public static void saveCityChoice(String cityId){
        SPHelper.setString(ConfigKeys.configTravel, "FIELD_CITY_CHOICE", cityId);
        MainApplication.putExtra("key_current_city_id", cityId);
    }

    /**
     * On a successful response the returned jump link is passed to HLInnerLinkManager. A failed
     * response is handled by DialogUtils.handleResponse and nothing is navigated.
     */
    public static void performButtonAction(String param,String type){
        TravelHttpTask pageLinkTask = TravelHttpTask.createInstance(MainApplication.getCurrentActivity(), "ButtonAction",new LinkParser());
        pageLinkTask.putParameter("param", param);
        pageLinkTask.putParameter("type", type);
        pageLinkTask.setOnFinishedListener(new OnFinishedListener<JumpLinkModel>() {
            @Override
            public void onFinished(JumpLinkModel linkModel) {
                if (DialogUtils.handleResponse(MainApplication.getCurrentActivity(), linkModel)) {
                    HLInnerLinkManager.getInstance().handleLink(linkModel.jumpLink);
                }
            }
        });
        pageLinkTask.execute();
    }


    /**
     * Runs against the current activity as its context. The showloading flag is passed to
     * createInstance as given.
     */
    public static void loadPraisedUsers(String dynamicId, String reservefield, OnFinishedListener<UserList> listener, boolean showloading){
        Context context = MainApplication.getCurrentActivity();
        TravelHttpTask getDynamicPraisedUser = TravelHttpTask.createInstance(context, "GetDynamicPraisedUser", new UserListParser(), showloading);
        getDynamicPraisedUser.putParameter("dynamicid", dynamicId);
        getDynamicPraisedUser.putParameter("reservefield", reservefield);
        getDynamicPraisedUser.setOnFinishedListener(listener);
        getDynamicPraisedUser.execute();
    }

    /**
     * 点赞或者取消点赞
     */
    public static void praiseDynamic(String dynamicid,String beUserId, String optype, OnFinishedListener<EmptyBaseModel> listener){

        Context context = MainApplication.getCurrentActivity();
        TravelHttpTask reviewTask = TravelHttpTask.createInstance(context, "PraiseDynamic", new EmptyModelParser(), false);
        reviewTask.putParameter("dynamicid", dynamicid);
        reviewTask.putParameter("beuserid", beUserId);
        reviewTask.putParameter("optype", optype);

        reviewTask.setOnFinishedListener(listener);
        reviewTask.execute();
    }

    /**
     * 根据位置获取日程列表
     * @param cityId 需要获取的城市的id
     * @param locSucc 当前的位置获取是否成功
     * @param cityName 当前的城市名字
     *
     */
    public static void openActivitiesMap(String cityId, final boolean locSucc, final String cityName){

        final Context context = MainApplication.getCurrentActivity();
        // Returns without a request when there is no current activity or no city id.
        if (context==null || TextUtils.isEmpty(cityId)){
            return;
        }

        TravelHttpTask activitiesByLocationTask = TravelHttpTask.createInstance(context, "FetchActivitiesByLocation",true);
        activitiesByLocationTask.putParameter("cityid", cityId);
        activitiesByLocationTask.setOnFinishedListener(new OnFinishedListener<ActivityListModel>() {
            @Override
            public void onFinished(ActivityListModel activityListModel) {

                // The map screen opens only when the response is handled as successful. It
                // receives the whole activity list plus the caller's city name and location flag,
                // which are not used in the request itself.
                if (DialogUtils.handleResponse(context, activityListModel)){
                    Intent intent = new Intent(context, ActivitiesMapActivity.class);
                    intent.putExtra("EXTRA_DATA", activityListModel);
                    intent.putExtra("EXTRA_CITY_NAME", cityName);
                    intent.putExtra("EXTRA_LOC_SUCC", locSucc);
                    context.startActivity(intent);
                }
            }
        });
        activitiesByLocationTask.execute(ActivityListModel.class);
    }

    /**
     * isFollow becomes optype "1" when true and "0" when false.
     */
    public static void setFollow(String userId, boolean isFollow, String followFrom, OnFinishedListener<EmptyBaseModel> listener){
        Context context = MainApplication.getCurrentActivity();
        TravelHttpTask task = TravelHttpTask.createInstance(context, "SetFollow", new EmptyModelParser(), false);
        task.putParameter("userid", userId);
        task.putParameter("followfrom", followFrom);
        task.putParameter("optype", isFollow?"1":"0");
        task.setOnFinishedListener(listener);
        task.execute();
    }

    /**
     * 进行ua登录，这个方法有可能是同步的
     */
    public static void loginByUa(boolean isManual){

        // Uses the application context instead of the current activity, so it can run with no
        // screen in front.
        TravelHttpTask loginByUaTask = TravelHttpTask.createInstance(MainApplication.getInstance(), "login_by_ua", new BindUserResponseParser(), false);
        loginByUaTask.setOnFinishedBackgroundListener(new BackgroundFinishListener<BindUserModel>() {
            @Override
            public void onBackgroundFinished(BindUserModel bindUserModel) {
                // Only a response with code 1 is stored. The bind time is saved in milliseconds,
                // and UserFragment is sent message 206 so it can refresh.
                if (bindUserModel!=null && bindUserModel.getCode()==1) {
                    BindUserModel.setStoredBindUser(bindUserModel);
                    SPHelper.setLong(ConfigKeys.configTravel, "FIELD_USER_BIND_TIME", System.currentTimeMillis());
                    //主动发送通知给用户中心
                    MainApplication.sendMessageTo(UserFragment.class.getName(), 206, null);
                }
            }
        });
        // A manual login starts the task with execute. Otherwise manualExcute is used, the same
        // call openOrderPayment makes on a background thread to get a result directly.
        if (isManual){
            loginByUaTask.execute();
        }else{
            loginByUaTask.manualExcute();
        }
    }


    /**
     * 版本检测
     * @param manual 是否手动检测
     */
    public static void checkVersion(final boolean callBackToMain, final boolean manual){
        // Continues only when ChannelUtils.isChannelExcluded reports true for the "BCSamsungApp"
        // channel name. Otherwise nothing is sent.
        if (!ChannelUtils.isChannelExcluded(MainApplication.getCurrentActivity(), "BCSamsungApp")){
            return;
        }

        TravelHttpTask checkVersionTask = TravelHttpTask.createInstance(MainApplication.getCurrentActivity(), "check_version", manual);
        checkVersionTask.putParameter("curversion", "2.2.3");
        checkVersionTask.setWaitDesc(MainApplication.getInstance().getString(R.string.checking_app_version));
        checkVersionTask.setOnFinishedListener(new OnFinishedListener<VersionUpdateDataModel>() {
            @Override
            public void onFinished(VersionUpdateDataModel versionUpdateDataModel) {
                // The manual flag is passed to handleResponseWithFlag. On success the update model
                // goes into a Bundle, and message 2 is sent to MainActivity when callBackToMain is
                // true, otherwise to AboutTravelActivity.
                if (DialogUtils.handleResponseWithFlag(MainApplication.getCurrentActivity(), versionUpdateDataModel, manual)){
                    Bundle data = new Bundle();
                    data.putSerializable(IntentExtras.appUpdateInfo, versionUpdateDataModel);
                    if (callBackToMain){
                        MainApplication.sendMessageTo(MainActivity.class.getName(), 2, data);
                    }else {
                        MainApplication.sendMessageTo(AboutTravelActivity.class.getName(), 2, data);
                    }
                }
            }
        });
        checkVersionTask.execute(VersionUpdateDataModel.class);
    }

    /**
     * 当前是否既不在MainActivity也不在WelcomeActivity
     * @param context
     * @return true 不在Main也不在splash
     */
    public static boolean isNotOnMainOrSplash(Context context){
        if (context==null){
            return true;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
        if (rti != null && rti.size() > 0) {
            String className = rti.get(0).baseActivity.getClassName();
            if(MainActivity.class.getName().equals(className) || WelcomeActivity.class.getName().equals(className)){
                return false;
            }
        }

        return true;
    }

    public static void updateSettingFile(){

        TravelHttpTask updateSettingFileTask = TravelHttpTask.createInstance(MainApplication.getInstance(), "UpdateSettingFile", new SettingFileParser(), false);
        SettingFileModel settingFileModel = (SettingFileModel) SPHelper.getSerializableObj(ConfigKeys.configTravel, "FIELD_SETTING_FILE");
        // Sends the cached file's version, so the server can tell what the client holds. Both "no
        // cached file" and "cached file with an empty version" send "1.0".
        String modelVersion = settingFileModel==null || TextUtils.isEmpty(settingFileModel.getFileVersion())?"1.0":settingFileModel.getFileVersion();
        updateSettingFileTask.putParameter("fileversion", modelVersion);
        updateSettingFileTask.setOnFinishedBackgroundListener(new BackgroundFinishListener<SettingFileModel>() {
            @Override
            public void onBackgroundFinished(SettingFileModel curResponseFile) {
                // Each field is stored only when the response has a value, so anything the server
                // leaves out keeps its cached copy.
                if (curResponseFile!=null){
                    //只有版本号有值时才进行存储，服务器不返回数据时客户端继续使用缓存过的数据
                    if (!TextUtils.isEmpty(curResponseFile.getFileVersion())) {
                        SPHelper.setSerializableObj(ConfigKeys.configTravel, "FIELD_SETTING_FILE", curResponseFile);
                    }

                    if (!TextUtils.isEmpty(curResponseFile.getWxId())){
                        MainApplication.putExtra("key_wexin_id", curResponseFile.getWxId());
                    }

                    if(!TextUtils.isEmpty(curResponseFile.getWelcomeForChat())){
                        MainApplication.putExtra("key_chat_welcome", curResponseFile.getWelcomeForChat());
                    }

                    if(TextUtils.isEmpty(curResponseFile.getSafeDomain())){
                        LogUtils.logVerbose("更新SafeDomain失败！");
                    }
                    else{
                        // The domain string is split on '|', escaped because split takes a regex
                        // where a bare '|' means alternation. Example: "a.example|b.example"
                        // becomes two entries that replace the DomainUtils list.
                        String[] domains = curResponseFile.getSafeDomain().split("\\|");
                        DomainUtils.setSafeDomains(domains);
                        LogUtils.logVerbose("更新SafeDomain为成功");
                    }

                    if(curResponseFile.getTypes()!=null && !curResponseFile.getTypes().isEmpty()) {
                        SPHelper.setSerializableObj(ConfigKeys.configTravel, "FIELD_UPLOAD_TYPE", curResponseFile.getTypes());
                    }
                    if (curResponseFile.getImages()!=null && curResponseFile.getImages().size()>0){
                        SPHelper.setSerializableObj(ConfigKeys.configTravel, "FIELD_POP_IMAGES", curResponseFile.getImages());
                        //预加载
                        for (ImageAndTagWrapper imageAndTagWrapper:curResponseFile.getImages()){
                            ImageLoader.getInstance().loadImage(imageAndTagWrapper.getUrl(), null, new DisplayImageOptions.Builder().cacheOnDisk(true).build(), null);
                        }
                    }
                    if (curResponseFile.getShareList()!=null && curResponseFile.getShareList().size()>0){
                        SPHelper.setSerializableObj(ConfigKeys.configTravel, "FIELD_APP_SHARE", curResponseFile.getShareList());
                    }

                }
            }
        });
        updateSettingFileTask.execute();
    }

    /**
     * 当前是否在mainActivity
     */
    public static boolean isOnMainActivity(Context context){
        if (context==null){
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
        if (rti != null && rti.size() > 0) {
            String className = rti.get(0).baseActivity.getClassName();
            if(MainActivity.class.getName().equals(className)){
                return true;
            }
        }
        return false;
    }

    public static void openOrderSummary(Context context, String orderId,OnFinishedListener<OrderSummaryModel> listener, CancelCallback cancelListener){

        if (context==null || TextUtils.isEmpty(orderId)){
            return;
        }

        // Unlike openOrderPayment, this passes the loading text to OrderSummaryTask and hands the
        // summary model itself to the listener.
        OrderSummaryTask summaryTask = new OrderSummaryTask(context, context.getString(R.string.loading_order_pay), true,true);
        summaryTask.addParameter("orderid", orderId);
        summaryTask.setOnFinishedListener(listener);
        summaryTask.setOnCancleListener(cancelListener);
        summaryTask.execute();
    }


	public static void uploadToken(String token) {
		// An empty token is not sent.
		if (!TextUtils.isEmpty(token)) {
			TravelHttpTask uploadToken = TravelHttpTask.createInstance(MainApplication.getInstance(), "upload_token", new EmptyModelParser(), false);
			uploadToken.putParameter("token", token);
			uploadToken.execute();
		}
	}


    public static void uploadClickAnalysis(String type, String url){
        // Only type must be non-empty; url is sent as given, empty or not.
        if(!TextUtils.isEmpty(type)){
            TravelHttpTask uploadClickAnalysis = TravelHttpTask.createInstance(MainApplication.getInstance(), "UploadClickAnalysis", new EmptyModelParser(), false);
            uploadClickAnalysis.putParameter("type", type);
            uploadClickAnalysis.putParameter("url", url);
            uploadClickAnalysis.execute();
        }
    }

    public static void removeDynamicReview(String dynamicId, String reviewId, OnFinishedListener<EmptyBaseModel> listener, boolean autoExecute){
        Context context = MainApplication.getCurrentActivity();
        // autoExecute is passed to createInstance as given, and the task is executed either way.
        TravelHttpTask deleteReviewTask = TravelHttpTask.createInstance(context, "RemoveDynamicReview", new EmptyModelParser(), autoExecute);
        deleteReviewTask.putParameter("dynamicid", dynamicId);
        deleteReviewTask.putParameter("reviewid", reviewId);
        deleteReviewTask.setOnFinishedListener(listener);
        deleteReviewTask.execute();
    }

    /**
     * 后台更新城市列表到当前的数据库中
     */
    public static void updateCityList(final boolean needExeute){

        TravelHttpTask cityListTask = TravelHttpTask.createInstance(MainApplication.getInstance(),"get_citylist", false);
        cityListTask.setOnFinishedBackgroundListener(new BackgroundFinishListener<CityListModel>() {
            @Override
            public void onBackgroundFinished(CityListModel cityListModel) {
                // Continues only for a response with code 1 and a non-empty city list.
                if (cityListModel!=null && cityListModel.getCode()==1 && cityListModel.cityList!=null && !cityListModel.cityList.isEmpty()){

                    //打印获取到的城市列表信息
                    for (int i =0;i<cityListModel.cityList.size();i++){
                        LogUtils.logVerbose("从服务器获取城市列表为:%s", cityListModel.cityList.get(i).cityName);
                    }

                    //读取本地关于是否需要添加"HanJie"的配置
                    boolean addTestCity = SPHelper.getBool(ConfigKeys.configTravel, "FIELD_ADD_TEST_CITY", false);

                    //添加用于测试的城市信息
                    if (addTestCity){
                        CityModel cityModel = new CityModel();
                        cityModel.cityName = "HanJie";
                        cityModel.cityId = "9999";
                        cityListModel.cityList.add(cityModel);
                    }

                    // replaceCityList writes the whole list at once; its result is only logged.
                    LogUtils.logVerbose("%s", "update city result = " + TravelDbHelper.getInstance().replaceCityList(cityListModel.cityList));

                    if (needExeute){
                    }

                    //打印查询到的城市信息
                    List<CityModel> cityModelList = TravelDbHelper.getInstance().queryAllCities();
                    if (cityModelList==null){
                        LogUtils.logVerbose("本地数据库获取城市列表为空");
                    }else {
                        for (int i = 0; i < cityModelList.size(); i++) {
                            LogUtils.logVerbose("本地数据库获取城市列表为:%s", cityModelList.get(i).cityName);
                        }
                    }

                }
            }
        });

        // When true, the task is started with execute. When false, manualExcute is used, as in
        // loginByUa's non-manual path.
        if (needExeute){
            cityListTask.execute(CityListModel.class);
        }else{
            cityListTask.manualExcute(CityListModel.class);
        }

    }

    public static String getWeixinId(){
        // The extra is filled by updateSettingFile when a response carries an id.
        String wxId = (String) MainApplication.getExtra("key_wexin_id");
        if (TextUtils.isEmpty(wxId)){
            SettingFileModel settingFileModel = (SettingFileModel) SPHelper.getSerializableObj(ConfigKeys.configTravel, "FIELD_SETTING_FILE");
            if (settingFileModel!=null && !TextUtils.isEmpty(settingFileModel.getWxId())){
                return settingFileModel.getWxId();
            }else{
                // When neither the extra nor the cached settings file has an id, a settings
                // refresh is started and the empty extra value is returned. A later call can
                // return the refreshed id.
                updateSettingFile();
            }
        }

        return wxId;
    }

    /**
     * 强制将城市信息刷新
     */
    public static void refreshCityList(){
        // Always takes the execute path of updateCityList.
        updateCityList(true);
    }
}
