/*
 * Builds one ActivityDetailMenuModel from a menu element: onText stores the menu type and appends
 * the text of each dish to a dish list, and toModel hands back the same instance the getter
 * returns.
 */
package com.peltemex.travel.parser;

import android.text.TextUtils;

import com.peltemex.travel.model.ActivityDetailMenuModel;
import com.peltemex.travel.model.BaseModel;

import java.util.ArrayList;

public class ActivityDetailMenuParser extends BaseParser {
    private ActivityDetailMenuModel menuModel = new ActivityDetailMenuModel();

    public ActivityDetailMenuModel getMenuModel() {
        return menuModel;
    }

    @Override
	protected void onText(String tags, String number, String text) {

        if (TextUtils.equals("<menutype>", tags)) {
            menuModel.setMenuType(text);
        } else if (TextUtils.equals("<dishlist><dish>", tags)) {
            // The list is only created when the first dish arrives, so a menu with no dishes
            // leaves getDishList() null rather than empty.
            if (menuModel.getDishList() == null) {
                menuModel.setDishList(new ArrayList<String>());
            }
            menuModel.getDishList().add(text);
        }
    }

    @Override
    public BaseModel toModel() {
        return getMenuModel();
    }
}
