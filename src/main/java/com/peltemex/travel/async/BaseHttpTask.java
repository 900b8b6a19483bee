/*
 * Holds two callback types kept for older callers. OnFinishedListener is an
 * HttpCallbacks.OnFinishedListener and adds nothing to it.
 */
package com.peltemex.travel.async;

import com.peltemex.core.task.HttpCallbacks;

/**
 * 描述：旧版网络任务的回调类型
 */
public class BaseHttpTask {

    public interface OnFinishedListener<T> extends HttpCallbacks.OnFinishedListener<T> {
    }

    public interface OnErrorListener {
    }
}
