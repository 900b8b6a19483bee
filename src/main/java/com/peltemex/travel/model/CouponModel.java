/*
 * One coupon parsed from a coupon element. The fields are public and are also exposed through
 * read-only getters; there are no setters.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 优惠券: 名称、副标题、面额、有效期、状态 (0 未使用) 和状态提示、使用说明、使用过的订单
 */
@XStreamAlias("coupon")
public class CouponModel extends BaseModel {
    public String id;

    public String name;

    public String subname;

    public String price;

    public String expire;

    /**
     * tip has no getter here, so it is read through the public field.
     */
    public String tip;

    public String status;

    public String instruction;

    /**
     * The XML element is orderid but the Java field is orderId, so the alias maps the two.
     */
    @XStreamAlias("orderid")
    public String orderId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSubname() {
        return subname;
    }

    public String getPrice() {
        return price;
    }

    public String getExpire() {
        return expire;
    }

    public String getStatus() {
        return status;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getOrderId() {
        return orderId;
    }
}
