/*
 * Parses a consumer package-order detail response into public fields and nested Serializable value
 * types for process steps, voucher codes, info rows, buttons, the invite window and car service.
 * Lists are read from the XML elements named by each alias, and fields without an alias match
 * their own names.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.List;

/**
 * 消费者套餐订单详情
 */
public class GoodsOrderDetail extends BaseModel {
    /**
     * A primitive int, so a missing element leaves it at 0 rather than null.
     */
    public int statusCode;
    public String amount;//交易额
    @XStreamAlias("orderid")
    public String orderId;//订单号
    @XStreamAlias("payid")
    public String payId;//交易流水号
    public String payable;//是否可支付，0为不可支付，1为可支付
    public String goodsid;//商品编号
    public String status;//订单状态
    @XStreamAlias("showstatus")
    public String showStatus;//自定义订单状态,若有该值，优先显示该状态
    @XStreamAlias("expiretime")
    public String expireTime;//订单过期时间
    public String serverCurrentTime;  //服务器当前时间
    @XStreamAlias("processlist")
    public List<Process> processList;//流程列表
    @XStreamAlias("vouchercodetime")
    public String voucherCodeTime; //凭证码更新时间（用于判断是否刷新）
    @XStreamAlias("vouchercodes")
    public List<VoucherCode> voucherCodeList;//商品凭证码列表
    public String cstatus;//取消订单状态码
    public String hbgjuserid;//关联账号 userid
    public String hbgjtoken;//关联账号 usertoken
    public ActivityModel activity;//活动信息
    @XStreamAlias("orderinfo")
    public List<OrderInfo> orderInfoList;//订单信息
    /**
     * Not aliased, so the list is read from a btns element whose entries use the btn alias of Btn.
     */
    public List<Btn> btns; //订单按钮列表
    public InviteWindow inviteuser; //邀请好友dialog
    public CarService carservice; //车行服务
    public List<PriceModel> pricelist; //价格详情
    public GuideLineList guidelines;//出行指引
    public WarmTipList warmtips; //温馨提示
    public List<OtherServiceModel> otherservices;//各种增值服务
    public String authcode; //免密支付使用，非空显示，可为空

    /**
     * 页面流程状态控件
     */
    @XStreamAlias("process")
    public static class Process implements Serializable {
        public String name;
        public int type;//0:未点亮   1:点亮
    }

    /**
     * 凭证码列表
     */
    @XStreamAlias("vouchercode")
    public static class VoucherCode implements Serializable {
        public String status;
        public int cstatus;
        public int line;//控制行数
        public String code;//优惠券凭证码
    }

    /**
     * 订单信息
     */
    @XStreamAlias("info")
    public static class OrderInfo implements Serializable {
        public String name;
        public String value;
    }
    
    /**
     * 订单按钮
     */
    @XStreamAlias("btn")
    public static class Btn implements Serializable {
    	public String name;
    	public int type;//0：横向按钮，1：纵向按钮
    	public String link;
        public String param;
        /**
         * Reuses the ReasonItem type of OrderButtonModel, the same type GoodsRefundInfoModel uses
         * for its reason list.
         */
        public List<OrderButtonModel.ReasonItem> reasonlist; //取消理由列表

    }

    /**
     * 邀请好友窗口信息
     */
    @XStreamAlias("inviteuser")
    public static class InviteWindow implements Serializable {
        public String desc;
        public String shopname;
        public String address;
        public ShareListModel share;
    }
    /**
     * 车行服务详情
     */
    @XStreamAlias("carservice")
    public static class CarService implements Serializable {
    	public String title;
    	/**
    	 * Only this field of CarService is aliased; the other fields match their element names
    	 * directly.
    	 */
    	@XStreamAlias("icontype")
        public String iconType;
    	public String desc;
        public String desccolor;//0 文案提示颜色为灰色，1 文案提示颜色为橙色
        public String link;
    }
}
