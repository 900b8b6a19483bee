/*
 * Holds the latest notice from the GetJingXuanNotify request in a singleton, and callers read it
 * through getNotice. loadNotice lets only one request run at a time. A call made while one is
 * pending is dropped, not queued. On a response with code 1 it stores the notice and posts a
 * ClearMarker event on the default EventBus.
 */
package com.peltemex.travel.dynamic;

import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.constants.ResultHolders;
import com.peltemex.travel.model.UnpaidOrderNotifyModel;
import com.peltemex.travel.utils.async.TravelHttpTask;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 通知消息管理器
 */
public class JingXuanNotifyManager {

    private static JingXuanNotifyManager instance;

    private UnpaidOrderNotifyModel.Notice notice;

    /**
     * True while a request is outstanding. Only the finish and cancel callbacks set it back to
     * false.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);

    private JingXuanNotifyManager() {
    }

    public synchronized static JingXuanNotifyManager getInstance() {
        if (instance == null) {
            instance = new JingXuanNotifyManager();
        }

        return instance;
    }

    public UnpaidOrderNotifyModel.Notice getNotice() {
        return notice;
    }

    public void loadNotice() {
        // compareAndSet checks and claims the flag in one atomic step, so two callers can't both
        // start a request.
        if (loading.compareAndSet(false, true)) {

            TravelHttpTask task = TravelHttpTask.createInstance(MainApplication.getCurrentActivity(), "GetJingXuanNotify", false);
            task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<UnpaidOrderNotifyModel>() {
                @Override
                public void onFinished(UnpaidOrderNotifyModel unpaidOrderNotifyModel) {
                    // A null response or a code other than 1 keeps the previous notice and posts
                    // nothing. The loading flag is still cleared below.
                    if (unpaidOrderNotifyModel != null && unpaidOrderNotifyModel.getCode() == 1) {
                        notice = unpaidOrderNotifyModel.notice;
                        EventBus.getDefault().post(new ResultHolders.ClearMarker());
                    }

                    loading.set(false);
                }
            });
            task.setOnCancleListener(new HttpCallbacks.CancelCallback() {
                @Override
                public void onCancel() {
                    loading.set(false);
                }
            });

            task.execute(UnpaidOrderNotifyModel.class);
        }
    }
}
