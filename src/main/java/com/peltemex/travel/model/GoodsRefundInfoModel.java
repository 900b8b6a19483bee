package com.peltemex.travel.model;

import java.util.List;

/**
 * 申请退款 Model
 */
public class GoodsRefundInfoModel extends BaseModel {
    public ActivityModel activity;//活动信息
    /**
     * A double, so the unit price is binary floating point and can lose decimal exactness.
     */
    public double price;//单价
    /**
     * Together with min, this bounds the refund quantity; both default to 0 when absent.
     */
    public int max;//最大数量
    public int min;//最小数量
    public String orderid;//商家订单ID
    public String serverCurrentTime;  //服务器当前时间
    public WarmTipList warmtips;
    public List<OrderButtonModel.ReasonItem> reasonlist; //取消理由列表
}
