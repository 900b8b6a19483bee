package com.peltemex.core.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

/**
 * 异步任务基类，保存结果并分发回调
 */
public abstract class HttpCallbacks<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected Result _result;
    protected OnFinishedListener<Result> mOnFinishedListener;
    protected BackgroundFinishListener<Result> mOnFinishedBackgroundListener;
    protected CancelCallback mOnCancelListener;

    public void setOnFinishedListener(OnFinishedListener<Result> listener) {
        mOnFinishedListener = listener;
    }

    public void setOnFinishedBackgroundListener(BackgroundFinishListener<Result> listener) {
        mOnFinishedBackgroundListener = listener;
    }

    public void setOnCancleListener(CancelCallback listener) {
        mOnCancelListener = listener;
    }

    /**
     * onPostExecute does not call the finished listener: subclasses call this themselves once the
     * result may be handed out. Off the main thread the call is posted to it.
     */
    public void executeFinished() {
        if (mOnFinishedListener == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mOnFinishedListener.onFinished(_result);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mOnFinishedListener.onFinished(_result);
                }
            });
        }
    }

    /**
     * Called from doInBackground with the result, on the worker thread.
     */
    public void executeFinishedBackground(Result result) {
        if (mOnFinishedBackgroundListener != null) {
            mOnFinishedBackgroundListener.onBackgroundFinished(result);
        }
    }

    @Override
    protected void onCancelled() {
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel();
        }
    }

    public interface OnFinishedListener<T> {
        void onFinished(T result);
    }

    public interface BackgroundFinishListener<T> {
        void onBackgroundFinished(T result);
    }

    public interface CancelCallback {
        void onCancel();
    }
}
