/*
 * Response data holding a balance, charge tips, a showCharge value and a list of GroupModel
 * groups, all read and written through plain accessors. The balance and showCharge are stored as
 * text and are not parsed here. The groups getter returns the stored list itself, not a copy.
 */
package com.peltemex.travel.model;

import java.util.ArrayList;

public class ProtocolData_3060 extends BaseModel {

    private String balance;
    private String chargeTips;
    private ArrayList<GroupModel> groups;
    private String showCharge;

    public String getBalance() {
        return balance;
    }

    public String getChargeTips() {
        return chargeTips;
    }

    public ArrayList<GroupModel> getGroups() {
        return groups;
    }

    public String getShowCharge() {
        return showCharge;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setChargeTips(String chargeTips) {
        this.chargeTips = chargeTips;
    }

    public void setGroups(ArrayList<GroupModel> groups) {
        this.groups = groups;
    }

    public void setShowCharge(String showCharge) {
        this.showCharge = showCharge;
    }

}
