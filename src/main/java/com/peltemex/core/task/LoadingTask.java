package com.peltemex.core.task;

import android.content.Context;

import com.peltemex.travel.utils.async.LoadingDialogTask;

/**
 * 带加载框的后台任务，任务内容由BackgroundWork提供
 */
public class LoadingTask<T> extends LoadingDialogTask<Void, Void, T> {

    private BackgroundWork<T> mBackgroundWork;

    public LoadingTask(Context context, String waitDesc) {
        super(context, waitDesc);
    }

    public LoadingTask(Context context, boolean showDialog) {
        super(context, showDialog);
    }

    public void setBackgroundWork(BackgroundWork<T> work) {
        mBackgroundWork = work;
    }

    @Override
    protected T doInBackground(Void... params) {
        if (mBackgroundWork != null) {
            _result = mBackgroundWork.doInBackground(params);
        }
        executeFinishedBackground(_result);
        return _result;
    }

    @Override
    protected void onPostExecute(T result) {
        super.onPostExecute(result);
        executeFinished();
    }

    public interface BackgroundWork<T> {
        T doInBackground(Void... params);
    }
}
