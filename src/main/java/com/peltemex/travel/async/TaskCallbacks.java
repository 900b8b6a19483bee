/*
 * Each interface only renames an HttpCallbacks type. An implementation of any one of them is
 * therefore accepted wherever the matching HttpCallbacks type is expected.
 */
package com.peltemex.travel.async;

import com.peltemex.core.task.HttpCallbacks;

/**
 * 描述：旧版任务回调，与HttpCallbacks的回调同一类型，可直接交给utils.async.TravelHttpTask
 */
public class TaskCallbacks {

    public interface OnFinishedListener<T> extends HttpCallbacks.OnFinishedListener<T> {
    }

    public interface OnBackgroundFinishedListener<T> extends HttpCallbacks.BackgroundFinishListener<T> {
    }

    public interface OnTaskCancelListener extends HttpCallbacks.CancelCallback {
    }
}
