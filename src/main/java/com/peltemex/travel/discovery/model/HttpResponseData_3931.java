/*
 * Carries a list of PraiseUserForDynamic entries with a boolean finished flag and a reserve
 * String, stored and returned unchanged.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.PraiseUserForDynamic;

import java.util.ArrayList;

public class HttpResponseData_3931 extends BaseModel {

    /**
     * A primitive, so it reads false until setFinished is called, unlike the String finish held by
     * HttpResponseData_3921.
     */
    private boolean finished;
    private ArrayList<PraiseUserForDynamic> praiseUsers;
    private String reserve;

    public ArrayList<PraiseUserForDynamic> getPraiseUsers() {
        return this.praiseUsers;
    }

    public String getReserve() {
        return this.reserve;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setPraiseUsers(ArrayList<PraiseUserForDynamic> praiseUsers) {
        this.praiseUsers = praiseUsers;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }
}
