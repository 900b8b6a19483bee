/*
 * Holds activity detail data: the main activity plus a list of groups, each with a date, a date
 * description and the goods for that date. The nested GroupModel is static and holds no link back
 * to the outer object, so groups can be built and reused on their own.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.ActivityModel;
import com.peltemex.travel.model.BaseModel;

import java.util.ArrayList;

/**
 * 活动详情
 */
public class HttpResponseData_3103 extends BaseModel {

    private ActivityModel activityModel;
    private ArrayList<GroupModel> groupList;

    public ActivityModel getActivityModel() {
        return activityModel;
    }

    public ArrayList<GroupModel> getGroupList() {
        return groupList;
    }

    public void setActivityModel(ActivityModel activityModel) {
        this.activityModel = activityModel;
    }

    public void setGroupList(ArrayList<GroupModel> groupList) {
        this.groupList = groupList;
    }

    public static class GroupModel extends BaseModel {
        private String date;
        private String dateDesc;
        /**
         * Goods for this group's date, as ActivityModel entries of the same type as the outer
         * activityModel.
         */
        private ArrayList<ActivityModel> goodsList;

        public String getDate() {
            return date;
        }

        public String getDateDesc() {
            return dateDesc;
        }

        public ArrayList<ActivityModel> getGoodsList() {
            return goodsList;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setDateDesc(String dateDesc) {
            this.dateDesc = dateDesc;
        }

        public void setGoodsList(ArrayList<ActivityModel> goodsList) {
            this.goodsList = goodsList;
        }
    }
}
