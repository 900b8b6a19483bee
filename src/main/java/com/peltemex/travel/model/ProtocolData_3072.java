/*
 * Response data with a title, an amount string and a list of tip lines. getTips returns the stored
 * list itself, so edits made through it show up in this object.
 */
package com.peltemex.travel.model;

import java.util.ArrayList;

public class ProtocolData_3072 extends BaseModel {

    private String amount;
    private ArrayList<String> tips;
    private String title;

    public String getAmount() {
        return amount;
    }

    public ArrayList<String> getTips() {
        return tips;
    }

    public String getTitle() {
        return title;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTips(ArrayList<String> tips) {
        this.tips = tips;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
