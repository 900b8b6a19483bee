/*
 * One price line of an order, parsed from a price element, with name, unit price, count and goods
 * type, all Strings.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 订单的一项价格: 名称、单价、数量和类型 (goodstype, 0 为正常票)
 */
@XStreamAlias("price")
public class PriceModel extends BaseModel {
    private String name;

    private String price;

    /**
     * The element is goodstype, but the field and its accessors use type.
     */
    @XStreamAlias("goodstype")
    private String type;

    /**
     * count and price are text. A line total, such as price "50" with count "2" giving 100, must
     * be computed by parsing both.
     */
    private String count;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }

    public String getCount() {
        return count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
