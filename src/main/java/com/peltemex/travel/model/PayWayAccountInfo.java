/*
 * One bound cash-out account with id, type and name fields, plus a local selected flag.
 */
package com.peltemex.travel.model;

/**
 * 提现账户: name 是账号, username 是户名
 */
public class PayWayAccountInfo extends BaseModel {
    private String id;

    private String name;

    private String username;

    private String type;

    /**
     * selected starts false. Setting it on one account does not clear the others, so keeping a
     * single choice is up to the caller.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
