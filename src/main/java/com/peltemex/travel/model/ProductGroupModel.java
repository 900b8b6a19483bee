/*
 * Product page setup read from XML: tab groups from "grouplist", a hot word list, map and search
 * visibility values, a search hint and a default group.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductGroupModel extends BaseModel {

    @XStreamAlias("grouplist")
    public ArrayList<ActivityHomeTabModel> groupList;

    /**
     * The hotword entries are implicit. Each one appears as its own "hotword" element directly
     * inside "hotwordlist", with no wrapper element around the list.
     */
    public static class HotWordList implements Serializable {

        @XStreamImplicit(itemFieldName = "hotword")
        public ArrayList<String> hotKeywordList;

    }

    @XStreamAlias("hotwordlist")
    public HotWordList hotWordList;

    /**
     * A string, not a boolean, so callers compare its text.
     */
    @XStreamAlias("showmap")
    public String isMapVisible;

    @XStreamAlias("showsearch")
    public String isSearchVisible;

    @XStreamAlias("searchboxtips")
    public String searchTip;

    public String defaultGroup;

}
