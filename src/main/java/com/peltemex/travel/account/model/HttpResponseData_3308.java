/*
 * Holds one user's profile page data (text fields, tags, articles and seller) and three tab
 * models, and turns the selected tab into the rows a list view shows. changeViewType takes a tab
 * index 0, 1 or 2 and picks the dynamic, activity or review model. From that model it sets
 * itemCount, listViewType and the shared dataList, which callers read back through their getters.
 * hasNextPage and getCurrentReservefield use the same index to read each model's isfinish and
 * reservefield values. A tab model must be set before changeViewType is called for its index.
 */
package com.peltemex.travel.account.model;

import com.peltemex.travel.discovery.model.ActivityTabModel;
import com.peltemex.travel.model.ArticleModel;
import com.peltemex.travel.discovery.model.DynamicTabModel;
import com.peltemex.travel.model.ImageAndTagWrapper;
import com.peltemex.travel.discovery.model.ReviewTabModel;
import com.peltemex.travel.discovery.model.Seller;
import com.peltemex.travel.model.BaseModel;
import com.peltemex.core.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class HttpResponseData_3308 extends BaseModel {
	private String title;
	private String phone;
	private String coverImage;
	private String region;
	private String personalprofile;
	private ArrayList<ImageAndTagWrapper> tagList;
	private String dynamic;
	private String fans;
	private String follow;
	private String read;
	private String userId;
	/** 是否关注的标识 */
	private String isfollow;
	/** Vip会员的标识 */
	private String vip;
	private String sex;
	private String age;
	/** 导游真实姓名 */
	private String realName;
	private String introduce;
	private ArrayList<ArticleModel> articleList;
	/**
	 * Only changeViewType sets this, so it stays 0 until the first call. It holds the tab's entry
	 * count plus two, or a fixed 3 or 2 when the tab's list is empty.
	 */
	private int itemCount;
	private String nickName;
	private String followHostHint;
	/** 导游信息 */
	private Seller seller;
	
	public String getPersonalprofile() {
		return personalprofile;
	}

	public void setPersonalprofile(String personalprofile) {
		this.personalprofile = personalprofile;
	}

	/**
	 * Starts at 3, the value used for a non-empty dynamic tab; changeViewType sets it to a value
	 * from 3 to 8 depending on the tab and whether its list is empty.
	 */
	private int listViewType = 3;
	private DynamicTabModel dynamicTabModel;
	private ActivityTabModel activityTabModel;
	private ReviewTabModel reviewTabModel;
	/**
	 * Reused across tab switches: it is created on the first reset and afterwards cleared in
	 * place, so a reference taken from getDataList sees later changes.
	 */
	private List<BaseModel> dataList;
	
	public void setDynamicTabModel(DynamicTabModel dynamicTabModel) {
		this.dynamicTabModel = dynamicTabModel;
	}
	
	public DynamicTabModel getDynamicTabModel(){
		return dynamicTabModel;
	}
	
	public void setActivityTabModel(ActivityTabModel activityTabModel) {
		this.activityTabModel = activityTabModel;
	}
	
	public ActivityTabModel getActivityTabModel() {
		return activityTabModel;
	}
	
	public void setReviewTabModel(ReviewTabModel reviewTabModel) {
		this.reviewTabModel = reviewTabModel;
	}
	
	public ReviewTabModel getReviewTabModel() {
		return reviewTabModel;
	}
	
	/**
	 * Creates the list on first use and empties it after that, so dataList is non-null once this
	 * returns.
	 */
	public void resetDataList() {
		if (dataList == null) {
			dataList = new ArrayList<BaseModel>();
		} else {
			dataList.clear();
		}
	}
	
	/**
	 * Returns null until resetDataList has run, either directly or through changeViewType.
	 */
	public List<BaseModel> getDataList() {
		return dataList;
	}
	
	/**
	 * A type other than 0, 1 or 2 returns at once and leaves every field as it was.
	 */
	@SuppressWarnings("rawtypes")
	public void changeViewType(int type) {
		List list = null;
		switch (type) {
		case 0:
			// A null model or a null or empty dynamic list gives itemCount 3 and view type 6, then
			// returns before dataList is touched, so dataList keeps the rows of the tab shown
			// before.
			if(dynamicTabModel == null || dynamicTabModel.getDynamiclList() ==null || dynamicTabModel.getDynamiclList().size() <= 0){
				itemCount =  3;
				listViewType = 6;
				return;
			}
			// Example: 5 dynamic entries give itemCount 7 and view type 3.
			itemCount = dynamicTabModel.getDynamiclList().size() + 2;
			listViewType = 3;
			list = dynamicTabModel.getDynamiclList();
			break;
		case 1:
			// activityTabModel is used here without a null check, so it must be set before type 1
			// is requested.
			list = activityTabModel.getActivityList();
			if(list ==null || list.size() <= 0){
				itemCount =  3;
				// For an empty list, the model's type string picks view type 7 for "1" and 8 for
				// anything else, and getType() must not return null. dataList again keeps its old
				// rows.
				if(activityTabModel.getType().equals("1")){
					listViewType = 7;
				}else {
					listViewType = 8;
				}
				return;
			}
			// Example: 4 activities give itemCount 6 and view type 4.
			itemCount = list.size() + 2;
			listViewType = 4;
			break;
		case 2:
			// reviewTabModel must also be non-null; an empty review list keeps only the two extra
			// rows, sets type 5 and clears dataList.
			list = reviewTabModel.getReviewList();
			if(list ==null || list.size() <= 0){
				itemCount = 2;
				listViewType = 5;
				resetDataList();
				return;
			}
			itemCount = list.size() + 2;
			listViewType = 5;
			break;
		default:
			return;
		}
		
		// Reached only with a non-empty list; the old rows are dropped, then the chosen tab's
		// entries are copied in, in their order.
		resetDataList();
		dataList.addAll(list);
	}
	
	/**
	 * Returns the negation of ConvertUtils.parseBoolean(isFinish, true), so a next page is
	 * reported only when that call yields false. A missing model or an unknown type passes null to
	 * the same call.
	 */
	public boolean hasNextPage(int type) {
		String isFinish = null;
		switch (type) {
		case 0:
			if (dynamicTabModel != null) {
				isFinish = dynamicTabModel.getIsfinish();
			}
			break;
		case 1:
			if (activityTabModel != null) {
				isFinish = activityTabModel.getIsfinish();
			}
			break;
		case 2:
			if (reviewTabModel != null) {
				isFinish = reviewTabModel.getIsfinish();
			}
			break;
		default:
			break;
		}
		return !ConvertUtils.parseBoolean(isFinish, true);
	}
	
	/**
	 * Returns the chosen tab model's reservefield, using the same 0/1/2 index as changeViewType.
	 * It returns null when that model is unset or the type is unknown.
	 */
	public String getCurrentReservefield(int type){
		String result = null;
		switch (type) {
		case 0:
			if (dynamicTabModel != null) {
				result =dynamicTabModel.getReservefield();
			}
			break;
		case 1:
			if (activityTabModel != null) {
				result = activityTabModel.getReservefield();
			}
			break;
		case 2:
			if (reviewTabModel != null) {
				result =  reviewTabModel.getReservefield();
			}
			break;
		default:
			break;
		}
		return result;
	}
	
	public Seller getSeller() {
		return seller;
	}

	public void setSeller(Seller seller) {
		this.seller = seller;
	}

	public HttpResponseData_3308() {
		super();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getDynamic() {
		return dynamic;
	}

	public void setDynamic(String dynamic) {
		this.dynamic = dynamic;
	}

	/**
	 * getFollows and setFollows read and write the field named follow.
	 */
	public String getFollows() {
		return follow;
	}

	public void setFollows(String follow) {
		this.follow = follow;
	}

	public String getRead() {
		return read;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getIsfollow() {
		return isfollow;
	}

	public void setIsfollow(String isfollow) {
		this.isfollow = isfollow;
	}

	public ArrayList<ArticleModel> getArticleList() {
		return articleList;
	}

	public void setArticleList(ArrayList<ArticleModel> articleList) {
		this.articleList = articleList;
	}

	public int getItemCount() {
		return itemCount;
	}
	
	public String getFans() {
		return fans;
	}

	public void setFans(String fans) {
		this.fans = fans;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getFollowHostHint() {
		return followHostHint;
	}

	public void setFollowHostHint(String followHostHint) {
		this.followHostHint = followHostHint;
	}

	public ArrayList<ImageAndTagWrapper> getTagList() {
		return tagList;
	}

	public void setTagList(ArrayList<ImageAndTagWrapper> tagList) {
		this.tagList = tagList;
	}

	public int getListViewType() {
		return listViewType;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

}
