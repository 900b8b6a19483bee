/*
 * Holds a parsed response with two lists of MapModel conditions, one for arrive time and one for
 * order time. Each list has a String size beside it, and there is a mode and its description. The
 * class only stores and returns these values and checks nothing.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.MapModel;

import java.util.ArrayList;

public class HttpResponseData_3716 extends BaseModel {

    /**
     * Held as a String and set on its own. Nothing here keeps it equal to
     * arriveTimeConditions.size(), so the two can differ.
     */
    private String arriveTimeConditionSize;
    private ArrayList<MapModel> arriveTimeConditions;
    private String mode;
    private String modeDesc;
    /**
     * Like arriveTimeConditionSize, a String that this class never compares with
     * orderTimeConditions.
     */
    private String orderTimeConditionSize;
    private ArrayList<MapModel> orderTimeConditions;

    public String getArriveTimeConditionSize() {
        return this.arriveTimeConditionSize;
    }

    public ArrayList<MapModel> getArriveTimeConditions() {
        return this.arriveTimeConditions;
    }

    public String getMode() {
        return this.mode;
    }

    public String getModeDesc() {
        return this.modeDesc;
    }

    public String getOrderTimeConditionSize() {
        return this.orderTimeConditionSize;
    }

    public ArrayList<MapModel> getOrderTimeConditions() {
        return this.orderTimeConditions;
    }

    public void setArriveTimeConditionSize(String arriveTimeConditionSize) {
        this.arriveTimeConditionSize = arriveTimeConditionSize;
    }

    public void setArriveTimeConditions(ArrayList<MapModel> arriveTimeConditions) {
        this.arriveTimeConditions = arriveTimeConditions;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setModeDesc(String modeDesc) {
        this.modeDesc = modeDesc;
    }

    public void setOrderTimeConditionSize(String orderTimeConditionSize) {
        this.orderTimeConditionSize = orderTimeConditionSize;
    }

    public void setOrderTimeConditions(ArrayList<MapModel> orderTimeConditions) {
        this.orderTimeConditions = orderTimeConditions;
    }
}
