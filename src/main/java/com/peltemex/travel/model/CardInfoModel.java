/*
 * One identity document type as a type value and a display name, both plain Strings with getters
 * and setters.
 */
package com.peltemex.travel.model;

/**
 * 证件类型: 类型值和名称
 */
public class CardInfoModel extends BaseModel {
    private String type;

    private String name;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }
}
