/*
 * Pairs an InsureDetailModel with an InsureInfoModel in one object, and its setters just replace
 * each reference.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.InsureDetailModel;
import com.peltemex.travel.model.InsureInfoModel;

public class InsureDetailWrapper extends BaseModel {

    private InsureDetailModel insureDetail;
    /**
     * Imported from the shared model package, so this is a different type from the InsureInfoModel
     * declared in this package and used by InsureRelativeModel.
     */
    private InsureInfoModel insureInfo;

    public InsureDetailModel getInsureDetail() {
        return this.insureDetail;
    }

    public InsureInfoModel getInsureInfo() {
        return this.insureInfo;
    }

    public void setInsureDetail(InsureDetailModel insureDetailModel) {
        this.insureDetail = insureDetailModel;
    }

    public void setInsureInfo(InsureInfoModel insureInfoModel) {
        this.insureInfo = insureInfoModel;
    }
}
