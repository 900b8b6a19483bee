package com.peltemex.travel.model;

/**
 * 上传后的图片: id、地址、缩略图、标题和分类 (SellerUploadImage)
 */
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
}
