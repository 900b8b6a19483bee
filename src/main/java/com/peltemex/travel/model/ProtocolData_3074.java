package com.peltemex.travel.model;

import java.util.ArrayList;

/**
 * Carries the list of cash-out steps, null when the element is absent, and the optional follow-up
 * dialog buttons with the action the normal button resubmits.
 */
public class ProtocolData_3074 extends BaseModel {

    private ArrayList<CashOutProcedure> procedure;

    private String normalBtn;
    private String normalBtnAction;
    private String cancelBtn;

    public String getCancelBtn() {
        return cancelBtn;
    }

    public String getNormalBtn() {
        return normalBtn;
    }

    public String getNormalBtnAction() {
        return normalBtnAction;
    }

    public void setCancelBtn(String cancelBtn) {
        this.cancelBtn = cancelBtn;
    }

    public void setNormalBtn(String normalBtn) {
        this.normalBtn = normalBtn;
    }

    public void setNormalBtnAction(String normalBtnAction) {
        this.normalBtnAction = normalBtnAction;
    }

    public ArrayList<CashOutProcedure> getProcedure() {
        return procedure;
    }

    public void setProcedure(ArrayList<CashOutProcedure> procedure) {
        this.procedure = procedure;
    }

}
