/*
 * Holds one order as parsed by XStream: its status and status history, buttons, prices, processing
 * steps, the ordered activity, car service details and payment fields. getPayInfo packs the three
 * payment fields into a PayInfoModel the first time it is called and returns that same object
 * afterwards.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.List;

public class ActivityOrderModel extends BaseModel implements Serializable {

    private static final long serialVersionUID = 5308028972266128377L;

    @XStreamAlias("orderid")
    public String orderId;

    public String status;

    @XStreamAlias("hbgjuserid")
    public String hbgjUserId;

    @XStreamAlias("hbgjtoken")
    public String hbgjToken;

    @XStreamAlias("payid")
    public String payId;

    @XStreamAlias("goodsid")
    public String goodsId;

    @XStreamAlias("statuslist")
    public List<OrderStatusModel> stateList;

    @XStreamAlias("statusdesc")
    public String statusDesc;

    /**
     * Takes the coupon_amount element, kept apart from payable.
     */
    @XStreamAlias("coupon_amount")
    public String amount;

    public String payable;

    @XStreamAlias("btns")
    public List<OrderButtonModel> orderBtns;

    @XStreamAlias("activity")
    public OrderActivity orderActivity;

    @XStreamAlias("pricelist")
    public List<ActivityPriceModel> orderActivityPriceList;

    public String discuss;

    @XStreamAlias("processlist")
    public List<OrderProcessModel> processList;
    
    @XStreamAlias("expiretime")
    public String expireTime;
    
    public String serverCurrentTime;
    
    @XStreamAlias("cstatus")
    public String cStatus;
    
    /**
     * Built lazily and cached, so later changes to hbgjToken, payId or hbgjUserId do not reach a
     * PayInfoModel that was already returned.
     */
    public PayInfoModel getPayInfo() {
        if (payInfo == null) {
            payInfo = new PayInfoModel();
            payInfo.setHbgjToken(hbgjToken);
            payInfo.setPayId(payId);
            payInfo.setHbgjUserId(hbgjUserId);
        }
        
        
        return payInfo;
    }


    private PayInfoModel payInfo;
    
    @XStreamAlias("carservice")
    public GoodsOrderDetail.CarService carservice;//用车信息

    public static class OrderActivity extends BaseModel implements Serializable {
        private static final long serialVersionUID = 2655346584553256964L;

        @XStreamAlias("seller")
        public UserModel host;

        @XStreamAlias("activityid")
        public String activityId;

        /**
         * The desc element is read into a long named time, so it must hold a whole number for the
         * parse to succeed.
         */
        @XStreamAlias("desc")
        public long time;

        public String name;

        public String cnloc;

        public String addr;

        public String txt;

        public String url;
    }
}
