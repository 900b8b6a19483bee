/*
 * Describes one chat group as a plain bean: XStream aliases map element names onto fields, and
 * each field has a plain getter and setter with no checks or conversions. The aliased part covers
 * the group's ids, name, icon and type, the exit and add options, a check-in button with its
 * status text, notice counts and the member list as SimpleUser objects. Fields with no alias, such
 * as the last-message and unread fields, are matched by their own names when such elements are
 * present, and keep their defaults otherwise.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.List;

public class UserGroup extends BaseModel implements Serializable
{

    private static final long serialVersionUID = -5759978476849031720L;

    /**
     * Read from "activityid"; activityname next to it has no alias and is matched by its own name.
     */
    @XStreamAlias("activityid")
    private String activityId;

    private String activityname;

    private String address;

    /**
     * The "sellercheckin" element is parsed into a BaseButtonModel rather than a string.
     */
    @XStreamAlias("sellercheckin")
    private BaseButtonModel button;

    /**
     * Aliased from "add"; like most flags here it is a string, so callers compare text rather than
     * test a boolean.
     */
    @XStreamAlias("add")
    private String canAdd;

    private String cnloc;

    /**
     * No alias and no default; it stays null until setCurrentUserId runs or an element named
     * currentUserId is parsed.
     */
    private String currentUserId;

    private String delete;

    /**
     * The alias and the field share the same lower-case name, so under XStream's default naming
     * the annotation changes nothing.
     */
    @XStreamAlias("distractionfreezone")
    private String distractionfreezone;

    @XStreamAlias("exit")
    private String exitGroup;

    private String firstUnreadMessageId;

    @XStreamAlias("goodsid")
    private String goodsId;

    /**
     * groupNoticeCount and newNotice are ints, so a missing element leaves 0, not null.
     */
    @XStreamAlias("groupnoticecount")
    private int groupNoticeCount;

    @XStreamAlias("hongbao")
    private String hasRedPackage;

    @XStreamAlias("groupicon")
    private String icon;

    /**
     * The group's key as read from "groupid"; getId returns it.
     */
    @XStreamAlias("groupid")
    private String id;

    private String ishost;

    private String lastMsgText;

    /**
     * lastMsgTime and timeLine are longs that default to 0, and no method here converts them.
     */
    private long lastMsgTime;

    private String msgDisturb;

    /**
     * Held as a string, unlike the numeric time fields around it.
     */
    private String msgTimeGaps;

    @XStreamAlias("groupname")
    private String name;

    @XStreamAlias("newnotice")
    private int newNotice;

    /**
     * signStatus and signTxt come from the "checkinstatus" and "checkinbtntxt" elements and go
     * with the button field above.
     */
    @XStreamAlias("checkinstatus")
    private String signStatus;

    @XStreamAlias("checkinbtntxt")
    private String signTxt;

    private long timeLine;

    /**
     * Read from "grouptype" and kept as text; getType returns it unchanged.
     */
    @XStreamAlias("grouptype")
    private String type;

    /**
     * An int with no alias, 0 until set.
     */
    private int unreadCount;

    /**
     * Parsed from "users"; setUserList stores the given list itself, so later changes the caller
     * makes show through getUserList.
     */
    @XStreamAlias("users")
    private List<SimpleUser> userList;

    private String userNameOfLastMessage;

    public String getActivityId() {
        return activityId;
    }

    public String getActivityname() {
        return activityname;
    }

    public String getAddress() {
        return address;
    }

    public BaseButtonModel getButton() {
        return button;
    }

    public String getCanAdd() {
        return canAdd;
    }

    public String getCnloc() {
        return cnloc;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public String getDelete() {
        return delete;
    }

    public String getDistractionfreezone() {
        return distractionfreezone;
    }

    public String getExitGroup() {
        return exitGroup;
    }

    public String getFirstUnreadMessageId() {
        return firstUnreadMessageId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public int getGroupNoticeCount() {
        return groupNoticeCount;
    }

    public String getHasRedPackage() {
        return hasRedPackage;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getIshost() {
        return ishost;
    }

    public String getLastMsgText() {
        return lastMsgText;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public String getMsgDisturb() {
        return msgDisturb;
    }

    public String getMsgTimeGaps() {
        return msgTimeGaps;
    }

    public String getName() {
        return name;
    }

    public int getNewNotice() {
        return newNotice;
    }

    public String getSignStatus() {
        return signStatus;
    }

    public String getSignTxt() {
        return signTxt;
    }

    public long getTimeLine() {
        return timeLine;
    }

    public String getType() {
        return type;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public List<SimpleUser> getUserList() {
        return userList;
    }

    public String getUserNameOfLastMessage() {
        return userNameOfLastMessage;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setActivityname(String activityname) {
        this.activityname = activityname;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setButton(BaseButtonModel button) {
        this.button = button;
    }

    public void setCanAdd(String canAdd) {
        this.canAdd = canAdd;
    }

    public void setCnloc(String cnloc) {
        this.cnloc = cnloc;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public void setDelete(String delete) {
        this.delete = delete;
    }

    public void setDistractionfreezone(String distractionfreezone) {
        this.distractionfreezone = distractionfreezone;
    }

    public void setExitGroup(String exitGroup) {
        this.exitGroup = exitGroup;
    }

    public void setFirstUnreadMessageId(String firstUnreadMessageId) {
        this.firstUnreadMessageId = firstUnreadMessageId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGroupNoticeCount(int groupNoticeCount) {
        this.groupNoticeCount = groupNoticeCount;
    }

    public void setHasRedPackage(String hasRedPackage) {
        this.hasRedPackage = hasRedPackage;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIshost(String ishost) {
        this.ishost = ishost;
    }

    public void setLastMsgText(String lastMsgText) {
        this.lastMsgText = lastMsgText;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public void setMsgDisturb(String msgDisturb) {
        this.msgDisturb = msgDisturb;
    }

    public void setMsgTimeGaps(String msgTimeGaps) {
        this.msgTimeGaps = msgTimeGaps;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewNotice(int newNotice) {
        this.newNotice = newNotice;
    }

    public void setSignStatus(String signStatus) {
        this.signStatus = signStatus;
    }

    public void setSignTxt(String signTxt) {
        this.signTxt = signTxt;
    }

    public void setTimeLine(long timeLine) {
        this.timeLine = timeLine;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setUserList(List<SimpleUser> userList) {
        this.userList = userList;
    }

    public void setUserNameOfLastMessage(String userNameOfLastMessage) {
        this.userNameOfLastMessage = userNameOfLastMessage;
    }
}
