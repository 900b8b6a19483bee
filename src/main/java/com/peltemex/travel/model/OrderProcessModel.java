/*
 * One "process" step read from XML, with a name, a subtitle, a display time, an expiry time and a
 * type. All of them are stored as unparsed strings.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("process")
public class OrderProcessModel extends BaseModel {

    @XStreamAlias("expiretime")
    private String expireTime;

    /**
     * The "time" element fills showTime and the "name" element fills title. Match on these element
     * names, not on the Java field names, when the XML changes.
     */
    @XStreamAlias("time")
    private String showTime;

    /**
     * Filled from the short "sub" element.
     */
    @XStreamAlias("sub")
    private String subTitle;

    @XStreamAlias("name")
    private String title;

    private String type;

    public String getExpireTime() {
        return expireTime;
    }

    public String getShowTime() {
        return showTime;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

}
