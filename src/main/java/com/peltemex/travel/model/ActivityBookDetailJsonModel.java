package com.peltemex.travel.model;

/**
 * 下单明细的一行, 用 Gson 转成 JSON 作为 detail 参数
 */
public class ActivityBookDetailJsonModel {
    private int count;

    private int goodstype;

    private int max;

    private String name;

    private String price;

    private int inventory;

    public void setCount(int count) {
        this.count = count;
    }

    public void setGoodstype(int goodstype) {
        this.goodstype = goodstype;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }
}
