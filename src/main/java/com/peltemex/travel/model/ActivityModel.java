/*
 * Carries one activity, goods item, topic or divider as parsed by XStream from an "activity"
 * element, together with detail-page data such as pictures, menus, reviews, seller and booking
 * fields. The four TYPE constants are the activityType values that ActivityGroupModel turns into
 * row kinds. Two ids may arrive: getServerid reads whichever is set, and setServerid writes both.
 * The after-load script is stored as received and Base64-decoded on read.
 */
package com.peltemex.travel.model;

import android.text.TextUtils;

import com.peltemex.core.utils.Base64Utils;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@XStreamAlias("activity")
public class ActivityModel extends BaseModel {

    private static final long serialVersionUID = 8315943389406535020L;

    /**
     * Compared against activityType as text. ActivityGroupModel maps types 1 to 4 onto row codes
     * 13, 17, 15 and 16.
     */
    public static final String TYPE_ACTIVITY_FOR_MAINPAGE = "1";

    public static final String TYPE_TOPIC_FOR_MAINPAGE = "2";

    public static final String TYPE_DIVIDER_FOR_MAINPAGE = "3";

    public static final String TYPE_GOODS_FOR_MAINPAGE = "4";

    /**
     * getServerid falls back to activityId whenever this is null or empty.
     */
    private String id = "";  // 和activityId，两个id指的是活动或者产品的id

    @XStreamAlias("goodsid")
    public String goodsId = "";

    @XStreamAlias("activityid")
    private String activityId;
    
    @XStreamAlias("type")
    public String activityType;

    @XStreamAlias("url")
    public String imgUrl = "";

    @XStreamAlias("name")
    public String activityName = "";

    public String subname = "";

    public String title;

    public String tag;

    public UserModel seller;

    public String price = "";

    public String addr = "";

    public String cnloc = "";

    public String status = "";

    public String orderBtnText = "";

    public String wish = "";

    @XStreamAlias("taglist")
    public List<TagModel> tagList;

    public String btnAction = "";

    public String endTime = "";

    public boolean isSelected = false; // UI绑定

    public String activityDate = "";

    @XStreamAlias("activitytime")
    public String activityTime = "";

    public String startAndEndTime = "";

    public String bookCount = "";

    public String orderType = "";//表示预订类型

    public String city = "";

    public String deadline = "";

    public String serverCurrentTime;

    @XStreamAlias("topic")
    public TopicModel topic;

    @XStreamAlias("recommendedlist")
    public List<ActivityModel> recommendActivities;

    @XStreamAlias("pv")
    public String scanNum;

    @XStreamAlias("count")
    public String countInOrder;
    
    @XStreamAlias("wishcount")
    public String wishCount;

    /**
     * The highlights element maps to a list of HighLightModel. RestaurantStory reads the same
     * element name into its own list.
     */
    @XStreamAlias("highlights")
    public List<HighLightModel> activityDetailDesc;

    @XStreamAlias("piclist")
    public ArrayList<PicModel> picList;

    @XStreamAlias("reviewinfo")
    public ReviewinfoSummaryModel reviewInfoSummary;

    @XStreamAlias("content")
    public String highlightHtml;
    
    /**
     * Holds the script in Base64 as received. Read it through getAfterLoadJS to get the decoded
     * text.
     */
    @XStreamAlias("afterloadjscript")
    private String afterLoadJS;
    
    @XStreamAlias("buyertag")
    public String buyerTag;

    public static class Buyer implements Serializable {
        public String name;

        public String desc;

        public String photo;
    }

    public static class Restaurant implements Serializable {
        public String title;

        public String titleen;

        public String desc;
    }

    @XStreamAlias("restaurantstory")
    public RestaurantStory restaurantStory;

    /**
     * Keeps its own afterLoadJS as a public field, which is read without any decoding.
     */
    public static class RestaurantStory implements Serializable {
        public String content;
        public ImageAndTagWrapper img;

        @XStreamAlias("highlights")
        public ArrayList<com.peltemex.travel.model.HighLightModel> highLights;
        
        @XStreamAlias("afterloadjscript")
        public String afterLoadJS;
    }

    public Buyer buyer;

    public Restaurant restaurant;

    public ArrayList<SimpleUser> bookedUsers;

    @XStreamAlias("mealnum")
    public String mealNum;

    @XStreamAlias("personcount")
    public String personCount = "";// 人数

    @XStreamAlias("bookdesk")
    public String bookDesk;

    @XStreamAlias("insurelist")
    public List<TagModel> insureList; //活动信息中的保险文字高亮

    @XStreamAlias("ad")
    public ADModel adModel;    //广告信息

    @XStreamAlias("goodstype")
    public int goodsType;

    @XStreamAlias("guidelines")
    public GuideLineList guideLineList;

    @XStreamAlias("pricedesc")
    public String priceDesc;
    
    @XStreamAlias("menupics")
    public ArrayList<PicModel> menuPicList;
    
    @XStreamAlias("menutitle")
    public String menuTitle;

    @XStreamAlias("menutitleen")
    public String menuTitleen;

    @XStreamAlias("menudesc")
    public String menuDesc;
    
    @XStreamAlias("menulist")
    public ArrayList<ActivityDetailMenuModel> menuList;
    
    public ArrayList<ImageAndTagWrapper> menuImages;
    
    public ArrayList<ImageAndTagWrapper> activityImageList;
    
    //订单开抢时间
    public String orderBeginTime;
    
    public String labelForLine;
    
    public String jumpLink;
    
    public ADModel getADModel() {
        return adModel;
    }

    public String getBookDesk() {
        return bookDesk;
    }

    public List<TagModel> getInsureList() {
        return insureList;
    }

    public String getPersonCount() {
        return personCount;
    }

    /**
     * Decodes on every call, so callers that reuse the text should keep the result.
     */
    public String getAfterLoadJS() {
        return Base64Utils.decodeBase64(afterLoadJS);
    }

    /**
     * Example: id "" with activityId "A7" gives "A7", while id "G2" gives "G2" whatever activityId
     * holds. TextUtils.isEmpty also treats a null id as empty.
     */
    public String getServerid() {
        return TextUtils.isEmpty(id) ? activityId : id;
    }

    public void setAfterLoadJS(String afterLoadJS) {
        this.afterLoadJS = afterLoadJS;
    }

    /**
     * Writes both fields so that getServerid returns serverid whichever field it checks.
     */
    public void setServerid(String serverid) {
        this.id = serverid;
        this.activityId = serverid;
    }
}
