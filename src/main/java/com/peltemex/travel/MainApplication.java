/*
 * Serves as the app-wide hub for the main process. onCreate sets up third-party services once, and
 * static members hold shared UI state: the current activity, tab indices, an insurance model and
 * an extras map. A name-keyed registry of Handlers lets components register with addHandler, and
 * other code reaches them through sendMessageTo, sendMessageToAll or broadcastMessage, each of
 * which queues a new Message on the target Handler's thread. A pending-message list holds messages
 * for a handler by name. addHandler delivers the matching entries, removeHandler discards them,
 * and both purge entries that have expired.
 */
package com.peltemex.travel;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.multidex.MultiDexApplication;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.flurry.android.FlurryAgent;
import com.peltemex.core.utils.ChannelUtils;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.core.utils.ProcessUtils;
import com.peltemex.core.utils.SPHelper;
import com.peltemex.travel.activity.BaseActivity;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.model.InsureRelativeModel;
import com.peltemex.travel.utils.EmojiManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MainApplication extends MultiDexApplication {

    /**
     * Set only by onCreate in the main process, so getInstance and getAppContext return null in
     * any other process of the app.
     */
    private static MainApplication instance;

    public static boolean isForeground = false;

    public static long launchTime;

    private static BaseActivity currentActivity;
    
    private static InsureRelativeModel insureModel;

    /**
     * A ConcurrentHashMap lets broadcastMessage and the send methods read and iterate without the
     * lock that addHandler and removeHandler take, and without a ConcurrentModificationException.
     */
    private static Map<String, Handler> handlerMap = new ConcurrentHashMap<String, Handler>();

    /**
     * expireTime values are on the SystemClock.elapsedRealtime clock that dispatchPending compares
     * against. The list is only reached through dispatchPending, which only the synchronized
     * addHandler and removeHandler call.
     */
    private static List<PendingMessage> pendingMessages = new LinkedList<PendingMessage>();

    private static int tabIndex = 0;
    private static int subTabIndex = 0;
    private static int thirdTabIndex = 0;

    /**
     * SimpleArrayMap is not thread-safe, which is why putExtra and getExtra are synchronized; a
     * value stays until it is overwritten under the same key.
     */
    private static SimpleArrayMap<String, Object> extras = new SimpleArrayMap<String, Object>();

    public static synchronized void setTabIndex(int tabIndex) {
        MainApplication.tabIndex = tabIndex;
    }

    /**
     * A separate Message is obtained for each handler because one Message instance can sit in only
     * one queue. A delay of 0 still means each handler runs it later on its own looper, not inside
     * this call.
     */
    public static void broadcastMessage(int code, Bundle extras) {
        if (handlerMap == null) {
            LogUtils.logVerbose("没有Handler可以接受消息, what:%d", code);
            return;
        }

        for (Handler handler : handlerMap.values()) {
            Message msg = Message.obtain();
            msg.what = code;
            msg.setData(extras);

            handler.sendMessageDelayed(msg, 0);
        }
    }

    // Drops expired pending messages and delivers or discards those addressed to the given handler.
    private static void dispatchPending(PeddingMsgType type, String name) {
        if (pendingMessages.size() == 0) {
            return;
        }

        long now = SystemClock.elapsedRealtime();

        // Matches are collected here and removed after the loop, because removing from the
        // LinkedList inside the for-each would throw ConcurrentModificationException.
        ArrayList<PendingMessage> list = new ArrayList<PendingMessage>();

        Handler handler;
        for (PendingMessage pm : pendingMessages) {
            // Expiry is checked first, whatever the type or name. For example, an entry with
            // expireTime 5000 seen at now 6000 is dropped.
            if (pm.expireTime < now) {
                list.add(pm);
                continue;
            }

            // Only NEW_HANDLER and REMOVE_HANDLER have branches, so with any other type an
            // unexpired entry stays queued.
            switch (type) {
                case NEW_HANDLER:
                    if (name.equals(pm.handlerName)) {
                        list.add(pm);

                        // The entry is removed even if no handler is found here, so its message is
                        // then lost.
                        handler = handlerMap.get(name);
                        if (handler != null) {
                            handler.sendMessage(pm.message);
                        }
                    }

                    break;
                case REMOVE_HANDLER:
                    // Dropping these keeps messages meant for the removed handler from reaching a
                    // later handler registered under the same name.
                    if (name.equals(pm.handlerName)) {
                        list.add(pm);
                    }

                    break;
            }
        }

        if (list.size() > 0) {
            pendingMessages.removeAll(list);
        }
    }

    public static void setCurrentActivity(BaseActivity activity) {
        currentActivity = activity;
    }

    public static void setInsureModel(InsureRelativeModel insureModel) {
        MainApplication.insureModel = insureModel;
    }
    
    public static synchronized void removeHandler(String name) {
        if (handlerMap != null && handlerMap.containsKey(name)) {
            handlerMap.remove(name);
        }

        // This runs after the map removal, so pending messages for this name cannot be delivered
        // to the handler that was just removed.
        dispatchPending(PeddingMsgType.REMOVE_HANDLER, name);
    }

    /**
     * If no handler is registered under name, the message is dropped, not added to
     * pendingMessages.
     */
    public static void sendMessageTo(String name, int what, Bundle extras) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.setData(extras);

        if (handlerMap != null && handlerMap.containsKey(name)) {
            Handler handler = handlerMap.get(name);
            handler.sendMessageDelayed(msg, 0);
        }
    }

    public static synchronized void addHandler(String name, Handler handler) {
        if (handlerMap == null) {
            handlerMap = new HashMap<String, Handler>();
        }

        // A handler already stored under the same name is replaced. Delivery of pending messages
        // comes after the put, so dispatchPending can find the new handler.
        handlerMap.put(name, handler);

        dispatchPending(PeddingMsgType.NEW_HANDLER, name);
    }

    public static synchronized void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    /**
     * Each registered name gets its own Message, and names with no handler are skipped without
     * notice. The chat senders pass activity class names here.
     */
    public static void sendMessageToAll(String[] names, int what, Bundle extras) {
        for (String name : names) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.setData(extras);

            if (handlerMap != null && handlerMap.containsKey(name)) {
                Handler handler = handlerMap.get(name);
                handler.sendMessageDelayed(msg, 0);
            }
        }
    }

    public static synchronized Object getExtra(String key) {
        return extras.get(key);
    }

    public static synchronized void setSubTabIndex(int subTabIndex) {
        MainApplication.subTabIndex = subTabIndex;
    }

    public static MainApplication getInstance() {
        return instance;
    }

    /**
     * Whether a screen of the app is started and not yet stopped (isForeground).
     */
    public boolean isResumed() {
        return isForeground;
    }

    /**
     * Returns the Application object, whose lifetime spans all activities.
     */
    public static Context getAppContext() {
        return instance;
    }

    public static synchronized void setThirdTabIndex(int thirdTabIndex) {
        MainApplication.thirdTabIndex = thirdTabIndex;
    }

    public static BaseActivity getCurrentActivity() {
        return currentActivity;
    }
    
    public static InsureRelativeModel getInsureModel() {
        return insureModel;
    }
    
    public static int getTabIndex() {
        return tabIndex;
    }

    public static int getSubTabIndex() {
        return subTabIndex;
    }

    public static int getThirdTabIndex() {
        return thirdTabIndex;
    }

    private void initFlurry() {
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.setReportLocation(false);
        final String channel = ChannelUtils.getChannel(getApplicationContext());

        Log.d("MainApplication", "initAnalysis: channel is" + channel);
        // The version name joins a fixed prefix with the distribution channel, so analytics data
        // can be split by channel.
        FlurryAgent.setVersionName("version_2.2.3_" + channel);
        FlurryAgent.init(getApplicationContext(), "YOUR_FLURRY_API_KEY");
    }

    private void initDataInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                EmojiManager.getInstance().load(instance);
            }
        }).start();
    }

    /**
     * LIFO processing serves the most recently requested images first. Disk cache files are named
     * by an MD5 hash of the image key.
     */
    private void initImageLoader() {
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
            this)
            .tasksProcessingOrder(QueueProcessingType.LIFO)
            .diskCacheFileNameGenerator(new Md5FileNameGenerator());
        ImageLoader.getInstance().init(builder.build());
    }

    private void loadServerConfig() {
        // If the flag was never saved, the compiled-in value of testMode is kept.
        Constants.DebugFlags.testMode = SPHelper.getBool("config_server", "FIELD_USE_TEST_SERVER", Constants.DebugFlags.testMode);
    }

    public void setLanguageZh(boolean zh) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        if (!zh) {
            configuration.locale = Locale.ENGLISH;
        } else {
            configuration.locale = Locale.SIMPLIFIED_CHINESE;
        }
        // This mutates and re-applies the shared resources configuration, so later lookups through
        // these Resources use the new locale.
        resources.updateConfiguration(configuration, metrics);
        // Because the configuration was just updated, isSystemLanguageZh reads the locale applied
        // above, so the stored flag follows zh.
        SPHelper.setBool(Constants.ConfigKeys.configTravel, "FIELD_LANGUAGE_ZH", isSystemLanguageZh());
    }

    public boolean isLanguageZh() {
        // Returns the saved choice, or whether the current resources locale is Chinese when
        // nothing is saved yet.
        return SPHelper.getBool(Constants.ConfigKeys.configTravel, "FIELD_LANGUAGE_ZH", isSystemLanguageZh());
    }

    public boolean isSystemLanguageZh() {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        // This reads the configuration of the app's resources, so after setLanguageZh it reflects
        // the applied locale, not the device's. A locale whose language is "zh" gives true, and
        // "en" gives false.
        if (configuration.locale.getLanguage().endsWith("zh")) {
            return true;
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        String processName = ProcessUtils.getProcessName(this);
        // Application.onCreate runs in every process the app starts, and only the process named
        // after the package goes on to initialize.
        if (!TextUtils.equals(processName, getPackageName())) {
            return;
        }

        if (instance != null) {
            return;
        }

        // Set before initDataInBackground, whose thread reads instance.
        instance = this;

        // The default bus is installed with the index before any EventBus.getDefault() call, so
        // that call returns this configured instance.
        EventBus.builder()
                .addIndex(new MainEventBusIndex())
                .installDefaultEventBus();

        SDKInitializer.initialize(this);

        // Emoji data loads on a separate thread, so onCreate does not wait for it.
        initDataInBackground();

        loadServerConfig();

        initFlurry();

        initImageLoader();

        // Applies the saved language, falling back to the current locale when nothing is saved.
        setLanguageZh(SPHelper.getBool(Constants.ConfigKeys.configTravel, "FIELD_LANGUAGE_ZH", isSystemLanguageZh()));
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APP_KEY", ChannelUtils.getChannel(this)));
    }

    /**
     * The type argument that dispatchPending switches on.
     */
    private enum PeddingMsgType {
        NEW_ASYN_MESSAGE,
        NEW_HANDLER,
        REMOVE_HANDLER
    }

    /**
     * A message waiting for a handler registered under handlerName, until expireTime in
     * elapsedRealtime milliseconds.
     */
    private static class PendingMessage {
        Message message;
        String handlerName;

        long expireTime;
    }

}
