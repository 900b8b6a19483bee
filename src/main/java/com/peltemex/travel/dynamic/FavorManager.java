/*
 * Keeps the last loaded favourites list in a process-wide singleton and reports changes to it on
 * the default EventBus. loadFavorList fetches the list with the QueryMyFavourActivities request.
 * When the response passes DialogUtils.handleResponse, it stores the list and posts a
 * FavorListHolder. removeFavor then edits that cached copy in place and posts where the removed
 * entry sat. Until a load has succeeded the cache is null, so a removal before then posts nothing.
 */
package com.peltemex.travel.dynamic;

import android.content.Context;
import android.text.TextUtils;

import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.travel.constants.ResultHolders;
import com.peltemex.travel.model.FavorListModel;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.async.TravelHttpTask;

import org.greenrobot.eventbus.EventBus;

import java.util.Iterator;

/**
 * 收藏管理器
 */
public class FavorManager {

    private static FavorManager instance;

    /**
     * Replaced by each successful load. It is null until the first one, and while it is null
     * removeFavorActivity returns null.
     */
    private FavorListModel favorListModel;

    private FavorManager() {
    }

    public synchronized static FavorManager getInstance() {
        if (instance == null) {
            instance = new FavorManager();
        }

        return instance;
    }

    /**
     * Walks the groups in order and removes the first activity whose id equals favorId. It returns
     * a holder made of that group's id and the item's former position, so removing the third item
     * of group "g" gives ("g", 2). It returns null when nothing is cached, the id is empty or no
     * item matches.
     */
    private ResultHolders.TextCountHolder removeFavorActivity(String favorId) {
        if (favorListModel != null && !TextUtils.isEmpty(favorId)) {
            for (FavorListModel.FavorGroup favorGroup : favorListModel.favorGroups) {
                int index = 0;
                Iterator<FavorListModel.FavorActivity> iterator = favorGroup.activityList.iterator();
                while (iterator.hasNext()) {
                    FavorListModel.FavorActivity item = iterator.next();
                    if (favorId.equals(item.id)) {
                        // Removes through the iterator and returns at once, so one call removes at
                        // most one entry.
                        iterator.remove();
                        return new ResultHolders.TextCountHolder(favorGroup.id, index);
                    }
                    index++;
                }
            }
        }

        return null;
    }

    public void loadFavorList(final Context context) {
        TravelHttpTask task = TravelHttpTask.createInstance(context, "QueryMyFavourActivities", true);

        task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<FavorListModel>() {
            @Override
            public void onFinished(FavorListModel data) {
                // Only a response accepted by handleResponse replaces the cache, so a failed load
                // keeps the previous list.
                if (DialogUtils.handleResponse(context, data)) {
                    favorListModel = data;
                    EventBus.getDefault().post(new ResultHolders.FavorListHolder(favorListModel));
                }
            }
        });

        task.execute(FavorListModel.class);
    }

    /**
     * Changes only the local cache; no request goes to the server here.
     */
    public void removeFavor(String activityId) {
        ResultHolders.TextCountHolder textCountHolder = removeFavorActivity(activityId);

        if (textCountHolder != null) {
            EventBus.getDefault().post(textCountHolder);
        }
    }

}
