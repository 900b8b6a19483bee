/*
 * Describes a group of activities together with its hosts, one ad and some page text. The
 * accessors store and return exactly the references they are given, so any list passed in stays
 * shared with the caller. Hosts are kept as instances of the nested HostModel and activities as
 * ActivityModel entries. Nothing here is computed, and lastRefreshTime is only a stored number
 * that starts at zero until it is set.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;

import java.util.List;

/**
 * 活动组信息
 */
public class ActivityGroupModel extends BaseModel {

    private List<HostModel> hosts;
    private String groupId;
    private String title;
    private String pageTitle;
    private String reservefield;
    /**
     * Kept as a String, so callers must compare it with equals rather than read it as a boolean.
     */
    private String finished;
    /**
     * Each entry is a full ActivityModel. The list starts null and is handed out by reference.
     */
    private List<ActivityModel> activityList;
    private ADModel ad;
    // 活动上次刷新时间
    private long lastRefreshTime;

    public List<ActivityModel> getActivityList() {
        return activityList;
    }

    public ADModel getAd() {
        return ad;
    }

    public String getFinished() {
        return finished;
    }

    public String getGroupId() {
        return groupId;
    }

    public List<HostModel> getHosts() {
        return hosts;
    }

    /**
     * Returns 0 when no refresh time has been set yet, because the field is a primitive long.
     */
    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getReservefield() {
        return reservefield;
    }

    public String getTitle() {
        return title;
    }

    public void setActivityList(List<ActivityModel> activityList) {
        this.activityList = activityList;
    }

    public void setAd(ADModel ad) {
        this.ad = ad;
    }

    public void setFinished(String finished) {
        this.finished = finished;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setHosts(List<HostModel> hosts) {
        this.hosts = hosts;
    }

    public void setLastRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setReservefield(String reservefield) {
        this.reservefield = reservefield;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 活动组信息 -- 领队信息
     */
    public static class HostModel extends BaseModel {
        private String id;
        private String name;
        private String icon;
        /**
         * The fan count is text, so it must be parsed before any arithmetic. For example, "120"
         * becomes 120 through Integer.parseInt.
         */
        private String fans;

        public String getFans() {
            return fans;
        }

        public String getIcon() {
            return icon;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setFans(String fans) {
            this.fans = fans;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

    }
}
