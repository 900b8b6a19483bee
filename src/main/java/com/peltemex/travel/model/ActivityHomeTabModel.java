package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 首页的一个分类标签
 */
@XStreamAlias("group")
public class ActivityHomeTabModel extends BaseModel {
    private String id;

    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
