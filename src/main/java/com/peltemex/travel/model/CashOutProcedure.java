/*
 * One step of a cash-out progress list, with a title, subtitle and status type.
 */
package com.peltemex.travel.model;

/**
 * 提现进度的一步, type 为 "0" 表示已完成
 */
public class CashOutProcedure extends BaseModel {
    private String title;

    private String subtitle;

    /**
     * type is kept as the raw String from the response, so a done check compares it to "0" as
     * text.
     */
    private String type;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getType() {
        return type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setType(String type) {
        this.type = type;
    }
}
