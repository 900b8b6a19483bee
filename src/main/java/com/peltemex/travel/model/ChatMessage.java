/*
 * Model for one group chat message. The server fields cover sender, group, id, time, type, text,
 * image, link, audio and click targets; the trailing fields are local display and state values set
 * by client code. All members are plain getters and setters. Because BaseModel is Serializable,
 * serializing a message also serializes its clickModels list and simpleUser.
 */
package com.peltemex.travel.model;

import java.util.List;

/**
 * 一条聊天消息: 前面的字段来自服务器 <msg>, msgstatus 之后的是本地状态
 */
public class ChatMessage extends BaseModel {
    private String groupid;

    private String userid;

    private String msgid;

    /**
     * msgtime is a long, unlike the String time fields in other models, so messages can be ordered
     * by plain numeric comparison.
     */
    private long msgtime;

    /**
     * msgtype and msgflag are int codes taken as received; this class does not interpret their
     * values.
     */
    private int msgtype;

    private String msgtext;

    private int msgflag;

    private String msgthumb;

    private String msgimgurl;

    /**
     * msgimgsize is kept as raw text and is not split into width and height here.
     */
    private String msgimgsize;

    private String msglink;

    private String systemMsg;

    private String audio;

    private String audiourl;

    /**
     * duration is also a String, so callers must parse it before doing arithmetic.
     */
    private String duration;

    private int msgOpType;

    /**
     * clickModels starts null and stays null unless set, so code that lists click targets must
     * null-check it.
     */
    private List<ClickModel> clickModels;

    /**
     * The local fields begin here. A freshly created message has msgstatus 0, showMsgTime false
     * and simpleUser null until client code fills them.
     */
    private int msgstatus;

    private String cnloc;

    /**
     * clickVoiceMsg is a String flag that starts as "0" on every new message, so compare it with
     * equals instead of treating null as the unclicked state.
     */
    private String clickVoiceMsg = "0";

    /**
     * Each message keeps its own currentUserId value; it is not read from BindUserModel here.
     */
    private String currentUserId;

    private boolean showMsgTime;

    private SimpleUser simpleUser;

    public String getGroupid() {
        return groupid;
    }

    public String getUserid() {
        return userid;
    }

    public String getMsgid() {
        return msgid;
    }

    public long getMsgtime() {
        return msgtime;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public String getMsgtext() {
        return msgtext;
    }

    public int getMsgflag() {
        return msgflag;
    }

    public String getMsgthumb() {
        return msgthumb;
    }

    public String getMsgimgurl() {
        return msgimgurl;
    }

    public String getMsgimgsize() {
        return msgimgsize;
    }

    public String getMsglink() {
        return msglink;
    }

    public String getSystemMsg() {
        return systemMsg;
    }

    public String getAudio() {
        return audio;
    }

    public String getAudiourl() {
        return audiourl;
    }

    public String getDuration() {
        return duration;
    }

    public int getMsgOpType() {
        return msgOpType;
    }

    public List<ClickModel> getClickModels() {
        return clickModels;
    }

    public int getMsgstatus() {
        return msgstatus;
    }

    public String getCnloc() {
        return cnloc;
    }

    public String getClickVoiceMsg() {
        return clickVoiceMsg;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public boolean isShowMsgTime() {
        return showMsgTime;
    }

    public SimpleUser getSimpleUser() {
        return simpleUser;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public void setMsgtime(long msgtime) {
        this.msgtime = msgtime;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public void setMsgtext(String msgtext) {
        this.msgtext = msgtext;
    }

    public void setMsgflag(int msgflag) {
        this.msgflag = msgflag;
    }

    public void setMsgthumb(String msgthumb) {
        this.msgthumb = msgthumb;
    }

    public void setMsgimgurl(String msgimgurl) {
        this.msgimgurl = msgimgurl;
    }

    public void setMsgimgsize(String msgimgsize) {
        this.msgimgsize = msgimgsize;
    }

    public void setMsglink(String msglink) {
        this.msglink = msglink;
    }

    public void setSystemMsg(String systemMsg) {
        this.systemMsg = systemMsg;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setAudiourl(String audiourl) {
        this.audiourl = audiourl;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setMsgOpType(int msgOpType) {
        this.msgOpType = msgOpType;
    }

    public void setClickModels(List<ClickModel> clickModels) {
        this.clickModels = clickModels;
    }

    public void setMsgstatus(int msgstatus) {
        this.msgstatus = msgstatus;
    }

    public void setCnloc(String cnloc) {
        this.cnloc = cnloc;
    }

    public void setClickVoiceMsg(String clickVoiceMsg) {
        this.clickVoiceMsg = clickVoiceMsg;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public void setShowMsgTime(boolean showMsgTime) {
        this.showMsgTime = showMsgTime;
    }

    public void setSimpleUser(SimpleUser simpleUser) {
        this.simpleUser = simpleUser;
    }

    /**
     * 消息里可点击的文字和链接
     */
    public static class ClickModel extends BaseModel {
        private String text;
        private String link;

        public String getLink() {
            return link;
        }

        public String getText() {
            return text;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
