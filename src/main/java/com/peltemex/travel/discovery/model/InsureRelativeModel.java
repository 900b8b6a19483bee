/*
 * Groups a card list, insurance info and an insured person list into one object. Its setters just
 * replace each reference.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;

public class InsureRelativeModel extends BaseModel {

    private CardListInfoModel cardListInfo;
    /**
     * Resolves to the InsureInfoModel in this package, not the one that InsureDetailWrapper
     * imports, so values from that wrapper cannot be assigned here directly.
     */
    private InsureInfoModel insureInfo;
    private InsurePersonListModel personListInfo;

    public CardListInfoModel getCardListInfo() {
        return this.cardListInfo;
    }

    public InsureInfoModel getInsureInfo() {
        return this.insureInfo;
    }

    public InsurePersonListModel getPersonListInfo() {
        return this.personListInfo;
    }

    public void setCardListInfo(CardListInfoModel cardListInfoModel) {
        this.cardListInfo = cardListInfoModel;
    }

    public void setInsureInfo(InsureInfoModel insureInfoModel) {
        this.insureInfo = insureInfoModel;
    }

    public void setPersonListInfo(InsurePersonListModel insurePersonListModel) {
        this.personListInfo = insurePersonListModel;
    }
}
