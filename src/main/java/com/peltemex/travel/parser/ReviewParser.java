/*
 * Maps one review into a ReviewinfoModel. Text fields are matched by element name, not path. The
 * author and the reply author come from user and replyuser elements through UserParser. Each
 * <imglist><img> becomes an ImageAndTagWrapper in an image list created on first use.
 */
package com.peltemex.travel.parser;

import android.text.TextUtils;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.ImageAndTagWrapper;
import com.peltemex.travel.model.ReviewinfoModel;
import com.peltemex.travel.model.UserModel;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReviewParser extends BaseParser {

	ReviewinfoModel review = new ReviewinfoModel();

	public ReviewinfoModel getReview() {
		return this.review;
	}

	@Override
	protected void parseText(String path, String name, String text) {
		super.parseText(path, name, text);
		if (TextUtils.equals("score", name)) {
			review.setScore(text);
		} else if (TextUtils.equals("text", name)) {
			// Empty or null text is skipped, so a later empty text element does not clear an
			// earlier non-empty one.
			if (!TextUtils.isEmpty(text)) {
				review.setText(text);
			}
		} else if (TextUtils.equals("time", name)) {
			review.setTime(text);
		} else if (TextUtils.equals("reviewid", name)
				|| TextUtils.equals("id", name)) {
			review.setReviewId(text);
		} else if (TextUtils.equals("reply", name)) {
			review.setReply(text);
		} else if (TextUtils.equals("update", name)) {
			review.setEditable(text);
		} else if (TextUtils.equals("replytime", name)) {
			review.setReplyTime(text);
		} else if (TextUtils.equals("likecount", name)) {
			review.setPraiseNum(text);
		} else if (TextUtils.equals("like", name)) {
			review.setPraised(text);
		} else if (TextUtils.equals("optype", name)) {
			review.setOptType(text);
		}
	}

	@Override
	protected void parseElement(String path, String name, XmlPullParser parser)
			throws XmlPullParserException, IOException, Exception {
		super.parseElement(path, name, parser);
		// Users are matched by name and images by the relative path <imglist><img>, so an img
		// element outside imglist is ignored.
		if (TextUtils.equals("user", name)) {
			review.setUserModel((UserModel) new UserParser().parse(parser));
		} else if (TextUtils.equals("<imglist><img>", path)) {
			if (review.getImageList() == null) {
				review.setImageList(new ArrayList<>());
			}
			review.getImageList().add(
					(ImageAndTagWrapper) new ImageAndTagParser().parse(parser));
		} else if (TextUtils.equals("replyuser", name)) {
			review.setReplyUserModel((UserModel) new UserParser()
					.parse(parser));
		}
	}

	@Override
	public BaseModel toModel() {
		return getReview();
	}

}
