/*
 * Reads a card verification response into a VerifyCardInfoResult: the card's bank code and type, a
 * supported-flag text and a list of banks with their codes and names. Start tags create the card
 * and bank objects, and end tags fill in the one created most recently.
 */
package com.peltemex.hbgj.pay;

import com.peltemex.hbgj.parser.XmlParser;
import com.peltemex.hbgj.model.Bank;
import com.peltemex.hbgj.model.CardInfo;
import com.peltemex.hbgj.model.CodeDesc;
import com.peltemex.hbgj.model.Group;

public class VerifyCardInfoParser extends XmlParser {
    private VerifyCardInfoResult verifyResult = new VerifyCardInfoResult();

    private CardInfo cardInfo = null;

    Group<Bank> banks = null;

    Bank bank = null;

    @Override
    protected CodeDesc getResult() {
        return verifyResult;
    }

    @Override
    protected void onStartTag(String name, String qName) {
        if ("<res><bd><card>".equals(name)) {
            // Only the first card element creates a CardInfo, with an empty Bank ready for bankid;
            // a second card block writes into the same object.
            if (verifyResult.getCardInfo() == null) {
                cardInfo = new CardInfo();
                cardInfo.setBank(new Bank());
                verifyResult.setCardInfo(cardInfo);

            }
        } else if ("<res><bd><banks>".equals(name)) {
            // A new group replaces the old one on each banks start tag, so only the last banks
            // block is kept.
            banks = new Group<Bank>();
            verifyResult.setBanks(banks);
        } else if ("<res><bd><banks><bank>".equals(name)) {
            bank = new Bank();
            banks.addItem(bank);
        }
    }

    @Override
    protected void onEndTag(String name, String qName, String content) {
        if ("<res><bd><card><bankid>".equals(name)) {
            cardInfo.getBank().setBankCode(content);
        } else if ("<res><bd><card><type>".equals(name)) {
            cardInfo.setCardType(content);
        } else if ("<res><bd><issupported>".equals(name)) {
            // The issupported text is stored as the result's message.
            verifyResult.setMessage(content);
        } else if ("<res><bd><banks><bank><id>".equals(name)) {
            bank.setBankCode(content);
        } else if ("<res><bd><banks><bank><name>".equals(name)) {
            bank.setBankName(content);
        }
    }


    public VerifyCardInfoResult getVerifyCardInfoResult() {
        return verifyResult;
    }
}
