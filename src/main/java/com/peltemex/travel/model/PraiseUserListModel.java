/*
 * One page of users who liked an item. It holds the users from "likeuserlist", a finished flag
 * from "isfinish" and a "reservefield" string.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;

public class PraiseUserListModel extends BaseModel {

    /**
     * A primitive boolean, so it is false when "isfinish" is absent.
     */
    @XStreamAlias("isfinish")
    private boolean finished;

    @XStreamAlias("likeuserlist")
    private ArrayList<PraiseUserForDynamic> praiseUsers;

    /**
     * Kept as the raw response string. This class never reads into it.
     */
    @XStreamAlias("reservefield")
    private String reserve;

    public ArrayList<PraiseUserForDynamic> getPraiseUsers() {
        return praiseUsers;
    }

    public String getReserve() {
        return reserve;
    }

    public boolean isFinished() {
        return finished;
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
