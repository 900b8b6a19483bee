/*
 * Activity income data: a list of income detail rows, an activityTimes value, an allowCashOut
 * value, a cash-out link and the total income. All the scalar values are strings.
 */
package com.peltemex.travel.model;

import java.util.ArrayList;

public class ProtocolData_3075 extends BaseModel {

    /**
     * Uses the same ActivityIncomeConsumeDetail row type as the consume list in ProtocolData_3077.
     */
    private ArrayList<ActivityIncomeConsumeDetail> activityIncomeList;
    private String activityTimes;
    /**
     * A string, not a boolean. Nothing in this class interprets it.
     */
    private String allowCashOut;
    private String cashOutLink;
    private String income;

    public ArrayList<ActivityIncomeConsumeDetail> getActivityIncomeList() {
        return activityIncomeList;
    }

    public String getActivityTimes() {
        return activityTimes;
    }

    public String getAllowCashOut() {
        return allowCashOut;
    }

    public String getCashOutLink() {
        return cashOutLink;
    }

    public String getIncome() {
        return income;
    }

    public void setActivityIncomeList(ArrayList<ActivityIncomeConsumeDetail> activityIncomeList) {
        this.activityIncomeList = activityIncomeList;
    }

    public void setActivityTimes(String activityTimes) {
        this.activityTimes = activityTimes;
    }

    public void setAllowCashOut(String allowCashOut) {
        this.allowCashOut = allowCashOut;
    }

    public void setCashOutLink(String cashOutLink) {
        this.cashOutLink = cashOutLink;
    }

    public void setIncome(String income) {
        this.income = income;
    }

}
