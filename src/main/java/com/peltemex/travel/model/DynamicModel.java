/*
 * Maps one dynamic XML element onto public fields, including its nested images, reviews, liking
 * users, publisher and share data; XStream fills each field from its alias or, where no alias is
 * given, from the field name.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;

@XStreamAlias("dynamic")
public class DynamicModel extends BaseModel {
    @XStreamAlias("dynamicid")
    public String dynamicId;
    public String digest;//广告位
    public SimpleActivityModel activity;
    public String content;//动态内容
    @XStreamAlias("clickurl")
    public String clickLink;
    @XStreamAlias("time")
    public String releaseTime;
    @XStreamAlias("imglist")
    public ArrayList<ImageAndTagWrapper> images;
    @XStreamAlias("reviewlist")
    public ArrayList<ReviewinfoModel> reviews;
    @XStreamAlias("likeuserlist")
    public ArrayList<PraiseUserForDynamic> praiseUsers;
    public SimpleUser user;//发布者信息
    @XStreamAlias("isfinish")
    public boolean finished=true;
    @XStreamAlias("reservefield")
    public String passBack;//透出字段
    public String follow;//1:关注,2:取消
    public String liked;//1:赞 2:未赞
    /**
     * Counts arrive as text, so callers must parse them before doing arithmetic.
     */
    @XStreamAlias("like")
    public String likeCount;//点赞数量
    @XStreamAlias("review")
    public String reviewCount;//评论数量
    public ShareListModel share;
}
