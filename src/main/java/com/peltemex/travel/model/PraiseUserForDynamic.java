/*
 * One like on a dynamic, parsed from a likeuser element: who gave it, when, and the dynamic
 * itself.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 给动态点赞的用户、点赞时间和被点赞的动态; checkedFlg 只是本地的已读标记
 */
@XStreamAlias("likeuser")
public class PraiseUserForDynamic extends BaseModel {
    /**
     * The element userid maps to id and the element v maps to vip. Code uses the Java names while
     * the XML keeps the short ones.
     */
    @XStreamAlias("userid")
    private String id;

    private String name;

    private String photo;

    @XStreamAlias("v")
    private String vip;

    private String time;

    /**
     * dynamic is a full DynamicModel nested in the like entry, not just its id.
     */
    private DynamicModel dynamic;

    /**
     * Starts false for every parsed entry; only setCheckedFlg changes it.
     */
    private boolean checkedFlg;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getVip() {
        return vip;
    }

    public String getTime() {
        return time;
    }

    public DynamicModel getDynamic() {
        return dynamic;
    }

    public boolean isCheckedFlg() {
        return checkedFlg;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDynamic(DynamicModel dynamic) {
        this.dynamic = dynamic;
    }

    public void setCheckedFlg(boolean checkedFlg) {
        this.checkedFlg = checkedFlg;
    }
}
