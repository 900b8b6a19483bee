/*
 * Holds a user's profile fields as strings, apart from the int sex, behind plain getters and
 * setters. Only followed and vip carry XStream aliases, from "isfollow" and "v"; the other fields
 * are matched by their own names, so renaming a field changes which element fills it. getDesc and
 * setDesc override members inherited through BaseModel, so code that handles a BaseModel reads and
 * writes this class's own desc field.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class UserModel extends BaseModel
{

    private String         age;               // 年龄

    private String         auth;              // 是否认证用户
    private String         callName;          // 称呼
    /**
     * contactnumber and phone are separate fields, and nothing in this class links them.
     */
    private String         contactnumber;     // 联系电话
    private String         desc;

    /**
     * Counts such as fansNum, hostActivityNum and reviewNum are strings and need parsing before
     * arithmetic.
     */
    private String         fansNum;           // 被关注数

    /**
     * Read from "isfollow", the same element name UserDetailModel uses for its isFollow field.
     */
    @XStreamAlias("isfollow") private String               followed;

    private String         grade;

    private String         hostActivityNum;   // 发布的活动数
    private String         name;              // 用户昵称
    private String         personalIntroduce; // 个人介绍

    private String         phone;

    private String         photo;             // 头像图片地址

    private String         reviewNum;
    /**
     * An int, so a missing value reads as 0, which by the field's own coding means female; this
     * field does not use the string flags that SimpleUser uses.
     */
    private int          sex;               // 性别:1-男,0-女

    private String         stars;

    /**
     * Has no alias, so the element must be named exactly userid.
     */
    private String         userid;
    /**
     * Read from "v", the same alias SimpleUser uses for its vip field.
     */
    @XStreamAlias("v") private String               vip;

    public String getAge() {
        return age;
    }

    public String getAuth() {
        return auth;
    }

    public String getCallName() {
        return callName;
    }

    public String getContactnumber() {
        return contactnumber;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    public String getFansNum() {
        return fansNum;
    }

    public String getFollowed() {
        return followed;
    }

    public String getGrade() {
        return grade;
    }

    public String getHostActivityNum() {
        return hostActivityNum;
    }

    public String getName() {
        return name;
    }

    public String getPersonalIntroduce() {
        return personalIntroduce;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto() {
        return photo;
    }

    public String getReviewNum() {
        return reviewNum;
    }

    public int getSex() {
        return sex;
    }

    public String getStars() {
        return stars;
    }

    public String getUserid() {
        return userid;
    }

    public String getVip() {
        return vip;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setCallName(String callName) {
        this.callName = callName;
    }

    public void setContactnumber(String contactnumber) {
        this.contactnumber = contactnumber;
    }

    @Override
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }

    public void setFollowed(String followed) {
        this.followed = followed;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setHostActivityNum(String hostActivityNum) {
        this.hostActivityNum = hostActivityNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPersonalIntroduce(String personalIntroduce) {
        this.personalIntroduce = personalIntroduce;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setReviewNum(String reviewNum) {
        this.reviewNum = reviewNum;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setStars(String stars) {
        this.stars = stars;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

}
