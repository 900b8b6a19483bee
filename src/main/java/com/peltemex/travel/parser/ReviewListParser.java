/*
 * Builds a ReviewListModel. A text event on <reviews> sets up a new review list, each
 * <reviews><review> is read by ReviewParser and appended, and isfinish and reservefield are kept
 * as strings.
 */
package com.peltemex.travel.parser;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.ReviewListModel;
import com.peltemex.travel.model.ReviewinfoModel;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReviewListParser extends BaseParser {

	private ReviewListModel reviewList = new ReviewListModel();

	public ReviewListModel getReviewList() {
		return this.reviewList;
	}

	@Override
	protected void parseText(String path, String name, String text) {
		super.parseText(path, name, text);
		// parseElement appends without creating the list, so it relies on this step having run
		// first. A second text event here replaces the list and drops any reviews already added.
		if ("<res><bd><reviews>".equals(path)) {
			reviewList.setReviews(new ArrayList<>());
		} else if ("<res><bd><isfinish>".equals(path)) {
			reviewList.setIsfinish(text);
		} else if ("<res><bd><reservefield>".equals(path)) {
			reviewList.setReservefield(text);
		}
	}

	@Override
	protected void parseElement(String path, String name, XmlPullParser parser)
			throws XmlPullParserException, IOException, Exception {
		super.parseElement(path, name, parser);
		if ("<res><bd><reviews><review>".equals(path)) {
			reviewList.getReviews().add(
					(ReviewinfoModel) new ReviewParser().parse(parser));
		}
	}

	@Override
	public BaseModel toModel() {
		return getReviewList();
	}

}
