/*
 * Fills an ActivityReviewListModel from one response. The five star counts s1 to s5 arrive as text
 * and are converted to int. Each review subtree is parsed by a new ReviewParser and appended in
 * document order. Counts are read in parseText and reviews in parseElement, so the review parser
 * consumes its element before any of its inner text can reach this class.
 */
package com.peltemex.travel.parser;

import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.travel.model.ActivityReviewListModel;
import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.ReviewinfoModel;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads an activity's reviews: the star counts "<res><bd><s1>" to "<s5>" and each
 * "<res><bd><reviews><review>", parsed by ReviewParser.
 */
public class ReviewListRequest extends BaseParser {

	private ActivityReviewListModel reviewList = new ActivityReviewListModel();

	public ActivityReviewListModel getReviewList() {
		return reviewList;
	}

	@Override
	protected void parseText(String path, String name, String text) {
		super.parseText(path, name, text);
		if ("<res><bd><s1>".equals(path)) {
			// A count element that is absent never calls its setter, so the model keeps its own
			// value. One that is present is converted with 0 as the default.
			reviewList.setS1(ConvertUtils.parseIntOrDefault(text, 0));
		} else if ("<res><bd><s2>".equals(path)) {
			reviewList.setS2(ConvertUtils.parseIntOrDefault(text, 0));
		} else if ("<res><bd><s3>".equals(path)) {
			reviewList.setS3(ConvertUtils.parseIntOrDefault(text, 0));
		} else if ("<res><bd><s4>".equals(path)) {
			reviewList.setS4(ConvertUtils.parseIntOrDefault(text, 0));
		} else if ("<res><bd><s5>".equals(path)) {
			reviewList.setS5(ConvertUtils.parseIntOrDefault(text, 0));
		}
	}

	@Override
	protected void parseElement(String path, String name, XmlPullParser parser)
			throws XmlPullParserException, IOException, Exception {
		super.parseElement(path, name, parser);
		if ("<res><bd><reviews><review>".equals(path)) {
			// Created only when a review appears, so a response with no reviews leaves the list
			// null.
			if (reviewList.getListReviews() == null) {
				reviewList.setListReviews(new ArrayList<ReviewinfoModel>());
			}
			reviewList.getListReviews().add((ReviewinfoModel) new ReviewParser().parse(parser));
		}
	}

	@Override
	public BaseModel toModel() {
		return getReviewList();
	}
}
