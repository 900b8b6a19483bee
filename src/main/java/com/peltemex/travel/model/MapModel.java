/*
 * Read-only key/value option. Its fields have no setters, so the parser fills them by writing the
 * fields directly.
 */
package com.peltemex.travel.model;

/**
 * 一个选项: key 和显示值
 */
public class MapModel extends BaseModel {
    private String key;

    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
