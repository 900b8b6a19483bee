/*
 * Holds one group page of activities parsed by XStream and turns it into a flat row plan for a
 * list. init records one view-type code per row and counts the header rows and the total rows.
 * Headers for ad images, boutiques and tabs come first, then one row per activity of a known type,
 * then a finished footer. With no activities, a single empty row is used instead.
 */
package com.peltemex.travel.model;

import com.peltemex.core.utils.ConvertUtils;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityGroupModel extends BaseModel {

    public String pageTitle;// 页面的标题

    public String title; // 组的名称

    @XStreamAlias("id")
    public String groupId;

    @XStreamAlias("tablist")
    public ArrayList<Tab> tabList;

    public String reservefield;

    @XStreamAlias("isfinish")
    public String finished;// true 或者 false

    public ADModel ad;
    
    /**
     * Number of header rows (ad, boutique, tab) that init places before the activity rows, from 0
     * to 3.
     */
    public int headerCount;
    
    /**
     * Total rows, equal to itemViewTypeList's size after init or initEmpty.
     */
    public int itemCount;
    
    public ArrayList<Integer> itemViewTypeList;
    
    public long lastRefreshTime;
    
    @XStreamAlias("boutiquelist")
    public List<BoutiqueModel> boutiqueModelList;
    
    @XStreamAlias("activitylist")
    public List<ActivityModel> activityList;
    
    @XStreamAlias("noresultmsg")
    public String noResultMsg;
    
    /**
     * Rebuilds the row plan from scratch, so it can run again after new data arrives, and it also
     * removes activities of unknown type from activityList. Example: an ad with images, no
     * boutiques, two tabs, three activities of types 1, 3 and 9, and finished "true" give [11, 18,
     * 13, 15, 19], headerCount 2 and itemCount 5.
     */
    public void init() {
        itemCount = 0;
        headerCount = 0;
        itemViewTypeList = new ArrayList<Integer>();

        if (ad != null && ad.adImgList != null && ad.adImgList.size() > 0) {
            itemViewTypeList.add(11); // ad header
            itemCount++;
            headerCount++;
        }

        if (boutiqueModelList != null && boutiqueModelList.size() > 0) {
            itemViewTypeList.add(12); // boutique header
            itemCount++;
            headerCount++;
        }

        if (tabList != null && tabList.size() > 0) {
            itemViewTypeList.add(18); // tab header
            itemCount++;
            headerCount++;
        }

        if (activityList != null && activityList.size() > 0) {
            // An activity whose type is missing or matches none of the four constants is taken out
            // of the list, so rows and activities stay one to one and itemCount equals the list size.
            for (Iterator<ActivityModel> iterator = activityList.iterator(); iterator.hasNext(); ) {
                ActivityModel activityModel = iterator.next();
                // String.valueOf turns a null type into the text "null". That matches no case, so
                // the activity goes to removal instead of throwing in the switch.
                switch (String.valueOf(activityModel.activityType)) {
                case ActivityModel.TYPE_ACTIVITY_FOR_MAINPAGE:
                    itemViewTypeList.add(13);
                    break;
                case ActivityModel.TYPE_TOPIC_FOR_MAINPAGE:
                    itemViewTypeList.add(17);
                    break;
                case ActivityModel.TYPE_DIVIDER_FOR_MAINPAGE:
                    itemViewTypeList.add(15);
                    break;
                case ActivityModel.TYPE_GOODS_FOR_MAINPAGE:
                    itemViewTypeList.add(16);
                    break;
                default:
                    iterator.remove();
                    continue;
                }
                itemCount++;
            }

            if (ConvertUtils.parseBooleanOrFalse(finished)) {
                itemViewTypeList.add(19); // finished footer
                itemCount++;
            }
        } else { // 必须显示空界面
            itemViewTypeList.add(14);
            itemCount++;
        }
    }
    
    public void initEmpty() {
        itemCount = 1;
        itemViewTypeList = new ArrayList<Integer>();
        itemViewTypeList.add(14); // empty view
    }
    
    @XStreamAlias("tab")
    public static class Tab extends BaseModel {
        public String id;
        public String name;
    }

    @XStreamAlias("hosts")
    public static class HostModel extends BaseModel {
        @XStreamAlias("userid")
        public String id;

        @XStreamAlias("photo")
        public String icon;

        public String name;

        public String fans;
    }
}
