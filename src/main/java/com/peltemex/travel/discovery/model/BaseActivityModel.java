/*
 * Base holder for fields shared by activity records: id, image, name, adult and child prices,
 * place, time spent, wish count, score, three location strings, a short description and the wish
 * button state. Every string field starts as an empty string, so getters return "" rather than
 * null unless a setter stores null. All values, prices and scores included, are kept as text and
 * never parsed here.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;
import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 活动基类
 */
public class BaseActivityModel extends BaseModel {

	private static final long serialVersionUID = 1920827292499747155L;

	/**
	 * Marker value for the wish button state held in btnAction; this class only defines it and
	 * never compares against it.
	 */
	public static final String ADD_TO_WISH = "1";
    /**
     * Exposed through getServerid and setServerid rather than getId and setId.
     */
    private String id = "";
    /**
     * When XStream handles this class, this field maps to an element named url instead of imgUrl.
     */
    @XStreamAlias("url")
    private String imgUrl = ""; // 图片连接
    /**
     * Likewise mapped to the XStream element name.
     */
    @XStreamAlias("name")
    private String activityName = ""; // 活动名称
    private String price = ""; // 价格
    private String childPrice = ""; // 小童价格
    private String addr = ""; // 地点
    private String timeSpent = ""; // 耗时
    private String wish = ""; // 心愿数
    private String score = ""; // 评分
    /**
     * Three location strings with no format stated here; they are stored and returned as given.
     */
    private String cnloc = "";
    private String bdloc = "";
    private String gpsloc = "";

    private String simpleDesc = "";
    private String btnAction = ""; // 添加心愿按钮状态

    public String getActivityName() {
        return activityName;
    }

    public String getAddr() {
        return addr;
    }

    public String getBdloc() {
        return bdloc;
    }

    public String getBtnAction() {
        return btnAction;
    }

    public String getChildPrice() {
        return childPrice;
    }

    public String getCnloc() {
        return cnloc;
    }

    public String getGpsloc() {
        return gpsloc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getScore() {
        return score;
    }

    public String getServerid() {
        return id;
    }

    public String getSimpleDesc() {
        return simpleDesc;
    }

    public String getTimeSpent() {
        return timeSpent;
    }

    public String getWish() {
        return wish;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setBdloc(String bdloc) {
        this.bdloc = bdloc;
    }

    public void setBtnAction(String btnAction) {
        this.btnAction = btnAction;
    }

    public void setChildPrice(String childPrice) {
        this.childPrice = childPrice;
    }

    public void setCnloc(String cnloc) {
        this.cnloc = cnloc;
    }

    public void setGpsloc(String gpsloc) {
        this.gpsloc = gpsloc;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setServerid(String id) {
        this.id = id;
    }

    public void setSimpleDesc(String simpleDesc) {
        this.simpleDesc = simpleDesc;
    }

    public void setTimeSpent(String timeSpent) {
        this.timeSpent = timeSpent;
    }

    public void setWish(String wish) {
        this.wish = wish;
    }
}
