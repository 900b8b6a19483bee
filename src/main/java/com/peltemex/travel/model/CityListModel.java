/*
 * Response body whose cityList field holds the parsed CityModel entries.
 */
package com.peltemex.travel.model;

import java.util.List;

/**
 * 城市列表 (get_citylist)
 */
public class CityListModel extends BaseModel {
    public List<CityModel> cityList;
}
