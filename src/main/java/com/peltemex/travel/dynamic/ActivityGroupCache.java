/*
 * Keeps fetched activity groups in memory, keyed by city, group and tag, and reports results
 * through EventBus posts rather than return values. refreshGroup fetches a group, caches it with a
 * refresh timestamp and posts an ActivityGroupFlagHolder, with a null model on failure.
 * requestGroup also sends a reserve field and posts an ActivityGroupHolder without touching the
 * cache. updateWish edits the wish field of cached activities in place and posts their positions
 * per group. All of these share one lazily created singleton and its map.
 */
package com.peltemex.travel.dynamic;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.constants.ResultHolders;
import com.peltemex.travel.model.ActivityGroupModel;
import com.peltemex.travel.model.ActivityModel;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.async.TravelHttpTask;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ActivityGroupCache {

    private static ActivityGroupCache instance;

    /**
     * Filled only by refreshGroup's success path. A key is replaced on each refresh, never
     * removed.
     */
    private Map<String, ActivityGroupModel> groupMap;

    /**
     * Both request listeners clear this on finish or cancel.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);

    private ActivityGroupCache() {
        if (groupMap == null) {
            groupMap = new HashMap<String, ActivityGroupModel>();
        }
    }

    public synchronized static ActivityGroupCache getInstance() {
        if (instance == null) {
            instance = new ActivityGroupCache();
        }

        return instance;
    }

    private String buildCacheKey(String cityId, String groupId, String tagId) {
        // For example, ("10", "3", null) gives "10_3_null", since concatenating null yields
        // "null". updateWish depends on this three-part underscore form.
        String key = cityId + "_" + groupId + "_" + tagId;
        return key;
    }

    public ActivityGroupModel getGroupModel(String cityId, String groupId, String tagId) {
        String cacheKey = buildCacheKey(cityId, groupId, tagId);
        // Returns null until refreshGroup has succeeded for these exact three values.
        return groupMap.get(cacheKey);
    }

    public void requestGroup(final Context context, final String reserveField, final String cityId, final String groupId, final String tagId) {
        // With an empty city or group id, no request is made and no event is posted.
        if (TextUtils.isEmpty(cityId) || TextUtils.isEmpty(groupId)) {
            return;
        }

        // The task is tied to the activity MainApplication currently tracks; the context argument
        // only goes to handleResponse.
        TravelHttpTask task = TravelHttpTask.createInstance(MainApplication.getCurrentActivity(), "ActivityHomePage", false);
        task.putParameter("cityid", cityId);
        task.putParameter("groupid", groupId);
        task.putParameter("reservefield", reserveField);
        // tabid is sent only when a tag is given, and the holder's boolean records the same thing.
        if (!TextUtils.isEmpty(tagId)) {
            task.putParameter("tabid", tagId);
        }

        task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<ActivityGroupModel>() {
            @Override
            public void onFinished(ActivityGroupModel aghm) {
                // An event is posted only when handleResponse accepts the response, so on failure
                // subscribers hear nothing.
                if (DialogUtils.handleResponse(context, aghm)) {
                    EventBus.getDefault().post(new ResultHolders.ActivityGroupHolder(groupId, aghm, !TextUtils.isEmpty(tagId)));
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

        task.execute(ActivityGroupModel.class);
    }

    public void refreshGroup(final Context context, final String cityId, final String groupId, final String tagId, boolean isActive) {
        if (TextUtils.isEmpty(cityId) || TextUtils.isEmpty(groupId)) {
            return;
        }

        TravelHttpTask task = TravelHttpTask.createInstance(MainApplication.getCurrentActivity(), "ActivityHomePage", isActive);
        task.putParameter("cityid", cityId);
        task.putParameter("groupid", groupId);
        if (!TextUtils.isEmpty(tagId)) {
            task.putParameter("tabid", tagId);
        }

        task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<ActivityGroupModel>() {
            @Override
            public void onFinished(ActivityGroupModel aghm) {
                if (DialogUtils.handleResponse(context, aghm)) {
                    // Wall-clock milliseconds, so this can be compared with
                    // System.currentTimeMillis to judge staleness.
                    aghm.lastRefreshTime = System.currentTimeMillis();

                    // Built from the same arguments, so getGroupModel with these values now
                    // returns this model.
                    String cacheKey = buildCacheKey(cityId, groupId, tagId);
                    groupMap.put(cacheKey, aghm);

                    EventBus.getDefault().post(new ResultHolders.ActivityGroupFlagHolder(groupId, aghm, !TextUtils.isEmpty(tagId)));
                } else {
                    // Failure still posts, with a null model, so
                    // ActivityListFragment.onRefreshFinish can end its refresh state.
                    EventBus.getDefault().post(new ResultHolders.ActivityGroupFlagHolder(groupId, null, !TextUtils.isEmpty(tagId)));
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

        task.execute(ActivityGroupModel.class);
    }

    public void updateWish(String serverid, String tablabel, String wish) {
        if (groupMap == null) {
            return;
        }

        ActivityModel am;
        // Maps each cached group id to the position of the updated activity in its list
        ArrayMap<String, Integer> positionMap = new ArrayMap<String, Integer>();
        // Every cached group is scanned, because one activity can appear in several groups or
        // tags.
        for (Map.Entry<String, ActivityGroupModel> activityGroupEntry : groupMap.entrySet()) {
            String key = activityGroupEntry.getKey();
            ActivityGroupModel value = activityGroupEntry.getValue();

            if (value == null) {
                continue;
            }

            List<ActivityModel> activityList = value.activityList;
            if (activityList == null || activityList.size() == 0) {
                continue;
            }

            for (int i = 0; i < activityList.size(); i++) {
                am = activityList.get(i);
                if (TextUtils.equals(am.getServerid(), serverid)) {
                    // The cached object is changed in place, so any list holding the same object
                    // sees the new wish.
                    am.wish = wish;
                    String[] keyArray = TextUtils.split(key, "_");
                    if (keyArray != null && keyArray.length == 3) {
                        // Index 1 is the group id. For example, key "10_3_5" with a match at index
                        // 2 records {"3": 2}. A later key with the same group id overwrites the
                        // position. A key that does not split into three parts still gets the wish
                        // updated but sends no position.
                        positionMap.put(keyArray[1], i);
                    }
                }
            }
        }

        // An event is posted only when at least one cached activity matched.
        if (positionMap.size() > 0) {
            EventBus.getDefault().post(new ResultHolders.ArrayMapHolder(positionMap));
        }
    }
}
