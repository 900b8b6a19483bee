/*
 * Describes one menu parsed by XStream from a "menu" element. Its dishes come either from a plain
 * list set in code or from a nested dishlist element, and getDishList returns whichever is
 * present.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.io.Serializable;
import java.util.ArrayList;

@XStreamAlias("menu")
public class ActivityDetailMenuModel extends BaseModel{
    @XStreamAlias("menutype")
    private String menuType;
    
    private ArrayList<String> dishList;
    @XStreamAlias("dishlist")
    public DishList dishListModel;

    @XStreamAlias("imglist")
    private ArrayList<ImageAndTagWrapper> imgList;
    
    public String getMenuType() {
        return menuType;
    }

    public ArrayList<ImageAndTagWrapper> getImgList() {
        return imgList;
    }

    /**
     * Prefers the list set through setDishList, then falls back to the parsed dishlist wrapper,
     * and returns null when neither holds a list.
     */
    public ArrayList<String> getDishList() {
        if (dishList != null) {
            return dishList;
        } else if (dishListModel != null && dishListModel.dishList != null) {
            return dishListModel.dishList;
        } else {
            return null;
        }
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public void setDishList(ArrayList<String> dishList) {
        this.dishList = dishList;
    }
    
    public class DishList implements Serializable{
        /**
         * Each "dish" child of dishlist becomes one string, with no inner wrapping element.
         */
        @XStreamImplicit(itemFieldName = "dish")
        public ArrayList<String> dishList;
    }
}
