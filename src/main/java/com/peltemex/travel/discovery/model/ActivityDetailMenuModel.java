/*
 * Holds one set menu shown in an activity's details: a menu type string and the names of its
 * dishes. Both accessors return the stored references unchanged, with no copying.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;

import java.util.ArrayList;

/**
 * 活动详情中 套餐实体
 */
public class ActivityDetailMenuModel extends BaseModel {

    private String menuType; //           套餐名称
    private ArrayList<String> dishList; //         菜品列表

    public ArrayList<String> getDishList() {
        return dishList;
    }

    public String getMenuType() {
        return menuType;
    }

    public void setDishList(ArrayList<String> dishList) {
        this.dishList = dishList;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }
}
