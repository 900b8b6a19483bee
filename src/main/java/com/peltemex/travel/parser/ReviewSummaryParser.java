/*
 * Fills a ReviewinfoSummaryModel. Total and text counts, score, finish flag and reservefield are
 * matched by element name. Each review element is read by ReviewParser and appended to a list that
 * is created on the first review.
 */
package com.peltemex.travel.parser;

import android.text.TextUtils;

import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.ReviewinfoModel;
import com.peltemex.travel.model.ReviewinfoSummaryModel;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReviewSummaryParser extends BaseParser {

	ReviewinfoSummaryModel reviewSummary = new ReviewinfoSummaryModel();

	public ReviewinfoSummaryModel getReviewSummary() {
		return this.reviewSummary;
	}

	@Override
	protected void parseText(String path, String name, String text) {
		super.parseText(path, name, text);
		if (TextUtils.equals("totalcount", name)) {
			// Counts go through ConvertUtils.parseIntOrDefault with 0 as the fallback, while score
			// and the flags stay strings.
			reviewSummary.setTotalcount(ConvertUtils.parseIntOrDefault(text, 0));
		} else if (TextUtils.equals("textcount", name)) {
			reviewSummary.setTextcount(ConvertUtils.parseIntOrDefault(text, 0));
		} else if (TextUtils.equals("score", name)) {
			reviewSummary.setScore(text);
		} else if (TextUtils.equals("isfinish", name)) {
			reviewSummary.setIsFinish(text);
		} else if (TextUtils.equals("reservefield", name)) {
			reviewSummary.setReservefield(text);
		}
	}

	@Override
	protected void parseElement(String path, String name, XmlPullParser parser)
			throws XmlPullParserException, IOException, Exception {
		super.parseElement(path, name, parser);
		// Matching by name rather than path means a review element at any position this hook sees
		// is added.
		if (TextUtils.equals("review", name)) {
			if (reviewSummary.getReviewList() == null) {
				reviewSummary.setReviewList(new ArrayList<>());
			}
			reviewSummary.getReviewList().add(
					(ReviewinfoModel) new ReviewParser().parse(parser));
		}
	}

	@Override
	public BaseModel toModel() {
		return getReviewSummary();
	}

}
