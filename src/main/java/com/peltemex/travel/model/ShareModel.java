/*
 * Describes one share channel and its payload: a title, content from msg, an image URL from icon,
 * a page URL from url, an optional bitmap and activity, and a ShareType. ShareType maps each
 * channel to its icon and label resources, and the STR_ and TYPE_ constants give plain string and
 * int codes.
 */
package com.peltemex.travel.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.peltemex.travel.R;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

public class ShareModel extends BaseModel {
	public static final String STR_WEIXIN = "weixin";
	public static final String STR_FRIENDCIRCLE = "pengyouquan";
	public static final String STR_WEIBO = "weibo";
	public static final String STR_SMS = "sms";

	/**
	 * Uses the nested ActivityModel below, which shadows the top-level ActivityModel in this
	 * package.
	 */
	private ActivityModel activity;
	private Bitmap bmpImage;
	/**
	 * The text fields start as empty strings, so their getters return empty text rather than null
	 * unless null is set.
	 */
	private String title = "";
	@XStreamAlias("msg")
	private String content = "";
	@XStreamAlias("icon")
	private String imageUrl = "";
	@XStreamAlias("url")
	private String webpageUrl = "";
	/**
	 * Stays UNKNOW until a type is set, for example by ShareListModel when it builds its channel
	 * list.
	 */
	private ShareType type = ShareType.UNKNOW;



	public static final int TYPE_WEBPAGE = 0;
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_TEXT = 2;

	/**
	 * Serializable holder for the title, subtitle, image URL and goodsId attached to a share.
	 */
	public static class ActivityModel implements Serializable {
		private static final long serialVersionUID = -9009035897929613167L;
		private String title;

		private String subtitle;

		private String imageUrl;
		private String goodsId;

		public String getGoodsId() {
			return goodsId;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public String getSubtitle() {
			return subtitle;
		}

		public String getTitle() {
			return title;
		}

		public void setGoodsId(String goodsId) {
			this.goodsId = goodsId;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setSubtitle(String subtitle) {
			this.subtitle = subtitle;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}


	public static enum ShareType {
		WEIXIN, WEIBO, FRIENDCIRCLE, SMS, DYNAMIC, UNKNOW;
		/**
		 * Returns 0 for UNKNOW, which has no icon; shareType must not be null, because a switch on
		 * a null enum throws NullPointerException.
		 */
		public static int getShareImage(ShareType shareType) {
			int iconId = 0;
			switch (shareType) {
				case WEIXIN:
					iconId = R.drawable.weixin_xhdpi;
					break;
				case FRIENDCIRCLE:
					iconId = R.drawable.pengyouquan_xhdpi;
					break;
				case WEIBO:
					iconId = R.drawable.weibo_xhdpi;
					break;
				case SMS:
					iconId = R.drawable.duanxin_xhdpi;
					break;
				case DYNAMIC:
					iconId = R.drawable.fenxiang_dongtai;
					break;
			}
			return iconId;
		}

		/**
		 * Uses the same mapping as getShareImage but returns label strings from the context's
		 * resources, with an empty string for UNKNOW and the same rule against null.
		 */
		public static String getShareText(Context context, ShareType shareType) {
			String text = "";
			switch (shareType) {
				case WEIXIN:
					text = context.getResources().getString(R.string.weixin_friend);
					break;
				case FRIENDCIRCLE:
					text = context.getResources().getString(R.string.weixin_friend_circle);
					break;
				case WEIBO:
					text = context.getResources().getString(R.string.weibo_sina);
					break;
				case SMS:
					text = context.getResources().getString(R.string.sms);
					break;
				case DYNAMIC:
					text = context.getResources().getString(R.string.dynamic);
					break;
			}
			return text;
		}
	}

	public static enum ContentType {
		IMAGE, URL, TEXT, UNKNOW
	}

	public ActivityModel getActivity() {
		return activity;
	}

	public Bitmap getBmpImage() {
		return bmpImage;
	}

	public String getContent() {
		return content;
	}

	
	public String getImageUrl() {
		return imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public ShareType getType() {
		return type;
	}

	public String getWebpageUrl() {
		return webpageUrl;
	}

	public void setActivity(ActivityModel activity) {
		this.activity = activity;
	}

	public void setBmpImage(Bitmap bmpImage) {
		this.bmpImage = bmpImage;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(ShareType type) {
		this.type = type;
	}

	public void setWebpageUrl(String webpageUrl) {
		this.webpageUrl = webpageUrl;
	}


}
