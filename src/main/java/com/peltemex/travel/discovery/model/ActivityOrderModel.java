/*
 * Represents one placed order: its ids, payment and order status codes, amounts, price lines,
 * payment and insurance info, reviews, buttons, status history and process steps, plus a nested
 * OrderActivity snapshot of the booked activity. Both the class and its nested type are
 * Serializable beans with direct accessors and no logic, so every value and list comes back
 * exactly as it was set. Money amounts and status codes are strings, and all reference fields
 * start null. For Java serialization to succeed, each non-null referenced object, such as payInfo
 * or the entries of reviewList, must itself be serializable.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.common.model.OrderProcessModel;
import com.peltemex.travel.common.model.OrderStatusModel;
import com.peltemex.travel.common.model.ReviewScoreDescModel;
import com.peltemex.travel.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class ActivityOrderModel extends BaseModel implements Serializable {
    /**
     * Fixes the version of the serialized form. Changing it makes previously serialized orders
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 5308028972266128377L;
    private String orderId;
    private String goodsid;
    /**
     * This payment status is separate from cstatus below. The two are set independently, and
     * nothing here keeps them consistent.
     */
    private String status;//付款状态@sts
    private String discuss;
    private String statusDesc;
    private String serverCurrentTime;
    private List<ActivityPriceModel> orderActivityPriceList;
    private PayInfoModel payInfo;
    /**
     * Amounts are stored as text, so parse them, for example with new BigDecimal(payable), before
     * comparing or summing them. Expect null when a value is unset.
     */
    private String payable;//应付金额
    /**
     * Compare with a constant first, for example "2".equals(cstatus), so that a null cstatus gives
     * false instead of throwing.
     */
    private String cstatus;//订单状态，0：正常，1：退单中，2：退单完成，3：取消。@cst
    private String amount;//支付金额
    private String couponAmount;//返利金额
    /**
     * Raw text, like serverCurrentTime. No parsing or comparison happens in this class.
     */
    private String expireTime;
    /**
     * The nested snapshot of the booked activity, which is null until setOrderActivity is called.
     */
    private OrderActivity orderActivity;
    private List<ReviewinfoModel> reviewList;
    private List<OrderButtonModel> orderBtns;
    private List<OrderStatusModel> stateList;
    private InsureInfoModel insureInfo;
    private List<ReviewScoreDescModel> scoreDescList;
    private List<OrderProcessModel> processList;

    private String sayToHost;

    /**
     * A static nested class, so it can be created and deserialized without an outer
     * ActivityOrderModel. It carries the activity's identity, titles, place, time and host as they
     * appear in the order.
     */
    public static class OrderActivity extends BaseModel implements Serializable {

        /**
         * Has its own version id, independent of the outer class's, because each serializable
         * class is versioned separately.
         */
        private static final long serialVersionUID = 2655346584553256964L;
        private String activityId;//活动id
        private String name;//活动的短标题
        private String subname;//活动的副标题
        private String txt;//活动名称
        private String addr;//地址
        private String cnloc;//所在城市
        /**
         * A primitive long, so it reads 0 until setTime is called. This class does not fix its
         * unit.
         */
        private long time;
        private String url;//活动的仿h5地址
        /**
         * activitydate and activitytime are plain strings that sit beside the numeric time field,
         * and nothing here keeps them in step.
         */
        private String activitydate;// 活动日期
        private String activitytime;
        private String sellerid;//活动的主办id

        /**
         * For serialization to work, the UserModel held here must also be serializable; otherwise
         * writing the order throws NotSerializableException.
         */
        private UserModel host;// 用户信息 活动的主办者
        private String simpleDesc;//活动简介

        public String getActivityId() {
            return activityId;
        }

        public String getActivitydate() {
            return activitydate;
        }

        public String getActivitytime() {
            return activitytime;
        }

        public String getAddr() {
            return addr;
        }

        public String getCnloc() {
            return cnloc;
        }

        /**
         * Returns the stored host object itself, not a copy.
         */
        public UserModel getHost() {
            return host;
        }

        public String getName() {
            return name;
        }

        public String getSellerid() {
            return sellerid;
        }

        public String getSimpleDesc() {
            return simpleDesc;
        }

        public String getSubname() {
            return subname;
        }

        public long getTime() {
            return time;
        }

        public String getTxt() {
            return txt;
        }

        public String getUrl() {
            return url;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public void setActivitydate(String activitydate) {
            this.activitydate = activitydate;
        }

        public void setActivitytime(String activitytime) {
            this.activitytime = activitytime;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public void setCnloc(String cnloc) {
            this.cnloc = cnloc;
        }

        public void setHost(UserModel host) {
            this.host = host;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSellerid(String sellerid) {
            this.sellerid = sellerid;
        }

        public void setSimpleDesc(String simpleDesc) {
            this.simpleDesc = simpleDesc;
        }

        public void setSubname(String subname) {
            this.subname = subname;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }


    public String getAmount() {
        return amount;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public String getCstatus() {
        return cstatus;
    }

    public String getDiscuss() {
        return discuss;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public InsureInfoModel getInsureInfo() {
        return insureInfo;
    }

    /**
     * Returns null if no activity snapshot was set, so check it before reading its fields.
     */
    public OrderActivity getOrderActivity() {
        return orderActivity;
    }

    /**
     * Returns the live list, so edits made by the caller change this order's price lines.
     */
    public List<ActivityPriceModel> getOrderActivityPriceList() {
        return orderActivityPriceList;
    }

    public List<OrderButtonModel> getOrderBtns() {
        return orderBtns;
    }

    public String getOrderId() {
        return orderId;
    }

    public PayInfoModel getPayInfo() {
        return payInfo;
    }

    public String getPayable() {
        return payable;
    }

    public List<OrderProcessModel> getProcessList() {
        return processList;
    }

    public List<ReviewinfoModel> getReviewList() {
        return reviewList;
    }

    public String getSayToHost() {
        return sayToHost;
    }

    public List<ReviewScoreDescModel> getScoreDescList() {
        return scoreDescList;
    }

    public String getServerCurrentTime() {
        return serverCurrentTime;
    }

    public List<OrderStatusModel> getStateList() {
        return stateList;
    }

    /**
     * Returns the payment status code; cstatus holds the order state.
     */
    public String getStatus() {
        return status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    /**
     * Stores the code without checking it, so values outside the listed ones are kept as they are.
     */
    public void setCstatus(String cstatus) {
        this.cstatus = cstatus;
    }

    public void setDiscuss(String discuss) {
        this.discuss = discuss;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public void setInsureInfo(InsureInfoModel insureInfo) {
        this.insureInfo = insureInfo;
    }

    public void setOrderActivity(OrderActivity orderActivity) {
        this.orderActivity = orderActivity;
    }

    public void setOrderActivityPriceList(List<ActivityPriceModel> orderActivityPriceList) {
        this.orderActivityPriceList = orderActivityPriceList;
    }

    /**
     * Stores the given list by reference, so later changes made by the caller show up here.
     */
    public void setOrderBtns(List<OrderButtonModel> orderBtns) {
        this.orderBtns = orderBtns;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayInfo(PayInfoModel payInfo) {
        this.payInfo = payInfo;
    }

    public void setPayable(String payable) {
        this.payable = payable;
    }

    /**
     * Follows the same reference semantics as the other list setters.
     */
    public void setProcessList(List<OrderProcessModel> processList) {
        this.processList = processList;
    }

    public void setReviewList(List<ReviewinfoModel> reviewList) {
        this.reviewList = reviewList;
    }

    public void setSayToHost(String sayToHost) {
        this.sayToHost = sayToHost;
    }

    public void setScoreDescList(List<ReviewScoreDescModel> scoreDescList) {
        this.scoreDescList = scoreDescList;
    }

    public void setServerCurrentTime(String serverCurrentTime) {
        this.serverCurrentTime = serverCurrentTime;
    }

    public void setStateList(List<OrderStatusModel> stateList) {
        this.stateList = stateList;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }
}
