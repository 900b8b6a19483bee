/*
 * Profile of the signed-in user that doubles as the app's single stored session. A static cache
 * backed by SPHelper is loaded lazily, replaced or cleared through setStoredBindUser, and read by
 * static helpers for the user id, login state and ua. Instance getters and setters only move
 * profile fields; only the static methods touch the shared cache and storage. The cache getter and
 * setter are both synchronized on the class, so a load and a replace cannot interleave.
 */
package com.peltemex.travel.model;

import android.content.Context;

import com.peltemex.core.utils.SPHelper;
import com.peltemex.travel.constants.Constants;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 当前绑定(登录)的用户. loginState 100 表示未登录(游客), 101 表示微信登录但未绑定手机;
 * ua 随每个请求发回服务器. 存储在 config_user_bind 中, 进程内另有一份缓存.
 */
public class BindUserModel extends BaseModel {

    /**
     * Key under which the user object is stored inside the configUserBind config.
     */
    private static final String FIELD_BIND_USER = "FIELD_BIND_USER";

    /**
     * Process-wide cache. Null means it has not been loaded yet or no user is stored, so the next
     * read asks SPHelper again.
     */
    private static BindUserModel storedBindUser;

    private String userid;
    private String nickname;
    private String phone;
    private String photo;
    private int sex;
    private String age;
    private String region;
    private String occupation;
    private String intoduce;
    private String contactnumber;
    private String wechatname;
    private String bindingwechat;
    private String gesture;
    private String vip;
    private String type;
    private int guest;
    /**
     * A new instance starts as a guest (100) until setLoginState or parsing changes it.
     */
    private int loginState = 100;
    private String ua;
    private ArrayList<GroupModel> groups;
    private Seller seller;

    /**
     * Storage is read only while the cache is null. The returned object is the shared cached
     * instance, so changes to it are seen by every caller in the process but reach storage only
     * through setStoredBindUser.
     */
    public static synchronized BindUserModel getStoredBindUser() {
        if (storedBindUser == null) {
            storedBindUser = (BindUserModel) SPHelper.getSerializableObj(Constants.ConfigKeys.configUserBind, FIELD_BIND_USER);
        }
        return storedBindUser;
    }

    /**
     * The Context argument is not used; this delegates to the no-argument form.
     */
    public static BindUserModel getStoredBindUser(Context context) {
        return getStoredBindUser();
    }

    /**
     * null 清除登录用户
     */
    public static synchronized void setStoredBindUser(BindUserModel bindUser) {
        // The cache is updated before SPHelper is called, so in-process readers see the new value
        // even if storing throws.
        storedBindUser = bindUser;
        SPHelper.setSerializableObj(Constants.ConfigKeys.configUserBind, FIELD_BIND_USER, bindUser);
    }

    public static String getStoredUserId() {
        BindUserModel bindUser = getStoredBindUser();
        // Returns an empty string, never null, when no user is stored or the user has no id.
        return bindUser == null || bindUser.userid == null ? "" : bindUser.userid;
    }

    /**
     * The Context argument is unused here as well.
     */
    public static String getStoredUserId(Context context) {
        return getStoredUserId();
    }

    public static int getStoreLoginState() {
        BindUserModel bindUser = getStoredBindUser();
        // No stored user counts as state 100, the same as a guest.
        return bindUser == null ? 100 : bindUser.loginState;
    }

    public static boolean isLogin() {
        // Any state other than 100 counts as logged in, including 101, so a WeChat user without a
        // bound phone passes this check.
        return getStoreLoginState() != 100;
    }

    /**
     * The Context argument is unused here too.
     */
    public static boolean isLogin(Context context) {
        return isLogin();
    }

    public static String getUA() {
        BindUserModel bindUser = getStoredBindUser();
        // Returns null, not an empty string, when no user is stored, unlike getStoredUserId.
        return bindUser == null ? null : bindUser.ua;
    }

    public String getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto() {
        return photo;
    }

    public int getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getRegion() {
        return region;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getIntoduce() {
        return intoduce;
    }

    public String getContactnumber() {
        return contactnumber;
    }

    public String getWechatname() {
        return wechatname;
    }

    public String getBindingwechat() {
        return bindingwechat;
    }

    public String getGesture() {
        return gesture;
    }

    public String getVip() {
        return vip;
    }

    public String getType() {
        return type;
    }

    public int getGuest() {
        return guest;
    }

    public int getLoginState() {
        return loginState;
    }

    public ArrayList<GroupModel> getGroups() {
        return groups;
    }

    public Seller getSeller() {
        return seller;
    }

    /**
     * Creates a new SimpleUser on every call from the current id, nickname and photo.
     */
    public SimpleUser getSimpleUser() {
        return new SimpleUser(userid, nickname, photo);
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setIntoduce(String intoduce) {
        this.intoduce = intoduce;
    }

    public void setContactnumber(String contactnumber) {
        this.contactnumber = contactnumber;
    }

    public void setWechatname(String wechatname) {
        this.wechatname = wechatname;
    }

    public void setBindingwechat(String bindingwechat) {
        this.bindingwechat = bindingwechat;
    }

    public void setGesture(String gesture) {
        this.gesture = gesture;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setGuest(int guest) {
        this.guest = guest;
    }

    public void setLoginState(int loginState) {
        this.loginState = loginState;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setGroups(ArrayList<GroupModel> groups) {
        this.groups = groups;
    }

    public void setSeller(Seller seller) {
        this.seller = seller;
    }

    /**
     * 主办方信息, seller 为 "1" 时是主办方
     */
    public static class Seller implements Serializable {
        private String seller;

        public boolean isSeller() {
            // A null seller value reads as not a seller. Any value other than exactly "1", such as
            // "true" or " 1", is false too.
            return "1".equals(seller);
        }

        public void setSeller(String seller) {
            this.seller = seller;
        }
    }
}
