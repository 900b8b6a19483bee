package com.peltemex.travel.model;

import java.util.ArrayList;

/**
 * Carries only the list of cash-out steps; the list is null when the element is absent.
 */
public class ProtocolData_3074 extends BaseModel {

    private ArrayList<CashOutProcedure> procedure;

    public ArrayList<CashOutProcedure> getProcedure() {
        return procedure;
    }

    public void setProcedure(ArrayList<CashOutProcedure> procedure) {
        this.procedure = procedure;
    }

}
