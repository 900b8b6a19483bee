/*
 * Plain holder that pairs a category's display name with its type value; both setters store the
 * given string unchecked, null included.
 */
package com.peltemex.travel.model;

/**
 * 上传图片的分类: 显示名称和类型值
 */
public class UploadTypeModel extends BaseModel {
    private String name;

    private String type;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }
}
