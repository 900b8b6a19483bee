/*
 * Carries a list of DynamicModel entries with finish and reserve Strings, stored and returned as
 * set.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.DynamicModel;

import java.util.ArrayList;

public class HttpResponseData_3921 extends BaseModel {

    private ArrayList<DynamicModel> dynamics;
    private String finish;
    private String reserve;

    /**
     * Returns the stored list itself, so a caller that changes it changes what later callers see.
     * It is null until setDynamics runs.
     */
    public ArrayList<DynamicModel> getDynamics() {
        return this.dynamics;
    }

    public String getFinish() {
        return this.finish;
    }

    public String getReserve() {
        return this.reserve;
    }

    public void setDynamics(ArrayList<DynamicModel> dynamics) {
        this.dynamics = dynamics;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }
}
