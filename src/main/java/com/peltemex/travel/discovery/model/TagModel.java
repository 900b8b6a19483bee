/*
 * Serializable tag record with an icon, a name, a server id, a sort order, a url and a type flag.
 * The two constants give the allowed type values.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;

import java.io.Serializable;

public class TagModel extends BaseModel implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable while the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1778510141534838704L;
    private String icon;
    private String tagName;
    private String tagServerid;
    /**
     * This is an int that is 0 when unset, and the class itself sorts nothing.
     */
    private int tagSort;
    private String url;

    /**
     * The int default of 0 means a tag whose type is never set counts as TYPE_NORMAL.
     */
    private int type;// 0是普通标签，1是保险标签
    public final static int TYPE_NORMAL = 0;
    public final static int TYPE_INSURE = 1;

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
