/*
 * Base for every screen. In onCreate and again in each onResume it marks itself current in
 * MainApplication and registers one Handler under its class name. The Handler finishes the screen
 * on message 1 and passes every message to getBundleCallback(). Between onCreate and onDestroy it
 * is also subscribed to the default EventBus. A static counter shared by all instances keeps
 * MainApplication.isForeground up to date. startForResult holds each IntentCallback by request
 * code until onActivityResult delivers it once.
 */
package com.peltemex.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.callback.BundleCallback;
import com.peltemex.travel.callback.IntentCallback;
import com.peltemex.travel.constants.ResultHolders;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 所有页面的基类: 以类名向 MainApplication 注册消息 Handler, 消息交给 getBundleCallback();
 * 消息 1 和 CloseMarker 事件关闭页面. 另外记录当前页面、前后台状态和带回调的 startActivityForResult.
 */
public abstract class BaseActivity extends AppCompatActivity {

    // Activities between onStart and onStop; the app is in the foreground while it is above 0.
    private static int startedCount = 0;

    /**
     * Created once per instance and kept, so each onResume registers the same object again instead
     * of a new one.
     */
    private Handler messageHandler = null;

    /**
     * Holds at most one callback per request code: a second startForResult with the same code
     * replaces the first, and an entry stays until its result arrives.
     */
    private SparseArray<IntentCallback> resultCallbacks = new SparseArray<>();

    public Context getActivityContext() {
        return this;
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    public Context getContext() {
        return this;
    }

    /**
     * 收到发给本页面的消息时的回调, 由子类提供
     */
    public BundleCallback createMessageListener() {
        return null;
    }

    /**
     * The Handler calls this for every message, so createMessageListener runs each time and its
     * result is never kept between messages.
     */
    public BundleCallback getBundleCallback() {
        return createMessageListener();
    }

    /**
     * 为 true 时内容延伸到状态栏下, 并留出状态栏高度的上边距
     */
    public boolean isTranslucent() {
        return true;
    }

    /**
     * 离开页面时调用, 子类记录最后刷新时间
     */
    protected void recordRefreshTime() {
    }

    /**
     * With a null callback the activity is still started, but onActivityResult below finds nothing
     * to call for its result.
     */
    public void startForResult(Intent intent, int requestCode, IntentCallback callback) {
        if (callback != null) {
            resultCallbacks.put(requestCode, callback);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * One CloseMarker posted to the default EventBus reaches every screen that was created and not
     * yet destroyed, so a single post finishes them all.
     */
    @Subscribe
    public void exit(ResultHolders.CloseMarker marker) {
        finish();
    }

    private void applyStatusBarPadding() {
        // The status bar height is looked up by its system resource name. The translucent flag is
        // added only after the padding succeeded, so content is never laid under the status bar
        // without the gap. If any step throws, the screen keeps its normal status bar.
        try {
            ViewGroup contentFrameLayout = (ViewGroup) findViewById(android.R.id.content);
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusHeight = getResources().getDimensionPixelSize(resourceId);
            contentFrameLayout.setPadding(0, statusHeight, 0, 0);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } catch (Exception e) {
        }
    }

    private void registerHandler() {
        if (messageHandler == null) {
            messageHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Message 1 finishes the screen but does not return early, so the subclass
                    // callback still receives it.
                    if (msg.what == 1) {
                        finish();
                    }
                    BundleCallback callback = getBundleCallback();
                    if (callback != null) {
                        callback.onBundleResult(msg.what, msg.getData());
                    }
                    // Returning false lets the Handler's own handleMessage run afterwards, which
                    // does nothing on a plain Handler.
                    return false;
                }
            });
        }
        // Keyed by class name: the instance resumed last receives the messages for its class.
        MainApplication.addHandler(getClass().getName(), messageHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The entry is removed before the callback runs, so each callback fires once. A callback
        // that starts a new request with the same code keeps its new entry.
        IntentCallback callback = resultCallbacks.get(requestCode);
        if (callback != null) {
            resultCallbacks.remove(requestCode);
            // Any result code other than RESULT_OK, including the RESULT_CANCELED of the back key,
            // arrives as false.
            callback.onActivityResult(resultCode == RESULT_OK, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.setCurrentActivity(this);
        if (isTranslucent()) {
            applyStatusBarPadding();
        }
        registerHandler();
        // EventBus rejects subscribers without a @Subscribe method; exit supplies one for every
        // subclass, and onDestroy holds the matching unregister.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removal goes by class name. If two instances of one class exist, destroying one also
        // drops the other's registration until that one resumes.
        MainApplication.removeHandler(getClass().getName());
    }

    @Override
    protected void onPause() {
        // Runs on every pause, not only when the screen closes, so the time is also recorded when
        // another screen covers this one.
        recordRefreshTime();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainApplication.setCurrentActivity(this);
        registerHandler();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When A starts B, B's onStart (count 2) comes before A's onStop (count 1), so the flag
        // never drops to false during the switch.
        startedCount++;
        MainApplication.isForeground = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        startedCount--;
        MainApplication.isForeground = startedCount > 0;
    }
}
