/*
 * Describes one uploaded image that XStream maps from an img element. Equality and hashing are
 * both keyed on the server id, so two separate objects for the same uploaded image match in lists
 * and sets.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 上传后的图片: id、地址、缩略图、标题、描述 (desc) 和分类 (SellerUploadImage); 列表项元素名为 img, 按 id 判断相等 (列表查找)
 */
@XStreamAlias("img")
public class UploadImageModel extends BaseModel {
    private String id;

    private String url;

    private String urlThumb;

    private String title;

    private String type;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlThumb() {
        return urlThumb;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        // 没有 id 的图片 (还未上传) 只与自身相等
        return this == o || id != null && o instanceof UploadImageModel && id.equals(((UploadImageModel) o).id);
    }

    @Override
    public int hashCode() {
        // An image with a null id falls back to the identity hash, which agrees with equals
        // treating it as equal only to itself. Because the hash follows id, the id must not change
        // while the image sits in a HashSet or serves as a HashMap key, or lookups will miss it.
        return id == null ? super.hashCode() : id.hashCode();
    }
}
