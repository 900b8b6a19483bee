/*
 * Describes one tag parsed from a "tag" element: a display name read from "name", an icon and url,
 * an int sort key and an int type. TYPE_NORMAL and TYPE_INSURE give names to the two type values
 * in the field comment, so callers can compare getType() against the constants instead of bare 0
 * and 1.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

@XStreamAlias("tag")
public class TagModel extends BaseModel implements Serializable
{

    public static final int TYPE_INSURE = 1;
    public static final int TYPE_NORMAL = 0;
    private static final long serialVersionUID = 1778510141534838704L;

    private String icon;

    @XStreamAlias("name") private String tagName;

    private String tagServerid;

    /**
     * Int sort key; like type, it is 0 until set or parsed.
     */
    private int tagSort;

    private int type;//0 表示普通 1表示保险

    private String url;

    public String getIcon() {
        return icon;
    }

    public String getTagName() {
        return tagName;
    }

    public String getTagServerid() {
        return tagServerid;
    }

    public int getTagSort() {
        return tagSort;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setTagServerid(String tagServerid) {
        this.tagServerid = tagServerid;
    }

    public void setTagSort(int tagSort) {
        this.tagSort = tagSort;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
