/*
 * Image data kept as plain strings with getters and setters; none of them is parsed or checked, so
 * size stays the text it was given.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 图片基类: 地址、缩略图、尺寸 ("宽x高")、名称和点击链接; 描述用 BaseModel 的 desc
 */
public class BaseImg extends BaseModel {
    private String id;

    private String url;

    /**
     * XStream maps this field to the name urlThumb, so the thumbnail address is read from urlThumb
     * and not from thumb.
     */
    @XStreamAlias("urlThumb")
    private String thumb;

    private String size;

    private String name;

    private String link;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getThumb() {
        return thumb;
    }

    public String getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
