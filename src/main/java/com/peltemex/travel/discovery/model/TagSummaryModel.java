/*
 * Serializable summary of a tag with a name, an id, an image url and a total count. Unlike the
 * other models here, it does not extend BaseModel.
 */
package com.peltemex.travel.discovery.model;

import java.io.Serializable;

public class TagSummaryModel implements Serializable {

    private static final long serialVersionUID = 2665755331777506603L;
    private String tagName;
    private String tagid;
    private String imgUrl;
    private int tagTotal;

    /**
     * Only calls Object's constructor, leaving the strings null and tagTotal at 0 until the
     * setters run.
     */
    public TagSummaryModel() {
        super();
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTagName() {
        return tagName;
    }

    public int getTagTotal() {
        return tagTotal;
    }

    public String getTagid() {
        return tagid;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setTagTotal(int tagTotal) {
        this.tagTotal = tagTotal;
    }

    public void setTagid(String tagid) {
        this.tagid = tagid;
    }

    /**
     * Prints all four fields, and null strings appear as the text null.
     */
    @Override
    public String toString() {
        return "TagSummaryModel [tagName=" + tagName + ", tagid=" + tagid + ", imgUrl=" + imgUrl + ", tagTotal="
                + tagTotal + "]";
    }

}
