/*
 * Holds a search tip, two visibility values for search and map, a default group, a list of
 * ActivityClassifyModel groups and a list of hot keywords. Each is stored and returned as given.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;

import java.util.ArrayList;

public class HttpResponseData_3131 extends BaseModel {

    private String searchTip;
    /**
     * Both visibility values are strings, not booleans; nothing here parses them.
     */
    private String isSearchVisible;
    private String isMapVisible;
    /**
     * Stored as plain text; this class does not check that it names an entry of groupList.
     */
    private String defaultGroup;

    private ArrayList<ActivityClassifyModel> groupList;
    /**
     * Plain strings, kept by reference and null until set.
     */
    private ArrayList<String> hotKeywordList;

    public String getDefaultGroup() {
        return defaultGroup;
    }

    public ArrayList<ActivityClassifyModel> getGroupList() {
        return groupList;
    }

    public ArrayList<String> getHotKeywordList() {
        return hotKeywordList;
    }

    public String getIsMapVisible() {
        return isMapVisible;
    }

    public String getIsSearchVisible() {
        return isSearchVisible;
    }

    public String getSearchTip() {
        return searchTip;
    }

    public void setDefaultGroup(String defaultGroup) {
        this.defaultGroup = defaultGroup;
    }

    public void setGroupList(ArrayList<ActivityClassifyModel> groupList) {
        this.groupList = groupList;
    }

    public void setHotKeywordList(ArrayList<String> hotKeywordList) {
        this.hotKeywordList = hotKeywordList;
    }

    public void setIsMapVisible(String isMapVisible) {
        this.isMapVisible = isMapVisible;
    }

    public void setIsSearchVisible(String isSearchVisible) {
        this.isSearchVisible = isSearchVisible;
    }

    public void setSearchTip(String searchTip) {
        this.searchTip = searchTip;
    }


}
