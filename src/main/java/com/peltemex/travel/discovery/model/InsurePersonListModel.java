/*
 * Wraps one list of InsurePersonModel entries. The getter returns that same list, which is null
 * until setPersonList is called.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;

import java.util.List;

public class InsurePersonListModel extends BaseModel {

    private List<InsurePersonModel> personList;

    public List<InsurePersonModel> getPersonList() {
        return this.personList;
    }

    public void setPersonList(List<InsurePersonModel> personList) {
        this.personList = personList;
    }
}
