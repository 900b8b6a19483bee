/*
 * Collects the share channels into one list of ShareModel and tags each with its ShareType;
 * channels that are null are left out.
 */
package com.peltemex.travel.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareListModel implements Serializable {
	public ShareModel weixin, friendcircle, weibo, sharetext, sms;
	private ArrayList<ShareModel> shareModelList;

	/**
	 * 初始化ShareModelList
	 * 
	 * @return
	 */
	public ArrayList<ShareModel> getShareModelList() {
		return 	getShareModelList(false);
	}
	/**
	 * Builds the list once, in the order weixin, friendcircle, weibo, sharetext, sms, and caches
	 * it, so ishide, which drops sharetext, only takes effect on the call that builds it.
	 */
	public ArrayList<ShareModel> getShareModelList(boolean ishide) {
		if (shareModelList == null) {
			shareModelList = new ArrayList<ShareModel>();
			if (weixin != null) {
				weixin.setType(ShareModel.ShareType.WEIXIN);
				shareModelList.add(weixin);
			}
			if (friendcircle != null) {
				friendcircle.setType(ShareModel.ShareType.FRIENDCIRCLE);
				shareModelList.add(friendcircle);
			}
			if (weibo != null) {
				weibo.setType(ShareModel.ShareType.WEIBO);
				shareModelList.add(weibo);
			}
			if (sharetext != null&& !ishide) {
				sharetext.setType(ShareModel.ShareType.DYNAMIC);
				shareModelList.add(sharetext);
			}
			if (sms != null) {
				sms.setType(ShareModel.ShareType.SMS);
				shareModelList.add(sms);
			}
		}
		return shareModelList;
	}
}
