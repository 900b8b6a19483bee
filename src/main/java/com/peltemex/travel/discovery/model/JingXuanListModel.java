/*
 * Carries a list of JingXuanActivityModel entries with isFinish and reservefield Strings.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;

import java.util.List;

public class JingXuanListModel extends BaseModel {

    private String isFinish;
    private List<JingXuanActivityModel> jxList;
    private String reservefield;

    public String getIsFinish() {
        return this.isFinish;
    }

    /**
     * The accessors use the capitalised JXList, while the field is named jxList.
     */
    public List<JingXuanActivityModel> getJXList() {
        return this.jxList;
    }

    public String getReservefield() {
        return this.reservefield;
    }

    public void setIsFinish(String isFinish) {
        this.isFinish = isFinish;
    }

    public void setJXList(List<JingXuanActivityModel> jxList) {
        this.jxList = jxList;
    }

    public void setReservefield(String reservefield) {
        this.reservefield = reservefield;
    }
}
