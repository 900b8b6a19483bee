/*
 * Bundles a list of UserGroup entries with counters for new dynamics, likes and reviews, a
 * timeline value and a list of updated ChatMessage objects; every member is a private field behind
 * a plain getter and setter. No field carries an XStream alias, so any parsing matches them by
 * field name.
 */
package com.peltemex.travel.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserGroupList extends BaseModel implements Serializable
{

    private static final long serialVersionUID = -4476634241161183974L;

    private List<UserGroup> groupList;

    private int newDynamicCount;

    private int newLikeCount;

    private int newReviewCount;

    /**
     * A long that defaults to 0; nothing in this class relates it to the per-group timeLine.
     */
    private long timeline;

    /**
     * Typed as ArrayList while groupList is a List, so setUpdatedMessages needs an ArrayList
     * argument.
     */
    private ArrayList<ChatMessage> updatedMessages;

    public List<UserGroup> getGroupList() {
        return groupList;
    }

    public int getNewDynamicCount() {
        return newDynamicCount;
    }

    public int getNewLikeCount() {
        return newLikeCount;
    }

    public int getNewReviewCount() {
        return newReviewCount;
    }

    public long getTimeline() {
        return timeline;
    }

    public ArrayList<ChatMessage> getUpdatedMessages() {
        return updatedMessages;
    }

    public void setGroupList(List<UserGroup> groupList) {
        this.groupList = groupList;
    }

    public void setNewDynamicCount(int newDynamicCount) {
        this.newDynamicCount = newDynamicCount;
    }

    public void setNewLikeCount(int newLikeCount) {
        this.newLikeCount = newLikeCount;
    }

    public void setNewReviewCount(int newReviewCount) {
        this.newReviewCount = newReviewCount;
    }

    public void setTimeline(long timeline) {
        this.timeline = timeline;
    }

    public void setUpdatedMessages(ArrayList<ChatMessage> updatedMessages) {
        this.updatedMessages = updatedMessages;
    }

}
