/*
 * Reads one score and description pair into a ReviewScoreDescModel from the <score> and <txt>
 * child text.
 */
package com.peltemex.travel.parser;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.ReviewScoreDescModel;

public class ReviewScoreDescParser extends BaseParser {

	private ReviewScoreDescModel reviewScoreDesc = new ReviewScoreDescModel();

	public ReviewScoreDescModel getReviewScoreDesc() {
		return this.reviewScoreDesc;
	}

	@Override
	protected void parseText(String path, String name, String text) {
		super.parseText(path, name, text);
		// Only the one-level paths match; deeper elements with the same names are ignored.
		if ("<score>".equals(path)) {
			reviewScoreDesc.setScore(text);
		} else if ("<txt>".equals(path)) {
			reviewScoreDesc.setDesc(text);
		}
	}

	@Override
	public BaseModel toModel() {
		return getReviewScoreDesc();
	}

}
