/*
 * The consume side of the activity data: a list of ActivityIncomeConsumeDetail rows, an
 * activityTimes string and the total consume amount as text. The list getter returns the stored
 * list, not a copy.
 */
package com.peltemex.travel.model;

import java.util.ArrayList;

public class ProtocolData_3077 extends BaseModel {

    private ArrayList<ActivityIncomeConsumeDetail> activityConsumeList;
    private String activityTimes;
    private String consume;

    public ArrayList<ActivityIncomeConsumeDetail> getActivityConsumeList() {
        return activityConsumeList;
    }

    public String getActivityTimes() {
        return activityTimes;
    }

    public String getConsume() {
        return consume;
    }

    public void setActivityConsumeList(ArrayList<ActivityIncomeConsumeDetail> activityConsumeList) {
        this.activityConsumeList = activityConsumeList;
    }

    public void setActivityTimes(String activityTimes) {
        this.activityTimes = activityTimes;
    }

    public void setConsume(String consume) {
        this.consume = consume;
    }

}
