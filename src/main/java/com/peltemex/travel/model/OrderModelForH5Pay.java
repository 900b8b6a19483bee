/*
 * Order summary for a payment started from an H5 page. It holds a title, a price, a price
 * description and the inherited desc, plus a breakdown nested as GroupWrapper, Group and Item
 * lists.
 */
package com.peltemex.travel.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * H5 页面发起支付时的订单摘要: 标题、描述 (desc)、价格和明细
 */
public class OrderModelForH5Pay extends BaseModel {
    private String title;

    private String price;

    private String priceDesc;

    private GroupWrapper groupWrapper;

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceDesc() {
        return priceDesc;
    }

    public GroupWrapper getGroupWrapper() {
        return groupWrapper;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceDesc(String priceDesc) {
        this.priceDesc = priceDesc;
    }

    public void setGroupWrapper(GroupWrapper groupWrapper) {
        this.groupWrapper = groupWrapper;
    }

    /**
     * H5 传来的明细 (subdesc), 按组
     */
    public static class GroupWrapper implements Serializable {
        /**
         * groups has no setter, so a GroupWrapper built in code keeps a null list.
         */
        private ArrayList<Group> groups;

        public ArrayList<Group> getGroups() {
            return groups;
        }
    }

    /**
     * A Group is one section of the breakdown. Its items list has no setter and starts null, so it
     * is filled only when the data is parsed or deserialized.
     */
    public static class Group implements Serializable {
        private ArrayList<Item> items;

        public ArrayList<Item> getItems() {
            return items;
        }
    }

    /**
     * 明细的一行: 左边标题, 右边说明
     */
    public static class Item implements Serializable {
        private String title;
        private String desc;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }
    }
}
