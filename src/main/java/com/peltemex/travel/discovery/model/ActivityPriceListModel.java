/*
 * Holds one activity price listing: date, start and end timestamp text, description, goods type,
 * insurance data and a list of per-price entries. All of these are plain getters and setters with
 * no checks. It is Serializable, so serialVersionUID must stay fixed for stored or passed
 * instances to deserialize.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 活动价格model
 */
public class ActivityPriceListModel extends BaseModel implements Serializable {

	private static final long serialVersionUID = -2031760255200760918L;
	
	
	private String activityDate;//活动时间
	private String activityTime; // 活动商品开始结束时间（时间戳）
	private String desc; // 描述
	private String goodsType;// 产品类型
	private InsureModel insure;// 保险属性
	/**
	 * Package-private, unlike the other fields, and reached through getListActivityPrince and
	 * setListActivityPrince.
	 */
	List<ActivityPriceModel> listActivityPrince;

	
	 public String getActivityDate() {
	        return activityDate;
	    }

	    public void setActivityDate(String activityDate) {
	        this.activityDate = activityDate;
	    }
	
	/**
	 * The description accessors are named ActivityPriceDesc, but they read and write the desc
	 * field.
	 */
	public String getActivityPriceDesc() {
		return desc;
	}

	public void setActivityPriceDesc(String desc) {
		this.desc = desc;
	}

	public String getActivityTime() {
		return activityTime;
	}

	public void setActivityTime(String activityTime) {
		this.activityTime = activityTime;
	}

	public String getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}

	public InsureModel getInsure() {
		return insure;
	}

	public void setInsure(InsureModel insure) {
		this.insure = insure;
	}

	public List<ActivityPriceModel> getListActivityPrince() {
		return listActivityPrince;
	}

	public void setListActivityPrince(List<ActivityPriceModel> listActivityPrince) {
		this.listActivityPrince = listActivityPrince;
	}

	
	
	
}
