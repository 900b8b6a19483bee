/*
 * Models an order list as a list of groups. Each group has an id, a name, a finish flag, an
 * empty-result message, a paging field and its orders. Each order carries an activity plus string
 * fields such as its id, status, link and times. All fields are public and read directly. Flags
 * and times stay raw strings, so whoever reads them must parse them.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

public class OrderListModel extends BaseModel {

    public List<OrderGroup> orderGroups;

    @XStreamAlias("group")
    public static class OrderGroup extends BaseModel {

        public String id;
        public String name;
        @XStreamAlias("isfinish")
        public String isFinish;
        @XStreamAlias("noresultmsg")
        public String noResultMsg;
        @XStreamAlias("reservefield")
        public String reserveField;
        public List<OrderItemModel> orderList;
    }

    @XStreamAlias("order")
    public static class OrderItemModel extends BaseModel {

        public ActivityModel activity;

        public String desc;
        @XStreamAlias("orderid")
        public String orderId;
        public String status;
        public String type;

        public String cstatus;

        public String link;

        public String delete;

        public String serverCurrentTime;

        @XStreamAlias("expiretime")
        public String expireTime;

        @XStreamAlias("activitydate")
        public String activityDate;

        public String time;

        @XStreamAlias("isgiftorder")
        public String isGiftOrder;

        @XStreamAlias("activitytime")
        public String activityTime;


    }

}
