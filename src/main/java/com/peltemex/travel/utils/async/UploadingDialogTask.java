/*
 * Runs a background HTTP task behind a full-screen progress dialog that shows a title, a
 * description and an animated image, and that can later switch to a two-button prompt. The
 * constructor builds the dialog on the main thread. The setters store their values and notify a
 * main-thread Handler, which copies the values into the views, so the setters can be called from
 * the worker. onPreExecute shows the dialog, and its show listener starts the outer image
 * animation. The dialog stays up after the work finishes until dismissDialog or onCancelled closes
 * it, and any dismissal stops the animation and cancels the task.
 */
package com.peltemex.travel.utils.async;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.travel.R;

/**
 * 可用于上传信息情况
 */
public class UploadingDialogTask<Result> extends HttpCallbacks<Void, Void, Result> {

    private ImageView outerProgress;
    private ImageView innerProgress;
    private TextView progressText;
    private TextView descText;
    private View buttonsLayout;
    private View divider;
    private TextView leftButton;
    private TextView rightButton;
    private Dialog dialog;
    protected Context context;
    /**
     * Null when the constructor ran off the main thread or with a null context; every setter
     * checks it before posting.
     */
    private Handler handler;
    /**
     * desc and title are read when message 1 is handled, so each message shows the latest pair.
     */
    private String desc;
    private String title;
    /**
     * Drawable ids, 0 until setProgressImages is called.
     */
    private int innerImageRes;
    private int outerImageRes;

    public UploadingDialogTask(Context context) {
        // Any non-null Context builds the UI here, but onPreExecute shows the dialog only for an
        // Activity that is not finishing.
        if(Looper.getMainLooper() == Looper.myLooper() && context!=null){
            this.context = context;
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Message 1 refreshes both title and description, so setTitle and setDesc
                    // share it. Message 2 applies the image pair.
                    if(1 == msg.what){
                        progressText.setText(title);
                        descText.setText(desc);
                    }else if(2 == msg.what){
                        outerProgress.setImageResource(outerImageRes);
                        innerProgress.setImageResource(innerImageRes);
                    }
                    return false;
                }
            });
            View viewRoot = LayoutInflater.from(context).inflate(R.layout.dialog_uploading, null, false);
            progressText = (TextView) viewRoot.findViewById(R.id.txt_progress);
            descText = (TextView) viewRoot.findViewById(R.id.txt_desc);
            innerProgress = (ImageView) viewRoot.findViewById(R.id.inner_progress);
            outerProgress = (ImageView) viewRoot.findViewById(R.id.outer_progress);

            divider = viewRoot.findViewById(R.id.divider);
            buttonsLayout = viewRoot.findViewById(R.id.ll_buttons);
            leftButton = (TextView) viewRoot.findViewById(R.id.btn_left);
            rightButton = (TextView) viewRoot.findViewById(R.id.btn_right);

            final Dialog dialog = new Dialog(context, R.style.dialog_no_border_transparent_background);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(viewRoot);
            dialog.setCancelable(true);
            // Fires on every dismissal, including those from dismissDialog and onCancelled.
            // Closing the dialog therefore also requests cancellation unless the task is already
            // cancelled.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if(outerProgress!=null){
                        outerProgress.clearAnimation();
                    }
                    if (!isCancelled()) {
                        cancel(true);
                    }
                }
            });
            // Consumes the back key so the user cannot close the dialog with it; other keys pass
            // through.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
            // Only the outer image is animated, and the animation restarts each time the dialog
            // appears.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Animation outAnim = AnimationUtils.loadAnimation(UploadingDialogTask.this.context, R.anim.loading_inner_progress);
                    outAnim.setInterpolator(new LinearInterpolator());
                    outerProgress.startAnimation(outAnim);
                }
            });
            if (context instanceof Activity) {
                Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
                dialog.getWindow().getAttributes().width = display.getWidth();
                dialog.getWindow().getAttributes().height = display.getHeight();
            }
            this.dialog = dialog;
        }
    }

    @Override
    protected Result doInBackground(Void... params) {
        return runInBackground(params);
    }

    /**
     * Hook for subclasses. The default passes the inherited _result through
     * executeFinishedBackground and returns it.
     */
    protected Result runInBackground(Void... params) {
        executeFinishedBackground(_result);
        return _result;
    }

    /**
     * Skipped while the Activity is finishing. A dismissal here triggers the dismiss listener and
     * so cancels a task that is still running.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing() && context!=null && Activity.class.isInstance(context) && !((Activity)context).isFinishing()) {
            dialog.dismiss();
        }
    }

    /**
     * Takes the inner image first and the outer second; both are applied on the main thread.
     */
    public void setProgressImages(int innerRes, int outerRes){
        outerImageRes = outerRes;
        innerImageRes = innerRes;

        if(handler!=null){
            handler.sendEmptyMessage(2);
        }
    }

    public void setTitle(String title){
        this.title = title;
        if(handler!=null){
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Hides the progress title and reveals the divider and buttons. It is posted as a Runnable so
     * the views are touched on the main thread.
     */
    public void showButtons(final String leftText, final View.OnClickListener leftClick, final String rightText, final View.OnClickListener rightClick){
        // Like the other setters, this does nothing when the constructor skipped building the UI.
        if(handler==null){
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                divider.setVisibility(View.VISIBLE);
                buttonsLayout.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.GONE);
                leftButton.setText(leftText);
                leftButton.setOnClickListener(leftClick);
                rightButton.setText(rightText);
                rightButton.setOnClickListener(rightClick);
            }
        });
    }

    public void setDesc(String desc){
        this.desc = desc;
        if(handler!=null){
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * By the time the dismiss listener runs here, isCancelled() is already true, so it does not
     * cancel again. Queued text updates are dropped.
     */
    @Override
    protected void onCancelled() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (handler != null) {
            handler.removeMessages(1);
        }
        super.onCancelled();
    }

    /**
     * Stops only the animation and leaves the dialog open. cancel(true) then marks the task
     * cancelled, so a later dismissal will not call cancel again.
     */
    @Override
    protected void onPostExecute(Result result) {
        if(outerProgress!=null){
            outerProgress.clearAnimation();
        }
        if (!isCancelled()) {
            cancel(true);
        }
        super.onPostExecute(result);
        executeFinished();
    }

    @Override
    protected void onPreExecute() {
        // Uses the same guard as dismissDialog: a built dialog that is not already showing, and an
        // Activity context that is not finishing.
        if (dialog != null && !dialog.isShowing() && context!=null && Activity.class.isInstance(context) && !((Activity)context).isFinishing()) {
            dialog.show();
        }
        super.onPreExecute();
    }

}
