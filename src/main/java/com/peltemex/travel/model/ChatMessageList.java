/*
 * One batch of downloaded group chat messages, together with the server timeline value returned
 * with it.
 */
package com.peltemex.travel.model;

import java.util.ArrayList;

/**
 * 一次下载的群消息和服务器时间线
 */
public class ChatMessageList extends BaseModel {
    /**
     * messgeList starts null, so callers must null-check it before iterating.
     */
    private ArrayList<ChatMessage> messgeList;

    private long timeline;

    public ArrayList<ChatMessage> getMessgeList() {
        return messgeList;
    }

    public long getTimeline() {
        return timeline;
    }

    public void setMessgeList(ArrayList<ChatMessage> messgeList) {
        this.messgeList = messgeList;
    }

    public void setTimeline(long timeline) {
        this.timeline = timeline;
    }
}
