/*
 * Loads data for the user detail screen and sends each result to UserDetailActivity with
 * MainApplication.sendMessageTo. Each request has its own message code and Bundle key: 501 for the
 * profile, 505 for activities, 506 for the dynamic feed and 507 for reviews. loadUserDetail
 * fetches the profile and stamps lastUpdateTime. loadPage picks one of the three paged lists by
 * pageType and passes num on as reservefield. Each response is forwarded as it arrives, with no
 * code check here.
 */
package com.peltemex.travel.dynamic;

import android.os.Bundle;

import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.account.activity.UserDetailActivity;
import com.peltemex.travel.model.ActivityListModel;
import com.peltemex.travel.model.DynamicListModel;
import com.peltemex.travel.model.ReviewListModel;
import com.peltemex.travel.model.UserDetailModel;
import com.peltemex.travel.parser.ReviewListParser;
import com.peltemex.travel.utils.async.TravelHttpTask;

public class UserDetailManager {
    private static UserDetailManager instance;

    /**
     * Set only by the profile load, after its message is sent; page loads leave it alone. It is 0
     * until the first profile response.
     */
    private long lastUpdateTime;

    private UserDetailManager() {};

    public synchronized static UserDetailManager getInstance() {
        if (instance == null) {
            instance = new UserDetailManager();
        }

        return instance;
    }

    public void loadUserDetail(String userId) {
        // The task's context is whatever activity MainApplication reports as current when the call
        // is made, not one passed in by the caller.
        TravelHttpTask task = TravelHttpTask.createInstance(MainApplication.getCurrentActivity(), "PersonalInfoPageNew", false);
        task.putParameter("userid", userId);

        task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<UserDetailModel>() {
            @Override
            public void onFinished(UserDetailModel data) {
                Bundle bundle = new Bundle();
                // The receiver has to read the profile back under this exact key, so both sides
                // must change together.
                bundle.putSerializable("data3308", data);
                MainApplication.sendMessageTo(UserDetailActivity.class.getName(), 501, bundle);
                // Stamped for every response, since nothing here checks whether the request
                // succeeded.
                lastUpdateTime = System.currentTimeMillis();
            }
        });

        task.execute(UserDetailModel.class);
    }

    /**
     * num is sent as reservefield; the result goes out as message 505 under the key
     * activityListModel.
     */
    private void loadActivityInfo(String userId, String num) {
        TravelHttpTask task = TravelHttpTask.createInstance(MainApplication.getCurrentActivity(), "get_more_activity_personal_info_page", false);
        task.putParameter("userid", userId);
        task.putParameter("reservefield", num);

        task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<ActivityListModel>() {
            @Override
            public void onFinished(ActivityListModel data) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("activityListModel", data);
                MainApplication.sendMessageTo(UserDetailActivity.class.getName(), 505, bundle);
            }
        });

        task.execute(ActivityListModel.class);
    }

    /**
     * 获取动态列表
     */
    private void loadDynamicHomePage(String userId, String num) {
        // Same pattern as loadActivityInfo, but the result goes out as message 506 under
        // dynamicListModel.
        TravelHttpTask task = TravelHttpTask.createInstance(MainApplication.getCurrentActivity(), "DynamicHomePage", false);
        task.putParameter("userid", userId);
        task.putParameter("reservefield", num);

        task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<DynamicListModel>() {
            @Override
            public void onFinished(DynamicListModel dynamicModel) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("dynamicListModel", dynamicModel);
                MainApplication.sendMessageTo(UserDetailActivity.class.getName(), 506, bundle);
            }
        });

        task.execute(DynamicListModel.class);
    }

    private void loadReviews(String userId, String reserveField) {
        // Only this request in the class supplies a ReviewListParser, and it is the only one here
        // that calls execute() without a model class.
        TravelHttpTask task = TravelHttpTask.createInstance(MainApplication.getCurrentActivity(), "get_review", new ReviewListParser(), false);
        task.putParameter("userid", userId);
        task.putParameter("reservefield", reserveField);

        task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<ReviewListModel>() {
            @Override
            public void onFinished(ReviewListModel reviewListModel) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("reviewListModel", reviewListModel);
                MainApplication.sendMessageTo(UserDetailActivity.class.getName(), 507, bundle);
            }
        });

        task.execute();
    }

    /**
     * pageType 0 loads the dynamic feed, 1 the activity list and 2 the reviews; any other value
     * sends no request and no message. For example, loadPage(2, uid, num) sends get_review with
     * reservefield num and later delivers message 507.
     */
    public void loadPage(int pageType, String userId, String num) {
        switch (pageType) {
            case 0:
                loadDynamicHomePage(userId, num);
                break;
            case 1:
                loadActivityInfo(userId, num);
                break;
            case 2:
                loadReviews(userId, num);
                break;
            default:
                break;
        }
    }

    /**
     * Milliseconds of the last profile response, or 0 if none has arrived yet.
     */
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }
}
