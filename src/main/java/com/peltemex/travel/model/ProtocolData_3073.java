/*
 * Cash-out screen data: an amount with its title, a charge amount and its title, a real amount and
 * its title, tip lines and the cash-out ways to choose from. Each amount is held as its own
 * string, and none of them is computed from another here, so the charge and real amounts must
 * arrive already worked out. The list getters return the stored lists, not copies.
 */
package com.peltemex.travel.model;

import java.util.ArrayList;

public class ProtocolData_3073 extends BaseModel {

    private String amount;
    private String chargeAmount;
    private String chargeTitle;
    private String realAmount;
    private String realTitle;
    private ArrayList<String> tips;
    private String title;
    /**
     * Stays null when the response lists no cash-out ways.
     */
    private ArrayList<CashOutWayModel> ways;

    public String getAmount() {
        return amount;
    }

    public String getChargeAmount() {
        return chargeAmount;
    }

    public String getChargeTitle() {
        return chargeTitle;
    }

    public String getRealAmount() {
        return realAmount;
    }

    public String getRealTitle() {
        return realTitle;
    }

    public ArrayList<String> getTips() {
        return tips;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<CashOutWayModel> getWays() {
        return ways;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setChargeAmount(String chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public void setChargeTitle(String chargeTitle) {
        this.chargeTitle = chargeTitle;
    }

    public void setRealAmount(String realAmount) {
        this.realAmount = realAmount;
    }

    public void setRealTitle(String realTitle) {
        this.realTitle = realTitle;
    }

    public void setTips(ArrayList<String> tips) {
        this.tips = tips;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWays(ArrayList<CashOutWayModel> ways) {
        this.ways = ways;
    }

}
