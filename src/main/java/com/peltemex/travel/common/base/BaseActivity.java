/*
 * Shared base for the app's screens. It tracks whether the app is in the foreground and how long
 * it stayed there, hands results and messages to subclass hooks, and decides where Back leads.
 * Foreground state and the start time are static, so every screen built on this class shares them.
 * onResume opens an analytics session when the app was backgrounded or never started one. Each
 * onPause schedules a check one second later that closes the session if the app's process is no
 * longer foreground.
 */
package com.peltemex.travel.common.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.activity.MainActivity;
import com.peltemex.travel.callback.BundleCallback;
import com.peltemex.travel.message.service.ChatService;
import com.peltemex.utils.ActivityNavigator;
import com.peltemex.utils.Analytics;
import com.peltemex.travel.constants.Constants;

import java.util.List;

public abstract class BaseActivity extends com.peltemex.travel.activity.BaseActivity {

    // 应用是否在前台及进入前台的时间，用于统计停留时长
    private static boolean isAppInForeground;
    /**
     * Zero until the first resume sets it. onResume treats zero as a fresh start even though
     * onCreate has already set the foreground flag.
     */
    private static long stayStartTime;


    /**
     * Created on the first pause and then reused, so each instance has one checker to cancel and
     * repost.
     */
    private Handler pauseHandler = null;
    private Runnable stayTimeChecker = null;

    //该Activity返回时回到哪里去
    private String extraTarget;

    /**
     * Callbacks keyed by request code. Subclasses register them through getResultCallbacks, and
     * each entry serves one result and is then removed.
     */
    private SparseArray<ActivityResultCallback> resultCallbacks = new SparseArray<>();
    /**
     * Pads the content view's top by the platform's status bar height and lets the window draw
     * under the status bar. If anything in the lookup fails, the layout is left unpadded.
     */
    private void applyStatusBarPadding() {
        try {
            ViewGroup contentFrameLayout = (ViewGroup) this.findViewById(android.R.id.content);
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusHeight = getResources().getDimensionPixelSize(resourceId);
            contentFrameLayout.setPadding(0, statusHeight,0,0);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }catch (Exception e){

        }
    }

    /**
     * Runs once, after the window's first global layout, from the listener added in onCreate.
     * Subclasses override it for work that needs measured views.
     */
    protected void onLayoutReady() {

    }

    public Context getAppContext() {
        return getApplication();
    }

    public Context getActivityContext() {
        return this;
    }

    /**
     * Called from the delayed pause check when this app's process is found not to be foreground.
     */
    protected void onAppBackground() {

    }

    public SparseArray<ActivityResultCallback> getResultCallbacks() {
        return resultCallbacks;
    }

    /**
     * These three hooks return null by default. getBundleCallback asks each of them once and skips
     * any that are null.
     */
    public ActivityResultListener getMessageCallback() {
        return null;
    }

    public ActivityEventListener createImagePickListener() {
        return null;
    }

    public EventHandler createEventHandler() {
        return null;
    }

    /**
     * 基类收到发给本页面的消息时交给getMessageCallback、createImagePickListener和createEventHandler
     */
    @Override
    public BundleCallback getBundleCallback() {
        // The hooks are asked once and captured here, so a later change in what a subclass returns
        // only affects the next call to getBundleCallback.
        final ActivityResultListener listener = getMessageCallback();
        final ActivityEventListener eventListener = createImagePickListener();
        final EventHandler eventHandler = createEventHandler();
        // Every message goes to all non-null hooks in a fixed order: message callback, then
        // image-pick listener, then event handler.
        return new BundleCallback() {
            @Override
            public void onBundleResult(int what, Bundle data) {
                if (listener != null) {
                    listener.onMessage(what, data);
                }
                if (eventListener != null) {
                    eventListener.onEvent(what, data);
                }
                if (eventHandler != null) {
                    eventHandler.onMessage(what, data);
                }
            }
        };
    }

    /**
     * 状态栏留白只在extraFullscreen时由本类处理
     */
    @Override
    public boolean isTranslucent() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK becomes true, and any other code, cancel included, becomes false. A request
        // code with no registered callback is ignored.
        ActivityResultCallback callback = resultCallbacks.get(requestCode);

        if (callback != null) {
            callback.onResult(resultCode == Activity.RESULT_OK, data);
            resultCallbacks.remove(requestCode);
        }
    }

    @Override
    public void onBackPressed() {
        // If the main screen is not running it is started first; otherwise the app navigates to
        // the return target from the intent. In both cases the normal Back handling then runs and
        // finishes this screen.
        boolean mainRunning = ActivityNavigator.isMainRunning(this);
        if (!mainRunning) {
            startActivity(new Intent(this,MainActivity.class));
        } else {
            ActivityNavigator.navigate(this, extraTarget, (Bundle) null);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isAppInForeground = true;
        MainApplication.setCurrentActivity(this);

        // Read again in onNewIntent, so a reused instance follows the latest return target.
        extraTarget = getIntent().getStringExtra(Constants.IntentExtras.extraBackActivity);
        // 首次布局完成时回调一次
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                onLayoutReady();
                getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        if (getIntent().getBooleanExtra(Constants.IntentExtras.extraFullscreen, false)) {
            applyStatusBarPadding();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any message handler registered in MainApplication under this class's name.
        MainApplication.removeHandler(getClass().getName());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        extraTarget = intent.getStringExtra(Constants.IntentExtras.extraBackActivity);
    }

    @Override
    protected void onPause() {
        // 延迟检查app是否已进入后台
        if (pauseHandler == null || stayTimeChecker == null) {
            pauseHandler = new Handler();

            stayTimeChecker = new Runnable() {

                @Override
                public void run() {
                    // Finds this app's own process by package name. Only that entry decides the
                    // outcome, and the loop stops there.
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();

                    String packageName = getPackageName();

                    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                        if (appProcess.processName.equals(packageName)) {
                            if(appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                                // 当activity的该状态时表示app进入了后台
                                long stayTime = System.currentTimeMillis() - stayStartTime;
                                // Example: with stayStartTime at 5000 and the check running at
                                // 305000, a stay of 300000 ms is recorded.
                                Analytics.recordDuration(stayTime, "android.app.stay.time", null);
                                Analytics.endEvent("_android.app.stay.time");
                                isAppInForeground = false;
                                onAppBackground();
                            }
                            break;
                        }
                    }
                }

            };
        }

        // Removing first keeps only the latest check queued. The one-second delay lets the next
        // screen of the app come forward, so moving between screens keeps the process foreground
        // and the check then does nothing.
        pauseHandler.removeCallbacks(stayTimeChecker);
        pauseHandler.postDelayed(stayTimeChecker, 1000L);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        MainApplication.setCurrentActivity(this);

        // True on the first resume, when the start time is still zero, or after the pause check
        // marked the app as backgrounded. A resume that only follows another screen of the app
        // skips it.
        if (!isAppInForeground || stayStartTime == 0L) {
            Analytics.startSession(getActivityContext());

            // 进入当前的app时上报app进入事件
            Analytics.startEvent("_android.app.stay.time", true);
            stayStartTime = System.currentTimeMillis();
            isAppInForeground = true;
        }
        ChatService.getInstance().wakeupService();
    }

}
