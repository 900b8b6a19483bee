/*
 * Groups what a city's activity list needs: the query date and tag used, a merge flag, a tag list,
 * a GuessLikeListActivityModel and the main activity list. The three sub-models are independent
 * references, each set separately. None is created here, so each stays null until its setter is
 * called.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.ActivityListModel;

public class CityActivityListModel extends BaseModel {

    private String queryDate;
    private String queryTag;

    /**
     * Defaults to false; nothing in this class reads it.
     */
    private boolean needMerge;

    private TagListModel mTagList;
    private GuessLikeListActivityModel mGuessLikeListActivityModel;
    private ActivityListModel mActivityListModel;

    public String getQueryDate() {
        return queryDate;
    }

    public String getQueryTag() {
        return queryTag;
    }

    /**
     * Accessors for the m-prefixed fields keep the prefix in their names, as in
     * getmActivityListModel and setmActivityListModel.
     */
    public ActivityListModel getmActivityListModel() {
        return mActivityListModel;
    }

    public GuessLikeListActivityModel getmGuessLikeListActivityModel() {
        return mGuessLikeListActivityModel;
    }

    public TagListModel getmTagList() {
        return mTagList;
    }

    public boolean isNeedMerge() {
        return needMerge;
    }

    public void setNeedMerge(boolean needMerge) {
        this.needMerge = needMerge;
    }

    public void setQueryDate(String queryDate) {
        this.queryDate = queryDate;
    }

    public void setQueryTag(String queryTag) {
        this.queryTag = queryTag;
    }

    public void setmActivityListModel(ActivityListModel mActivityListModel) {
        this.mActivityListModel = mActivityListModel;
    }

    public void setmGuessLikeListActivityModel(GuessLikeListActivityModel mGuessLikeListActivityModel) {
        this.mGuessLikeListActivityModel = mGuessLikeListActivityModel;
    }

    public void setmTagList(TagListModel mTagList) {
        this.mTagList = mTagList;
    }
}
