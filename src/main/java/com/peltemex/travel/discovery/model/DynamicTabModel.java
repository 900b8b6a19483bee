/*
 * Carries one tab of dynamic entries: its name, a last-page flag, a reserved string and the entry
 * list, all held as plain fields.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.DynamicModel;

import java.util.ArrayList;

public class DynamicTabModel extends BaseModel {

    private String name;
    /**
     * Kept as text, with no parsing or check here.
     */
    private String isfinish;
    private String reservefield;

    /**
     * Holds the DynamicModel imported from com.peltemex.travel.model, not the DynamicModel class
     * of this package.
     */
    private ArrayList<DynamicModel> dynamiclList;

    public ArrayList<DynamicModel> getDynamiclList() {
        return dynamiclList;
    }

    public String getIsfinish() {
        return isfinish;
    }

    public String getName() {
        return name;
    }

    public String getReservefield() {
        return reservefield;
    }

    public void setDynamiclList(ArrayList<DynamicModel> dynamiclList) {
        this.dynamiclList = dynamiclList;
    }

    public void setIsfinish(String isfinish) {
        this.isfinish = isfinish;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReservefield(String reservefield) {
        this.reservefield = reservefield;
    }
}
