/*
 * Holds a user's profile page as parsed by XStream, together with three paged tabs (dynamics,
 * activities and reviews) numbered 0, 1 and 2 in every tab method. changeViewType turns the chosen
 * tab into a row count, a layout code and a flat dataList; getCurrentReservefield and hasNextPage
 * read that tab's paging fields; resetDataList creates or empties the shared list. Call
 * changeViewType after the tab data is filled and before reading getDataList, since the list is
 * built only there. Any other tab number leaves the state untouched and makes the getters fall
 * back to a null field.
 */
package com.peltemex.travel.model;

import com.peltemex.core.utils.ConvertUtils;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserDetailModel extends BaseModel
{

    @XStreamAlias("activitytab")
    public ActivityTabModel activityTabModel;

    public String                                age;

    @XStreamAlias("articlelist")
    public ArrayList<ArticleModel>               articleList;

    @XStreamAlias("coverimg")
    public String                                coverImage;

    /**
     * Not aliased, and written only by changeViewType and resetDataList; it stays null until one
     * of them runs, and getDataList hands out this same list object, so a later tab switch changes
     * what earlier callers hold.
     */
    private List<BaseModel>                      dataList;

    public String dynamic;

    @XStreamAlias("dynamictab")
    public DynamicTabModel dynamicTabModel;

    public String                                fans;

    public String                                follow;

    @XStreamAlias("followredbag")
    //是否显示红包         0不显示  1显示
    public String                                 followHostHint;

    public String                                introduce;

    //关不关注 主办方
    @XStreamAlias("isfollow")
    public String                                isFollow;

    /**
     * Layout code for the current tab: 3, 4 and 5 for the dynamic, activity and review lists, and
     * 6, 7 and 8 for empty dynamic and activity tabs; 3 is also the value before any call.
     */
    public int listViewType = 3;

    public int                                   itemCount;

    @XStreamAlias("nickname")
    public String                          nickName;

    @XStreamAlias("personalprofile")
    public String                                personalProfile;

    //手机号
    @XStreamAlias("contactnumber")
    public String                                phone;

    //阅读数
    public String                                read;

    //真实姓名
    @XStreamAlias("realname")
    public String                                realName;

    //注册地
    public String region;

    @XStreamAlias("reviewtab")
    public ReviewTabModel reviewTabModel;

    //卖家基本信息
    public Seller                                seller;

    public ShareListModel                        share;

    public String                                sex;//0男 1女

    @XStreamAlias("taglist")
    public ArrayList<TagModel> tagList;

    public String                                title;

    @XStreamAlias("userid")
    public String                                userId;

    //是否是vip
    public String                                v;

    /**
     * Sets itemCount, listViewType and dataList for a tab. The 2 added to a list size counts the
     * two rows around the list items, so 5 dynamics give 7; an empty dynamic or activity tab gives
     * 3 with a placeholder layout, an empty review tab 2.
     */
    public void changeViewType(int tabType)
    {
        // As a raw List it can hold both the activity list and the review list, and addAll into
        // the BaseModel list compiles without a cast.
        List dataArray;
        switch (tabType)
        {
            case 0:
                // 动态
                if (dynamicTabModel != null && dynamicTabModel.dynamiclList != null && dynamicTabModel.dynamiclList.size() > 0)
                {
                    itemCount = 2 + dynamicTabModel.dynamiclList.size();
                    listViewType = 3;
                    // Emptying first keeps rows from the previously shown tab out of the list, and
                    // it creates the list when it is still null, so addAll never hits null.
                    resetDataList();
                    dataList.addAll(dynamicTabModel.dynamiclList);
                }
                else
                {
                    // This branch, like the empty activity branch, does not touch dataList, which
                    // keeps whatever the last call left there, possibly null.
                    itemCount = 3;
                    listViewType = 6;
                }
                break;
            case 1:
                // 活动
                dataArray = activityTabModel == null ? null : activityTabModel.activityList;
                if (dataArray != null && dataArray.size() > 0)
                {
                    // For example, 4 activities give itemCount 6 and layout 4.
                    itemCount = 2 + dataArray.size();
                    listViewType = 4;
                    resetDataList();
                    dataList.addAll(dataArray);
                }
                else
                {
                    itemCount = 3;
                    // Chooses the empty layout by type; a missing tab or type uses the other layout.
                    if (activityTabModel != null && "1".equals(activityTabModel.type))
                    {
                        listViewType = 7;
                    }
                    else
                    {
                        listViewType = 8;
                    }
                }
                break;
            // An empty review list leaves just the two rows above the list.
            case 2:
                // 评价
                dataArray = reviewTabModel == null ? null : reviewTabModel.reviewList;
                if (dataArray != null && dataArray.size() > 0)
                {
                    itemCount = 2 + dataArray.size();
                    listViewType = 5;
                    resetDataList();
                    dataList.addAll(dataArray);
                }
                else
                {
                    itemCount = 2;
                    listViewType = 5;
                    // Unlike the empty dynamic and activity branches, this one empties dataList,
                    // so getDataList returns an empty list here.
                    resetDataList();
                }
                break;
        }
    }

    /**
     * Returns the reserveField of the tab numbered tabType, or null when that tab model is missing
     * or the number is not 0, 1 or 2.
     */
    public String getCurrentReservefield(int tabType)
    {
        String value = null;
        switch (tabType)
        {
            case 0:
                // 动态
                if (dynamicTabModel != null)
                {
                    value = dynamicTabModel.reserveField;
                }
                break;
            case 1:
                // 活动
                if (activityTabModel != null)
                {
                    value = activityTabModel.reserveField;
                }
                break;
            case 2:
                // 评价
                if (reviewTabModel != null)
                {
                    value = reviewTabModel.reserveField;
                }
                break;
        }
        return value;
    }

    public ArrayList<ShareModel> getShareList()
    {
        return share == null ? null : share.getShareModelList();
    }

    public List<BaseModel> getDataList()
    {
        return dataList;
    }

    /**
     * Picks the isFinish text of the chosen tab, which is null for a missing tab or an unknown
     * number. It returns the negation of ConvertUtils.parseBoolean(isFinish, true), so a next page
     * is reported only when that parse gives false.
     */
    public boolean hasNextPage(int tabType)
    {
        String isFinish = null;
        boolean ret = false;
        switch (tabType)
        {
            case 0:
                // 动态
                if (dynamicTabModel != null)
                {
                    isFinish = dynamicTabModel.isFinish;
                }
                break;
            case 1:
                // 活动
                if (activityTabModel != null)
                {
                    isFinish = activityTabModel.isFinish;
                }
                break;
            case 2:
                // 评价
                if (reviewTabModel != null)
                {
                    isFinish = reviewTabModel.isFinish;
                }
                break;
        }
        ret = !ConvertUtils.parseBoolean(isFinish, true);
        return ret;
    }

    public void resetDataList()
    {
        // Creates the list on first use; later calls clear it in place, so the object that
        // getDataList returned earlier stays the same.
        if (dataList == null)
        {
            dataList = new ArrayList<BaseModel>();
        }
        else
        {
            dataList.clear();
        }
    }

    /**
     * A non-static inner class, so each tab model belongs to an enclosing UserDetailModel
     * instance; the same holds for the other three nested classes.
     */
    public class ReviewTabModel implements Serializable
    {

        @XStreamAlias("isfinish")
        public String isFinish;

        public String name;

        @XStreamAlias("reservefield")
        public String reserveField;

        public String reviewCount;

        public ArrayList<ReviewinfoModel> reviewList;

        public String score;
    }

    public class DynamicTabModel implements Serializable
    {

        /**
         * Read by changeViewType for tab 0; a null or empty list selects layout 6.
         */
        @XStreamAlias("dynamiclist")
        public ArrayList<DynamicModel> dynamiclList;

        @XStreamAlias("isfinish")
        public String                       isFinish;

        public String                       name;

        @XStreamAlias("reservefield")
        public String                       reserveField;
    }

    public class ActivityTabModel implements Serializable
    {

        @XStreamAlias("activitylist")
        public ArrayList<ActivityModel> activityList;

        @XStreamAlias("isfinish")
        public String                         isFinish;

        public String                         name;

        @XStreamAlias("reservefield")
        public String                         reserveField;

        /**
         * Compared with "1" in changeViewType to choose layout 7 over 8 for an empty activity tab.
         */
        public String                         type;
    }

    public class Seller implements Serializable
    {

        public String city;

        @XStreamAlias("eventstotal")
        public String eventsTotal;

        @XStreamAlias("jointime")
        public String joinTime;

        public String pv;
    }

}
