/*
 * Holds one group's button list behind a getter and setter; both pass the same list reference
 * without copying.
 */
package com.peltemex.travel.model;

import java.util.ArrayList;

/**
 * 每组的按钮
 */
public class GroupModel extends BaseModel{
    public GroupModel() {
    }

    private ArrayList<ButtonItem> buttons;

    public ArrayList<ButtonItem> getButtons() {
        return buttons;
    }

    public void setButtons(ArrayList<ButtonItem> buttons) {
        this.buttons = buttons;
    }


}
