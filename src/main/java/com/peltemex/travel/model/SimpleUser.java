/*
 * Carries one user's summary as parsed by XStream: the class maps to a "user" element, and the
 * field aliases map short element names such as "userid", "count" and "v" onto descriptive fields,
 * each with a plain getter and setter. Flags such as followed, host and vip stay strings, so
 * callers compare text values like "1" rather than test booleans.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

@XStreamAlias("user")
public class SimpleUser extends BaseModel implements Serializable
{

    /**
     * Read from the "count" element and held as text, so any arithmetic on it needs a parse first.
     */
    @XStreamAlias("count")
    private String bookCount;

    /**
     * The only boolean field; it starts false, and neither constructor changes it.
     */
    private boolean checkedFlg = false;

    @XStreamAlias("follow")
    private String followed;//0表示未跟随，1为已经跟随

    private String host;//0表示不是主办方 1表示是主办方

    private String name;

    @XStreamAlias("professional")
    private String occupation;//职业描述

    private String signed;

    /**
     * The "userid" element fills this field, which getId and setId expose.
     */
    @XStreamAlias("userid")
    private String id;

    private String nickname;

    private String photo;

    //1表示vip 0 表示非vip
    @XStreamAlias("v")
    private String vip;

    public SimpleUser()
    {

    }
    /**
     * Fills only id, nickname and photo; every other field keeps its default, null for the strings
     * and false for checkedFlg.
     */
    public SimpleUser(String id, String nickName, String photo) {
        super();
        this.id = id;
        this.nickname = nickName;
        this.photo = photo;
    }
    public String getBookCount() {
        return bookCount;

    }

    public String getFollowed() {
        return followed;
    }

    public String getHost() {
        return host;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSigned() {
        return signed;
    }

    public String getVip() {
        return vip;
    }

    public boolean isCheckedFlg() {
        return checkedFlg;
    }

    public void setBookCount(String bookCount) {
        this.bookCount = bookCount;
    }

    public void setCheckedFlg(boolean checkedFlg) {
        this.checkedFlg = checkedFlg;
    }

    public void setFollowed(String followed) {
        this.followed = followed;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setSigned(String signed) {
        this.signed = signed;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
