/*
 * One highlight entry parsed by XStream from a highlight element, with plain getters and setters
 * for its own three fields.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 活动亮点: 标题、描述 (BaseModel 的 desc)、图片和图片尺寸 ("宽x高")
 */
@XStreamAlias("highlight")
public class HighLightModel extends BaseModel {
    private String title;

    private String image;

    /**
     * size stays as raw text and callers split it themselves. For example, "750x400" gives width
     * 750 and height 400.
     */
    private String size;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getSize() {
        return size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
