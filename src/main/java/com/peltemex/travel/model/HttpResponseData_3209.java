/*
 * Models an order response from three nested item types for the activity, price rows and user,
 * plus top-level amounts, status, buttons and progress. Each class keeps private fields behind
 * getters and setters that return and store references unchanged. The fixed serialVersionUID
 * values let Java serialization match classes by id instead of by a computed hash.
 */
package com.peltemex.travel.model;

import java.util.ArrayList;

public class HttpResponseData_3209 extends BaseModel {

    /**
     * Activity summary: time is a long while activityDate and activityTime stay text, so numeric
     * and text forms of the schedule are kept side by side.
     */
    public static class ActivityItem extends BaseModel {
        /**
         * Fixed serial id; changing it makes previously serialized ActivityItem data fail to
         * deserialize with InvalidClassException.
         */
        private static final long serialVersionUID = 190352061680558985L;
        private String activityDate;
        private String activityId;
        private String activityTime;
        private String name;
        private String sellerId;
        private String subname;
        /**
         * A primitive long, so it reads as 0 when never set.
         */
        private long time;
        private String url;

        public String getActivityDate() {
            return this.activityDate;
        }

        public String getActivityId() {
            return this.activityId;
        }

        public String getActivityTime() {
            return this.activityTime;
        }

        public String getName() {
            return this.name;
        }

        public String getSellerId() {
            return this.sellerId;
        }

        public String getSubname() {
            return this.subname;
        }

        /**
         * Returns the primitive value, so an unset time cannot be told apart from an explicit 0.
         */
        public long getTime() {
            return this.time;
        }

        public String getUrl() {
            return this.url;
        }

        public void setActivityDate(String activityDate) {
            this.activityDate = activityDate;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public void setActivityTime(String activityTime) {
            this.activityTime = activityTime;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSellerId(String sellerId) {
            this.sellerId = sellerId;
        }

        public void setSubname(String subname) {
            this.subname = subname;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * One price row with an int count and type and a float price.
     */
    public static class PriceItem extends BaseModel {
        private static final long serialVersionUID = -6544456598366925908L;
        private int count;
        private int goodstype;
        private String name;
        /**
         * A float, so a value such as 0.1f is a binary approximation and sums over many rows
         * gather rounding error.
         */
        private float price;

        public int getCount() {
            return this.count;
        }

        public int getGoodstype() {
            return this.goodstype;
        }

        public String getName() {
            return this.name;
        }

        public float getPrice() {
            return this.price;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setGoodstype(int goodstype) {
            this.goodstype = goodstype;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(float price) {
            this.price = price;
        }
    }

    /**
     * User summary with name, photo and userId, all kept as text.
     */
    public static class UserItem extends BaseModel {
        /**
         * Own serial id, independent of the outer class and the other nested classes.
         */
        private static final long serialVersionUID = 2967851363006323949L;
        private String name;
        private String photo;
        private String userId;

        public String getName() {
            return this.name;
        }

        public String getPhoto() {
            return this.photo;
        }

        public String getUserId() {
            return this.userId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * The outer class's serial id, separate from the ids of its nested classes.
     */
    private static final long serialVersionUID = -105245693951772432L;
    private ActivityItem activityItem;
    /**
     * amount and couponAmount are floats here, unlike the text amounts of GuestOrderDetail_3721,
     * so they default to 0.0f when unset.
     */
    private float amount;

    private ArrayList<OrderButtonModel> buttonList;
    private float couponAmount;
    /**
     * A primitive int, so it defaults to 0 when absent.
     */
    private int cstatus;
    private String expiretime;
    private String goodsid;
    private String orderId;
    /**
     * Holds this file's PriceItem rows rather than PriceModel entries.
     */
    private ArrayList<PriceItem> priceList;
    private ArrayList<OrderProcessModel> processList;
    private String serverCurrentTime;
    private String status;
    private UserItem userItem;

    public ActivityItem getActivityItem() {
        return this.activityItem;
    }

    public float getAmount() {
        return this.amount;
    }

    public ArrayList<OrderButtonModel> getButtonList() {
        return this.buttonList;
    }

    public float getCouponAmount() {
        return this.couponAmount;
    }

    public int getCstatus() {
        return this.cstatus;
    }

    public String getExpiretime() {
        return this.expiretime;
    }

    public String getGoodsid() {
        return this.goodsid;
    }

    public String getOrderId() {
        return this.orderId;
    }

    /**
     * Returns the live list, so edits by the caller change this model.
     */
    public ArrayList<PriceItem> getPriceList() {
        return this.priceList;
    }

    public ArrayList<OrderProcessModel> getProcessList() {
        return this.processList;
    }

    public String getServerCurrentTime() {
        return this.serverCurrentTime;
    }

    public String getStatus() {
        return this.status;
    }

    public UserItem getUserItem() {
        return this.userItem;
    }

    public void setActivityItem(ActivityItem activityItem) {
        this.activityItem = activityItem;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setButtonList(ArrayList<OrderButtonModel> buttonList) {
        this.buttonList = buttonList;
    }

    public void setCouponAmount(float couponAmount) {
        this.couponAmount = couponAmount;
    }

    public void setCstatus(int cstatus) {
        this.cstatus = cstatus;
    }

    public void setExpiretime(String expiretime) {
        this.expiretime = expiretime;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Stores the caller's list itself without copying.
     */
    public void setPriceList(ArrayList<PriceItem> priceList) {
        this.priceList = priceList;
    }

    public void setProcessList(ArrayList<OrderProcessModel> processList) {
        this.processList = processList;
    }

    public void setServerCurrentTime(String serverCurrentTime) {
        this.serverCurrentTime = serverCurrentTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Stores the reference as given; a null argument clears the user summary.
     */
    public void setUserItem(UserItem userItem) {
        this.userItem = userItem;
    }
}
