/*
 * Groups the insurance info, the insured person list and a CardListInfoModel from the discovery
 * package into one response object; each part stays null until it is set or parsed.
 */
package com.peltemex.travel.model;

import com.peltemex.travel.discovery.model.CardListInfoModel;

/**
 * 获取保险信息的关联信息
 */
public class InsureRelativeModel extends BaseModel {

    private InsureInfoModel insureInfo;
    /**
     * Nests a whole InsurePersonListModel, so the people sit one level down at
     * getPersonListInfo().getPersonList().
     */
    private InsurePersonListModel personListInfo;
    private CardListInfoModel cardListInfo;

    public CardListInfoModel getCardListInfo() {
        return cardListInfo;
    }

    public InsureInfoModel getInsureInfo() {
        return insureInfo;
    }

    public InsurePersonListModel getPersonListInfo() {
        return personListInfo;
    }

    public void setCardListInfo(CardListInfoModel cardListInfo) {
        this.cardListInfo = cardListInfo;
    }

    public void setInsureInfo(InsureInfoModel insureInfo) {
        this.insureInfo = insureInfo;
    }

    public void setPersonListInfo(InsurePersonListModel personListInfo) {
        this.personListInfo = personListInfo;
    }
}
