/*
 * Wraps a list of insured person entries; the getter and setter share one list reference without
 * copying.
 */
package com.peltemex.travel.model;

import java.util.List;

/**
 * 保险受益人
 */
public class InsurePersonListModel extends BaseModel {
    private List<InsurePersonModel> personList;

    public List<InsurePersonModel> getPersonList() {
        return personList;
    }

    public void setPersonList(List<InsurePersonModel> personList) {
        this.personList = personList;
    }
}
