/*
 * Carries everything known about one activity: schedule, prices, booking state, seller, images,
 * menus, reviews, ads and recommendations. It is a flat bean of fields with direct getters and
 * setters and no logic, so values come back exactly as they were set, and lists are returned by
 * reference. Most text fields start as empty strings, while lists, nested models and several
 * strings start as null, so callers must null-check those. XStream annotations give the class and
 * several fields their XML names. recommendActivities nests further ActivityModel instances.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.message.model.SimpleUser;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动信息
 */
@XStreamAlias("activity")
public class ActivityModel extends BaseActivityModel {


    /**
     * Pins the Java serialization version id. If instances are serialized, changing this value
     * makes previously stored ActivityModel data unreadable.
     */
    private static final long serialVersionUID = 8315943389406535020L;
    /**
     * Item-type codes are Strings, so match them with equals rather than ==. For example,
     * TYPE_TOPIC_FOR_MAINPAGE.equals(x) is true when x is "2", while == would compare references.
     */
    public static final String TYPE_ACTIVITY_FOR_MAINPAGE = "1";
    public static final String TYPE_TOPIC_FOR_MAINPAGE = "2";
    public static final String TYPE_DIVIDER_FOR_MAINPAGE = "3";

    /**
     * This is a primitive boolean, so an activity with no value set reads as not sold out.
     */
    private boolean sellOut;// 是否卖完( ture 表示卖完 false 表示可以下单)

    /**
     * Defaults to an empty string, so getSubname returns "" rather than null until a setter passes
     * null in.
     */
    private String subname = "";// 活动副标题 显示在活动详情中就是最近活动的介绍
    /**
     * XStream uses goodsid as the XML element name for this field, so the Java name can differ
     * from the name on the wire.
     */
    @XStreamAlias("goodsid")
    private String goodsId = "";
    /**
     * Unlike the surrounding text fields, this one has no default and starts as null.
     */
    private String serverCurrentTime;// 服务器当前时间
    private String activityDate = "";// 活动日期
    /**
     * The XML element activitytime maps onto the camel-case activityTime field.
     */
    @XStreamAlias("activitytime")
    private String activityTime = "";// 活动时间
    private String startAndEndTime = "";
    private String endTime = "";
    private String dinnertime = "";// 用餐时间
    private String tips = "";// 底部活动时间批注 对于旅游类型活动才有
    private String group = "";// 所属活动组
    /**
     * Starts as null, not as an empty list, so check it before iterating.
     */
    private List<PriceModel> priceList;

    /**
     * Counts here and below, such as personCount, bookCount, likedNum and reviewNum, are stored as
     * text and must be parsed before any arithmetic. For example, Integer.parseInt turns "12" into
     * 12, but the default "" throws NumberFormatException.
     */
    private String personCount = "";// 人数

    private String bookCount = ""; //已参加人数
    private String extraService = "";
    private String txtDetailDescription = "";//图文详情的简介
    private String imgDetailDescription = "";//图片详情


    /**
     * Declared as ArrayList rather than List, so the setter needs an ArrayList instance.
     */
    private ArrayList<ImageAndTagWrapper> activityImageList;//活动图片

    private String shopName = "";//店铺名
    private ArrayList<ImageAndTagWrapper> shopImageList;

    private String bookHint = "";//我要参加下面的提示 例如 距截止时间剩余 xx天，或者   已经没有名额

    private String orderType = "";// 订单类型 这个字段是针对分享的活动

    private String orderBtnText = "";// 下单的按钮文字 如果为空 则显示 我要参加 对于小结果是 吐槽
    /**
     * A list of hint lines kept separately from the single bookHint string. Neither one is derived
     * from the other.
     */
    private ArrayList<String> bookHints;
    private String bookDesk;
    /**
     * Compare the codes with equals. The default "" matches none of the listed codes.
     */
    private String status = "";//0:报名时 1:报名结束 2:已成行。
    private String insured = "";    // 是否购买保险
    private String activityTag = "";   //活动标签
    private ArrayList<AuthModel> authInfo;   // 领队认证 如若存在则显示 无则不显示
    private String city = "";// 所属城市
    private String inventory = "";// 余量
    /**
     * Because the field is an int, an unset mode is 0, which the codes listed beside it treat as
     * the hidden entry.
     */
    private int bookMode;// 我要参加 入口 (0:不显示， 1:显示状态图标， 2:显示状态文字， 3:显示我要参加)
    private String bookedNum = "";// 多少人参与

    /**
     * The seller is a nested UserModel and stays null until it is set.
     */
    private UserModel seller;//卖家用户信息

    /**
     * Defaults to false, which is the same value used for both "not yet started" and "already
     * ended", so the field alone cannot tell those two states apart.
     */
    private boolean online;// 拍卖活动是否正在进行中, online为true代表拍卖正在进行中，false表示还未开始进行或者已经结束(这个字段主要是针对预拍卖状态)

    private String likedNum = "";// 获赞数
    /**
     * The value is stored in position, but its XML element is named area.
     */
    @XStreamAlias("area")
    private String position = "";// 上车地点
    private String reviewNum = "";// 评论数
    private String deadline="";
    private String distance;
    private String hot;
    /**
     * No parsing happens here. orderBeginTime and serverCurrentTime are both raw strings that
     * start as null.
     */
    private String orderBeginTime;//正常下单时间
    /**
     * This one field is shared by two accessor pairs: getADModel/setADModel and
     * getmADModel/setmADModel all read or write it.
     */
    private ADModel mADModel;    //广告信息
    private String activityType ;
    private List<HightlightModel> activityDetailDesc;//活动详情
    /**
     * This is the only flag that starts true; every other boolean in the class starts false.
     */
    private boolean enableMoreBtn = true;
    private ArrayList<SimpleUser> bookedUsers;//已参加人员
    private ArrayList<ImageAndTagWrapper> menuImages;
    /**
     * Each entry pairs a menu type with its dishes. The list starts as null.
     */
    private ArrayList<ActivityDetailMenuModel> menuList;// 套餐列表
    private String showMoreForMainPage; //是否展开更多 0为不展开（默认），1为展开
    private ImageAndTagWrapper activityTopic;
    /**
     * Nests further ActivityModel objects of this same class, and each of them has its own
     * recommendActivities list.
     */
    private List<ActivityModel> recommendActivities; //推荐的活动
    /**
     * A separate field from shopImageList above. Setting one leaves the other untouched.
     */
    private List<ImageAndTagWrapper> shopImgList;
    private String labelForLine;//判断出发是否是线程

    private ReviewinfoSummaryModel reviewInfoSummary;
    /**
     * Like red below, this field starts as null instead of "", unlike most text fields in this
     * class.
     */
    private String scanNum;  //浏览量
    private String red;       //是否是千岛湖，1表示是千岛湖团
    /**
     * Starts false. It is not tied to any other field, so setSelected changes nothing else.
     */
    private boolean selected = false;//是否被选中（用于广播套餐选择状态）
    private String jumpLink ; //跳转的活动Url
    /**
     * XStream names this int field goodstype. A new instance holds 0 until setGoodsType runs.
     */
    @XStreamAlias("goodstype")
    private int goodsType; //是否在线活动（0线下，1在线）
    /**
     * Starts as null, like tagList below. Both lists hold TagModel entries.
     */
    private List<TagModel> insureList; //活动信息中的保险文字高亮
    private List<TagModel> tagList;

    /**
     * Reads the same field as getmADModel, so both methods return the same object.
     */
    public ADModel getADModel() {
        return mADModel;
    }

    /**
     * Returns "" for a new instance, because the field is initialised to an empty string.
     */
    public String getActivityDate() {
        return activityDate;
    }

    public List<HightlightModel> getActivityDetailDesc() {
        return activityDetailDesc;
    }

    public ArrayList<ImageAndTagWrapper> getActivityImageList() {
        return activityImageList;
    }

    public String getActivityTag() {
        return activityTag;
    }

    public String getActivityTime() {
        return activityTime;
    }

    public ImageAndTagWrapper getActivityTopic() {
        return activityTopic;
    }

    public String getActivityType() {
        return activityType;
    }

    public ArrayList<AuthModel> getAuthInfo() {
        return authInfo;
    }

    public String getBookCount() {
        return bookCount;
    }

    public String getBookDesk() {
        return bookDesk;
    }

    public String getBookHint() {
        return bookHint;
    }

    public ArrayList<String> getBookHints() {
        return bookHints;
    }

    public int getBookMode() {
        return bookMode;
    }

    public String getBookedNum() {
        return bookedNum;
    }

    /**
     * Returns the stored ArrayList itself, so adding to it changes this model's list.
     */
    public ArrayList<SimpleUser> getBookedUsers() {
        return bookedUsers;
    }

    public String getCity() {
        return city;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getDinnertime() {
        return dinnertime;
    }

    public String getDistance() {
        return distance;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getExtraService() {
        return extraService;
    }

    public String getGoodsId() {
        return goodsId;
    }

    /**
     * Returns the raw int, and values other than the commented 0 and 1 are passed through
     * unchanged.
     */
    public int getGoodsType() {
        return goodsType;
    }

    public String getGroup() {
        return group;
    }

    public String getHot() {
        return hot;
    }

    public String getImgDetailDescription() {
        return imgDetailDescription;
    }

    public List<TagModel> getInsureList() {
        return insureList;
    }

    public String getInsured() {
        return insured;
    }

    public String getInventory() {
        return inventory;
    }

    public String getJumpLink() {
        return jumpLink;
    }

    public String getLabelForLine() {
        return labelForLine;
    }

    public String getLikedNum() {
        return likedNum;
    }

    public ArrayList<ImageAndTagWrapper> getMenuImages() {
        return menuImages;
    }

    public ArrayList<ActivityDetailMenuModel> getMenuList() {
        return menuList;
    }

    public String getOrderBeginTime() {
        return orderBeginTime;
    }

    public String getOrderBtnText() {
        return orderBtnText;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getPersonCount() {
        return personCount;
    }

    public String getPosition() {
        return position;
    }

    public List<PriceModel> getPriceList() {
        return priceList;
    }

    /**
     * May be null. Each entry is a full ActivityModel with its own nested fields.
     */
    public List<ActivityModel> getRecommendActivities() {
        return recommendActivities;
    }

    public String getRed() {
        return red;
    }

    public ReviewinfoSummaryModel getReviewInfoSummary() {
        return reviewInfoSummary;
    }

    public String getReviewNum() {
        return reviewNum;
    }

    public String getScanNum() {
        return scanNum;
    }

    public UserModel getSeller() {
        return seller;
    }

    public String getServerCurrentTime() {
        return serverCurrentTime;
    }

    public ArrayList<ImageAndTagWrapper> getShopImageList() {
        return shopImageList;
    }

    public List<ImageAndTagWrapper> getShopImgList() {
        return shopImgList;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShowMoreForMainPage() {
        return showMoreForMainPage;
    }

    public String getStartAndEndTime() {
        return startAndEndTime;
    }

    public String getStatus() {
        return status;
    }

    public String getSubname() {
        return subname;
    }

    public List<TagModel> getTagList() {
        return tagList;
    }

    public String getTips() {
        return tips;
    }

    public String getTxtDetailDescription() {
        return txtDetailDescription;
    }

    /**
     * Returns mADModel, exactly as getADModel does.
     */
    public ADModel getmADModel() {
        return mADModel;
    }

    /**
     * Returns true for a new instance, because the field is initialised to true.
     */
    public boolean isEnableMoreBtn() {
        return enableMoreBtn;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Returns false unless setSellOut(true) has been called.
     */
    public boolean isSellOut() {
        return sellOut;
    }

    /**
     * Writes the same field as setmADModel, so whichever call comes later wins.
     */
    public void setADModel(ADModel mADModel) {
        this.mADModel = mADModel;
    }

    /**
     * Accepts null, which replaces the empty-string default, so getActivityDate can then return
     * null.
     */
    public void setActivityDate(String activityDate) {
        this.activityDate = activityDate;
    }

    public void setActivityDetailDesc(List<HightlightModel> activityDetailDesc) {
        this.activityDetailDesc = activityDetailDesc;
    }

    public void setActivityImageList(ArrayList<ImageAndTagWrapper> activityImageList) {
        this.activityImageList = activityImageList;
    }

    public void setActivityTag(String activityTag) {
        this.activityTag = activityTag;
    }

    public void setActivityTime(String activityTime) {
        this.activityTime = activityTime;
    }

    public void setActivityTopic(ImageAndTagWrapper activityTopic) {
        this.activityTopic = activityTopic;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    /**
     * A null list and an empty list are both stored as given; this class does not treat them
     * differently.
     */
    public void setAuthInfo(ArrayList<AuthModel> authInfo) {
        this.authInfo = authInfo;
    }

    public void setBookCount(String bookCount) {
        this.bookCount = bookCount;
    }

    public void setBookDesk(String bookDesk) {
        this.bookDesk = bookDesk;
    }

    public void setBookHint(String bookHint) {
        this.bookHint = bookHint;
    }

    public void setBookHints(ArrayList<String> bookHints) {
        this.bookHints = bookHints;
    }

    public void setBookMode(int bookMode) {
        this.bookMode = bookMode;
    }

    public void setBookedNum(String bookedNum) {
        this.bookedNum = bookedNum;
    }

    public void setBookedUsers(ArrayList<SimpleUser> bookedUsers) {
        this.bookedUsers = bookedUsers;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setDinnertime(String dinnertime) {
        this.dinnertime = dinnertime;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Passing false here is the only way to change the default value of true.
     */
    public void setEnableMoreBtn(boolean enableMoreBtn) {
        this.enableMoreBtn = enableMoreBtn;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setExtraService(String extraService) {
        this.extraService = extraService;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public void setImgDetailDescription(String imgDetailDescription) {
        this.imgDetailDescription = imgDetailDescription;
    }

    public void setInsureList(List<TagModel> insureList) {
        this.insureList = insureList;
    }

    public void setInsured(String insured) {
        this.insured = insured;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public void setJumpLink(String jumpLink) {
        this.jumpLink = jumpLink;
    }

    public void setLabelForLine(String labelForLine) {
        this.labelForLine = labelForLine;
    }

    public void setLikedNum(String likedNum) {
        this.likedNum = likedNum;
    }

    public void setMenuImages(ArrayList<ImageAndTagWrapper> menuImages) {
        this.menuImages = menuImages;
    }

    public void setMenuList(ArrayList<ActivityDetailMenuModel> menuList) {
        this.menuList = menuList;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setOrderBeginTime(String orderBeginTime) {
        this.orderBeginTime = orderBeginTime;
    }

    public void setOrderBtnText(String orderBtnText) {
        this.orderBtnText = orderBtnText;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setPersonCount(String personCount) {
        this.personCount = personCount;
    }

    /**
     * Writes the field that XStream calls area.
     */
    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Stores the caller's list as it is, so later changes to that list show through getPriceList.
     */
    public void setPriceList(List<PriceModel> priceList) {
        this.priceList = priceList;
    }

    public void setRecommendActivities(List<ActivityModel> recommendActivities) {
        this.recommendActivities = recommendActivities;
    }

    public void setRed(String red) {
        this.red = red;
    }

    public void setReviewInfoSummary(ReviewinfoSummaryModel reviewInfoSummary) {
        this.reviewInfoSummary = reviewInfoSummary;
    }

    public void setReviewNum(String reviewNum) {
        this.reviewNum = reviewNum;
    }

    public void setScanNum(String scanNum) {
        this.scanNum = scanNum;
    }

    /**
     * A plain setter that does not check or clear the selection on any other activity.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSellOut(boolean sellOut) {
        this.sellOut = sellOut;
    }

    public void setSeller(UserModel seller) {
        this.seller = seller;
    }

    public void setServerCurrentTime(String serverCurrentTime) {
        this.serverCurrentTime = serverCurrentTime;
    }

    public void setShopImageList(ArrayList<ImageAndTagWrapper> shopImageList) {
        this.shopImageList = shopImageList;
    }

    public void setShopImgList(List<ImageAndTagWrapper> shopImgList) {
        this.shopImgList = shopImgList;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setShowMoreForMainPage(String showMoreForMainPage) {
        this.showMoreForMainPage = showMoreForMainPage;
    }

    public void setStartAndEndTime(String startAndEndTime) {
        this.startAndEndTime = startAndEndTime;
    }

    /**
     * Stores any string without validation, including codes outside the listed ones.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubname(String subname) {
        this.subname = subname;
    }

    public void setTagList(List<TagModel> tagList) {
        this.tagList = tagList;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setTxtDetailDescription(String txtDetailDescription) {
        this.txtDetailDescription = txtDetailDescription;
    }

    /**
     * Has the same effect as setADModel.
     */
    public void setmADModel(ADModel mADModel) {
        this.mADModel = mADModel;
    }

}
