/*
 * Wraps a background HTTP task with a full-screen loading dialog that is built once, at
 * construction, on the UI thread. The constructor inflates the layout and creates the dialog only
 * when it is called on the main thread with visible true and an Activity context. Otherwise every
 * UI field stays null and the task runs with no indicator. onPreExecute shows the dialog and
 * starts two animations, and onPostExecute and onCancelled stop them and dismiss it. A main-looper
 * Handler carries text changes from setWaitDesc to the label, so the description can be changed
 * from any thread while the task runs.
 */
package com.peltemex.travel.utils.async;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;

/**
 * 异步任务组件
 */
public abstract class LoadingDialogTask<Params, Progress, Result> extends HttpCallbacks<Params, Progress, Result> {

    private static final int WHAT_SET_LOADING_TITLE = 1;
    private static final int WHAT_SHOW_DIALOG = 2;
    private static final int WHAT_DISMISS_DIALOG = 3;

    private static final String TAG = "AsyncTaskLoadingDialog";

    private Dialog waitDialog;
    private View outerProgress;
    private View innerProgress;
    private TextView waitDescText;
    protected Context _context;
    /**
     * Gates showing the dialog in onPreExecute. The constructor sets it true only when it built
     * the UI, and setEnableWaitIndicator can change it later.
     */
    private boolean enableWaitDesc;
    /**
     * Created on the main thread in the constructor, so its messages are handled there. It is null
     * when the UI was not built, and every sender checks for that.
     */
    private Handler uiHandler;
    /**
     * Read when a WHAT_SET_LOADING_TITLE message is handled, not when the message is sent.
     */
    protected String _waitDesc;

    public LoadingDialogTask(Context context) {
        this(context, "");
    }

    public LoadingDialogTask(Context context, String waitDesc) {
        this(context, waitDesc, true, true);
    }

    public LoadingDialogTask(Context context, boolean visible){
        this(context, "", true, visible);
    }

    /**
     * cancelable only controls whether the close button is visible; the dialog itself is always
     * made non-cancelable below.
     */
    public LoadingDialogTask(Context context, String waitDesc, boolean cancelable, boolean visible) {

        // executed is only on ui thread and enable theWait View
        if (Looper.getMainLooper() == Looper.myLooper() && visible) {
            // A null or non-Activity context also leaves the task without UI, and _waitDesc then
            // stays null even if waitDesc was given.
            if (context == null || !Activity.class.isInstance(context)) {
                return;
            }
            this._context = context;
            this.enableWaitDesc = visible;
            this._waitDesc = waitDesc;

            // An empty or null description falls back to the app's loading string.
            if (TextUtils.isEmpty(waitDesc)) {
                this._waitDesc = context.getString(R.string.loading);
            }
            uiHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Each title message reads _waitDesc at handling time, so if two setWaitDesc
                    // calls queue messages before either runs, both display the second string.
                    // WHAT_SHOW_DIALOG is accepted but changes nothing.
                    switch (msg.what) {
                        case WHAT_SET_LOADING_TITLE:
                            if (waitDescText != null) {
                                waitDescText.setVisibility(View.VISIBLE);
                                waitDescText.setText(LoadingDialogTask.this._waitDesc);
                            }
                            break;
                        case WHAT_SHOW_DIALOG:
                            break;
                    }
                    return false;
                }
            });
            View viewRoot = LayoutInflater.from(context).inflate(R.layout.loading_container, null);
            waitDescText = (TextView) viewRoot.findViewById(R.id.text);
            innerProgress = viewRoot.findViewById(R.id.inner_progress);
            outerProgress = viewRoot.findViewById(R.id.outer_progress);
            final Dialog dialog = new Dialog(context, R.style.dialog_no_border_transparent_background);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(viewRoot);
            dialog.setCancelable(false);
            // Stretches the dialog window to the full width and height of the default display.
            if (context instanceof Activity) {
                Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
                dialog.getWindow().getAttributes().width = display.getWidth();
                dialog.getWindow().getAttributes().height = display.getHeight();
            }
            // Pressing close stops the animations, dismisses the dialog and requests cancellation;
            // cancel(true) is skipped if the task is already cancelled.
            View btnClose = viewRoot.findViewById(R.id.close);
            btnClose.setVisibility(cancelable ? View.VISIBLE : View.INVISIBLE);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearAnim();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (!isCancelled()) {
                        cancel(true);
                    }
                }
            });

            if (!TextUtils.isEmpty(this._waitDesc)) {
                waitDescText.setText(this._waitDesc);
            }
            waitDialog = dialog;
        }
    }

    /**
     * The null checks let this run on tasks that never built their UI.
     */
    private void clearAnim(){
        Log.d(TAG, "clearAnim: ");
        if (innerProgress != null) {
            innerProgress.clearAnimation();
        }
        if (outerProgress != null) {
            outerProgress.clearAnimation();
        }
    }

    /**
     * Loads fresh animation instances on each call and gives each a linear interpolator, so the
     * animations run at a constant rate.
     */
    private void startAnim(){
        if (innerProgress != null) {
            Animation innerAnim = AnimationUtils.loadAnimation(_context, R.anim.loading_inner_progress);
            innerAnim.setInterpolator(new LinearInterpolator());
            innerProgress.startAnimation(innerAnim);
        }
        if (outerProgress != null) {
            Animation outAnim = AnimationUtils.loadAnimation(_context, R.anim.loading_outer_progress);
            outAnim.setInterpolator(new LinearInterpolator());
            outerProgress.startAnimation(outAnim);
        }
    }

    /**
     * The base has no work of its own; subclasses that call it first get null.
     */
    @Override
    protected Result doInBackground(Params... params) {
        return null;
    }

    @Override
    protected void onCancelled() {
        Log.d(TAG, "onCancelled: ");
        // enableWaitDesc can be turned off after construction through setEnableWaitIndicator, so
        // a dialog that is already shown is still dismissed here.
        if (enableWaitDesc || waitDialog != null) {
            clearAnim();
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
        }
        // Drops queued title updates so the label is not touched after cancellation.
        if (uiHandler != null) {
            uiHandler.removeMessages(WHAT_SET_LOADING_TITLE);
        }
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Result result) {
        if (enableWaitDesc || waitDialog != null) {
            clearAnim();
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
        }
        super.onPostExecute(result);
        Log.d(TAG, "onPostExecute: ");
    }

    @Override
    protected void onPreExecute() {
        if (enableWaitDesc) {
            // Shows the dialog only if it exists, is not already up, and its Activity is not
            // finishing, because a finishing Activity's window can no longer host a new dialog.
            if (waitDialog != null && !waitDialog.isShowing() && _context != null && Activity.class.isInstance(_context) && !((Activity) _context).isFinishing()) {
                waitDialog.show();
                startAnim();
            }
        }
        super.onPreExecute();
    }

    /**
     * Skips execute when cancellation was already requested, so a task cancelled before it started
     * never runs.
     */
    public void safeExecute(Params... params) {
        if (!isCancelled()) {
            execute(params);
        }
    }

    /**
     * Affects only later onPreExecute calls. It does not build UI that the constructor skipped.
     */
    public void setEnableWaitIndicator(boolean enbaleWaitIndicator) {
        this.enableWaitDesc = enbaleWaitIndicator;
    }

    /**
     * Resolves the string through the application instance, so it works even when the task has no
     * UI. The label changes later, on the main thread.
     */
    public void setWaitDesc(int resId){
        this._waitDesc = MainApplication.getInstance().getString(resId);
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(WHAT_SET_LOADING_TITLE);
        }
    }
    public void setWaitDesc(String waitDesc) {
        this._waitDesc = waitDesc;
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(WHAT_SET_LOADING_TITLE);
        }
    }
}
