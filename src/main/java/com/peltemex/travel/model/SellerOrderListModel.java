/*
 * A seller's orders, grouped for display. The top-level list holds OrderGroupItem entries, each
 * carrying a group id and name, the isFinish and reserveField values, and that group's OrderItem
 * list. Each OrderItem describes one order together with the buyer's id, name and icon. Every
 * class here extends BaseModel, so the nested groups and items also carry code, desc and pop-up
 * fields. All values are plain Strings passed through getters and setters without conversion.
 */
package com.peltemex.travel.model;

import java.util.ArrayList;

/**
 * 主办方的订单, 按分组
 */
public class SellerOrderListModel extends BaseModel {
    /**
     * orderGrouplist starts null and is filled only by parsing or setOrderGrouplist, so callers
     * must check it before iterating.
     */
    private ArrayList<OrderGroupItem> orderGrouplist;

    public ArrayList<OrderGroupItem> getOrderGrouplist() {
        return orderGrouplist;
    }

    public void setOrderGrouplist(ArrayList<OrderGroupItem> orderGrouplist) {
        this.orderGrouplist = orderGrouplist;
    }

    /**
     * 一组订单及其分页字段
     */
    public static class OrderGroupItem extends BaseModel {
        private String groupId;
        private String groupName;
        /**
         * isFinish is a String, not a boolean, so it must be compared as text; this class gives no
         * meaning to its values.
         */
        private String isFinish;
        /**
         * reserveField, like isFinish, is kept exactly as received; this class neither reads nor
         * changes it.
         */
        private String reserveField;
        /**
         * groupOrderList starts null for a group parsed without orders, so check it before use.
         */
        private ArrayList<OrderItem> groupOrderList;

        public String getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getIsFinish() {
            return isFinish;
        }

        public String getReserveField() {
            return reserveField;
        }

        public ArrayList<OrderItem> getGroupOrderList() {
            return groupOrderList;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setIsFinish(String isFinish) {
            this.isFinish = isFinish;
        }

        public void setReserveField(String reserveField) {
            this.reserveField = reserveField;
        }

        public void setGroupOrderList(ArrayList<OrderItem> groupOrderList) {
            this.groupOrderList = groupOrderList;
        }
    }

    /**
     * 一个订单和下单用户
     */
    public static class OrderItem extends BaseModel {
        private String id;
        private String name;
        private String imgUrl;
        private String count;
        /**
         * sellMode, status and statusColor are raw text. The status string and its color are used
         * as given, not mapped here.
         */
        private String sellMode;
        /**
         * Date and time are separate Strings, so a combined value must be joined by the caller.
         */
        private String startDate;
        private String startTime;
        private String status;
        private String statusColor;
        /**
         * totalAmount is text, so sums over orders need parsing first.
         */
        private String totalAmount;
        private String userIcon;
        private String userId;
        private String userName;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getCount() {
            return count;
        }

        public String getSellMode() {
            return sellMode;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getStatus() {
            return status;
        }

        public String getStatusColor() {
            return statusColor;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setSellMode(String sellMode) {
            this.sellMode = sellMode;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatusColor(String statusColor) {
            this.statusColor = statusColor;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
