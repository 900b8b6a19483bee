/*
 * Wraps a list of card info models; the list is stored and returned by reference and is null until
 * set.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.CardInfoModel;

import java.util.List;

/**
 * 卡list
 */
public class CardListInfoModel extends BaseModel {

	private List<CardInfoModel> cardList;//卡list

	public List<CardInfoModel> getCardList() {
		return cardList;
	}

	public void setCardList(List<CardInfoModel> cardList) {
		this.cardList = cardList;
	}



}
