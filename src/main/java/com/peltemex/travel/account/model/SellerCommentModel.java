/*
 * A serializable wrapper for the list of reviews a seller has received; the list is null until
 * filled and is returned as the stored object.
 */
package com.peltemex.travel.account.model;

import com.peltemex.travel.model.ReviewinfoModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 达人收到的点评
 */
public class SellerCommentModel implements Serializable {

	private ArrayList<ReviewinfoModel> reviews;

	public ArrayList<ReviewinfoModel> getReviews() {
		return reviews;
	}
}
