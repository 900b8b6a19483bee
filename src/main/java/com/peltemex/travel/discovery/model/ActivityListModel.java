/*
 * Holds one page of activities and a string flag that says whether another page follows. Because
 * the class is Serializable, every ActivityModel in the list must also be serializable when the
 * page is written out.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class ActivityListModel extends BaseModel implements Serializable{
    private String reservefield;
    private String isFinish;        // 判断该页是否有下页 0-有下页 1- 无下页
    private List<ActivityModel> mListModel;  //活动信息列表
    public String getIsFinish() {
        return isFinish;
    }

    public String getReservefield() {
        return reservefield;
    }

    /**
     * The accessor names keep the m prefix, so bean-style lookups see the property as mListModel.
     */
    public List<ActivityModel> getmListModel() {
        return mListModel;
    }

    public void setIsFinish(String isFinish) {
        this.isFinish = isFinish;
    }

    public void setReservefield(String reservefield) {
        this.reservefield = reservefield;
    }

    public void setmListModel(List<ActivityModel> mListModel) {
        this.mListModel = mListModel;
    }
}
