/*
 * Parses a groups list in which each group carries its own paging flag, reserve value,
 * empty-result message and activity list, so paging state is kept per group rather than once for
 * the whole response.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

public class FavorListModel extends BaseModel {

    @XStreamAlias("groups")
    public List<FavorGroup> favorGroups;

    /**
     * The class alias makes each list entry read from a group element.
     */
    @XStreamAlias("group")
    public static class FavorGroup extends BaseModel {
        public String id;
        public String name;
        @XStreamAlias("isfinish")
        public String isFinish; //是否获取全部 0表示未获取全部 1 表示获取全部
        @XStreamAlias("reservefield")
        public String reserveField;
        @XStreamAlias("noresultmsg")
        public String noResultMsg;
        @XStreamAlias("activitylist")
        public List<FavorActivity> activityList;
    }

    @XStreamAlias("activity")
    public static class FavorActivity extends BaseModel {
        public String id;
        public String name;
        public String desc;
        public String url;
        public String goodsid;
        public String type; //新活动标签type
    }
}
