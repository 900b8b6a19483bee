package com.peltemex.travel.discovery.data;

import android.content.Context;
import android.os.Bundle;

import com.peltemex.core.task.HttpCallbacks.OnFinishedListener;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.discovery.activity.ActivitySearchResultActivity;
import com.peltemex.travel.model.ActivityListModel;
import com.peltemex.travel.utils.async.TravelHttpTask;

/**
 * Loads the activity list of a city ("FetchActivitiesByLocation") and keeps the last good result.
 * Each finished load is reported to ActivitySearchResultActivity by message MSG_LIST_LOADED, with
 * EXTRA_SUCCESS telling whether getListModel() now holds the new list.
 */
public class ActivityListLoader {
    public static final int MSG_LIST_LOADED = 3138;

    public static final String EXTRA_SUCCESS = "extra_success";

    private static ActivityListLoader instance;

    private final Context context;

    private ActivityListModel listModel;

    private long lastLoadTime;

    private ActivityListLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ActivityListLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityListLoader(context);
        }
        return instance;
    }

    public void load(String cityId) {
        TravelHttpTask<ActivityListModel> task = TravelHttpTask.createInstance(context, "FetchActivitiesByLocation", false);
        task.putParameter("cityid", cityId);
        task.setOnFinishedListener(new OnFinishedListener<ActivityListModel>() {
            @Override
            public void onFinished(ActivityListModel result) {
                boolean success = result != null && result.getCode() == 1;
                if (success) {
                    listModel = result;
                    lastLoadTime = System.currentTimeMillis();
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean(EXTRA_SUCCESS, success);
                MainApplication.sendMessageTo(ActivitySearchResultActivity.class.getName(), MSG_LIST_LOADED, bundle);
            }
        });
        task.execute(ActivityListModel.class);
    }

    public ActivityListModel getListModel() {
        return listModel;
    }

    public long getLastLoadTime() {
        return lastLoadTime;
    }
}
