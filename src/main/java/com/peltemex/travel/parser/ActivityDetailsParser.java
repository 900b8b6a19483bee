/*
 * Builds an ActivityOrGoodsDetailsModel by matching element paths under <res><bd>. The main
 * activity, each date group, each recommended activity and each share channel is read by its own
 * sub-parser and stored on the model. The private GoodsDateGroupParser reads one date group
 * through paths relative to that element, and hands each of its goods to an ActivityParser. Lists
 * and the share holder are created on first use, so they stay null when the response lacks them.
 */
package com.peltemex.travel.parser;

import com.peltemex.travel.model.ActivityModel;
import com.peltemex.travel.model.ActivityOrGoodsDetailsModel;
import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.ShareListModel;
import com.peltemex.travel.model.ShareModel;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class ActivityDetailsParser extends BaseParser {
	
	private ActivityOrGoodsDetailsModel activityDetails = new ActivityOrGoodsDetailsModel();
	
	public ActivityOrGoodsDetailsModel getActivityDetails() {
		return this.activityDetails;
	}

	@Override
	protected void parseText(String path, String name, String text) {
		// Adds nothing to the base behaviour, because every field of this model comes from child
		// elements in parseElement.
		super.parseText(path, name, text);
	}

	@Override
	protected void parseElement(String path, String name, XmlPullParser parser)
			throws Exception {
		super.parseElement(path, name, parser);
		if ("<res><bd><activity>".equals(path)) {
			// The activity is assigned, not added, so a second <activity> directly under <bd>
			// replaces the first.
			activityDetails.activityModel = (ActivityModel) new ActivityParser().parse(parser);
		} else if ("<res><bd><goodsdatelist><goodsdate>".equals(path)) {
			if (activityDetails.groupList == null) {
				activityDetails.groupList = new ArrayList<>();
			}
			activityDetails.groupList.add((ActivityOrGoodsDetailsModel.GroupModel) new GoodsDateGroupParser()
					.parse(parser));
		} else if ("<res><bd><recommendedlist><activity>".equals(path)) {
			if (activityDetails.recommendActivities == null) {
				activityDetails.recommendActivities = new ArrayList<>();
			}
			activityDetails.recommendActivities
					.add((ActivityModel) new ActivityParser().parse(parser));
		} else if (path.startsWith("<res><bd><share><")) {
			// the share channels, read as the setting file reads its own
			if (activityDetails.share == null) {
				activityDetails.share = new ShareListModel();
			}
			// The channel is chosen by element name, not full path. Any other element under the
			// share prefix still creates the empty ShareListModel but sets no channel.
			if ("weixin".equals(name)) {
				activityDetails.share.weixin = (ShareModel) new WeixinShareParser().parse(parser);
			} else if ("friendcircle".equals(name)) {
				activityDetails.share.friendcircle = (ShareModel) new ShareParser2().parse(parser);
			} else if ("weibo".equals(name)) {
				activityDetails.share.weibo = (ShareModel) new WeiboShareParser().parse(parser);
			}
		}
	}

	@Override
	public BaseModel toModel() {
		return getActivityDetails();
	}
	
	private static class GoodsDateGroupParser extends BaseParser {
		
		private ActivityOrGoodsDetailsModel.GroupModel groupDetail = new ActivityOrGoodsDetailsModel.GroupModel();
		
		public ActivityOrGoodsDetailsModel.GroupModel getGroupDetail() {
			return groupDetail;
		}

		@Override
		protected void parseText(String path, String name, String text) {
			super.parseText(path, name, text);
			// These paths are relative to the date group: <time> gives the date and <day> its
			// description.
			if ("<time>".equals(path)) {
				groupDetail.setDate(text);
			} else if ("<day>".equals(path)) {
				groupDetail.setDateDesc(text);
			}
		}

		@Override
		protected void parseElement(String path, String name,
				XmlPullParser parser) throws Exception {
			super.parseElement(path, name, parser);
			if ("<goodslist><goods>".equals(path)) {
				if (groupDetail.getGoodsList() == null) {
					groupDetail.setGoodsList(new ArrayList<>());
				}
				groupDetail.getGoodsList().add(
						(ActivityModel) new ActivityParser().parse(parser));
			}
		}

		@Override
		public BaseModel toModel() {
			return getGroupDetail();
		}
		
	}

}
