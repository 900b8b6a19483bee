/*
 * One city parsed by XStream from a city element. All fields are public Strings with no accessors.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 城市: 服务器 id、名称、拼音、简拼和三种坐标
 */
@XStreamAlias("city")
public class CityModel extends BaseModel {
    public String cityId;

    public String cityName;

    public String cityPy;

    public String cityJp;

    public String cnloc;

    public String bdloc;

    public String gpsloc;

    public String date;
}
