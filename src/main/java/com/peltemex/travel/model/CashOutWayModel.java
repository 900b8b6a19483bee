/*
 * One cash-out method with its type, title, tip lines and bound accounts, plus a selected flag.
 */
package com.peltemex.travel.model;

import java.util.ArrayList;

/**
 * 一种提现方式 (类型、标题、提示) 和已绑定的账户
 */
public class CashOutWayModel extends BaseModel {
    private String type;

    private String title;

    private ArrayList<String> tips;

    /**
     * selected is false for every new instance until setSelected is called. Nothing here keeps
     * only one way selected at a time.
     */
    private boolean selected;

    /**
     * accounts starts null and stays null unless it is set or parsed, so callers must null-check
     * it before iterating.
     */
    private ArrayList<PayWayAccountInfo> accounts;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<String> getTips() {
        return tips;
    }

    public boolean isSelected() {
        return selected;
    }

    public ArrayList<PayWayAccountInfo> getAccounts() {
        return accounts;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTips(ArrayList<String> tips) {
        this.tips = tips;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setAccounts(ArrayList<PayWayAccountInfo> accounts) {
        this.accounts = accounts;
    }
}
