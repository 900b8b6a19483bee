/*
 * Wraps a list of CityModel entries; the list is stored and returned by reference and stays null
 * until set.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;

import java.util.List;

public class CityListModel extends BaseModel {

    private List<CityModel> mCityList;

    public List<CityModel> getmCityList() {
        return mCityList;
    }

    public void setmCityList(List<CityModel> mCityList) {
        this.mCityList = mCityList;
    }
}
