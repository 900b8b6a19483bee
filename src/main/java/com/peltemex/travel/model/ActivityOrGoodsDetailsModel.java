/*
 * Wraps a detail response parsed by XStream: the activity or goods item itself, recommended
 * activities, goods grouped by date, and share data whose channel list comes from getShareList.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;

public class ActivityOrGoodsDetailsModel extends BaseModel {

    @XStreamAlias("recommendedlist")
    public ArrayList<ActivityModel> recommendActivities;

    @XStreamAlias("activity")
    public ActivityModel activityModel;
    
    @XStreamAlias("goodsdatelist")
    public ArrayList<GroupModel> groupList;

    public ShareListModel share;

    /**
     * The share channels of the detail, without the text channel when ishide is true; null when the
     * response has no share element.
     */
    public ArrayList<ShareModel> getShareList(boolean ishide) {
        // Leaves the ishide filtering to ShareListModel.getShareModelList, so the rule lives
        // there.
        return share == null ? null : share.getShareModelList(ishide);
    }
    

    public ArrayList<ActivityModel> getRecommendActivities() {
        return recommendActivities;
    }

    /**
     * Stores the given list reference itself, so later changes the caller makes to that list show
     * here.
     */
    public void setRecommendActivities(ArrayList<ActivityModel> recommendActivities) {
        this.recommendActivities = recommendActivities;
    }
    
    /**
     * One date bucket from a goodsdatelist element: time maps to date, day maps to dateDesc, and
     * goodsList holds the goods for that date.
     */
    @XStreamAlias("goodsdate")
    public static class GroupModel extends BaseModel {
        
        @XStreamAlias("time")
        private String date;
        
        @XStreamAlias("day")
        private String dateDesc;
        
        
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
