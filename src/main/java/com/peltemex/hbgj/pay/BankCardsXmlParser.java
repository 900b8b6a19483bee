/*
 * Turns a bank-card list response into a BankCardsResult by reacting to parser callbacks keyed on
 * the full element path. Each card start element creates a CardInfo with fresh Bank and IDCard
 * parts and appends it to the result. Later text callbacks fill whichever three objects are
 * current, so field text only lands correctly after its card's start element.
 */
package com.peltemex.hbgj.pay;

import com.peltemex.hbgj.model.Bank;
import com.peltemex.hbgj.model.CardInfo;
import com.peltemex.hbgj.model.CodeDesc;
import com.peltemex.hbgj.model.Group;
import com.peltemex.hbgj.model.IDCard;
import com.peltemex.hbgj.parser.XmlParser;

public class BankCardsXmlParser extends XmlParser {

	private BankCardsResult result = new BankCardsResult();
	private Bank bank;
	private IDCard idCard;
	
	@Override
	protected CodeDesc getBaseData() {
		return result;
	}
	/**
	 * The card being filled; bank and idCard are its matching parts.
	 */
	CardInfo card = null;
	@Override
	protected void onStartElement(String tag, String attributes) {
		
		// The list is created once and reused if the tag appears again, so cards keep
		// accumulating.
		if ("<res><bd><cards>".equals(tag)) {
			if(result.getCards() == null) {
				result.setCards(new Group<CardInfo>());
			}
		} else if ("<res><bd><cards><card>".equals(tag)) {
			this.card = new CardInfo();
			this.bank = new Bank();
			this.card.setBank(bank);
			this.idCard = new IDCard();
			this.card.setIdCard(idCard);
			result.getCards().addItem(card);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onElementText(String path, String name, String text) {
		// Each path feeds one setter and unknown paths are ignored. Tag and setter names do not
		// always match (holderphone feeds setExpireDate, idtype feeds setIdNumber), so change the
		// mapping only together with its readers.
		if ("<res><bd><cards><card><type>".equals(path)) {
			/* 0: 信用卡, 1,储蓄卡*/
			this.card.setCardType(text);
		} else if ("<res><bd><cards><card><cdid>".equals(path)) {
			this.card.setBindId(text);
		} else if ("<res><bd><cards><card><shortno>".equals(path)) {
			this.card.setCardNo(text);
		} else if ("<res><bd><cards><card><tail>".equals(path)) {
			this.card.setLastFour(text);
		} else if ("<res><bd><cards><card><holdername>".equals(path)) {
			this.card.setHolderName(text);
		} else if ("<res><bd><cards><card><holderphone>".equals(path)) {
			this.card.setExpireDate(text);
		} else if ("<res><bd><cards><card><identify>".equals(path)) {
			this.card.setBankDesc(text);
		} else if ("<res><bd><cards><card><idtype>".equals(path)) {
			this.idCard.setIdNumber(text);
		} else if ("<res><bd><cards><card><bankid>".equals(path)) {
			this.bank.setBankCode(text);
		} else if ("<res><bd><cards><card><bank>".equals(path)) {
			this.bank.setBankName(text);
		} else if ("<res><bd><cards><card><isnewuser>".equals(path)) {
			try{
				this.card.setNickname(text);
			}catch(Exception ex){
				
			}
		} 

	}

	/**
	 * Same object that getBaseData returns.
	 */
	public BankCardsResult getResult() {
		return result;
	}
}
