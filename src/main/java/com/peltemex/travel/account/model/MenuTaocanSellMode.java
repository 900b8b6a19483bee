/*
 * Serializable sell setup for set menus: an amount and mode string plus a list of ProductMenu
 * entries. Each entry pairs a people count and a price with its own map of chosen dishes.
 */
package com.peltemex.travel.account.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class MenuTaocanSellMode implements Serializable {
    
    /**
     * A fixed serialVersionUID keeps serialized instances compatible; changing it stops old data
     * from deserializing.
     */
    private static final long serialVersionUID = -983516102670000068L;
    
    private String sellAmount;
    private String sellMode;
    /**
     * Null until setMenus runs; the getter returns this same list object.
     */
    private ArrayList<ProductMenu> menus;
    
    public ArrayList<ProductMenu> getMenus() {
        return menus;
    }
    
    public String getSellAmount() {
        return sellAmount;
    }
    
    public String getSellMode() {
        return sellMode;
    }
    
    public void setMenus(ArrayList<ProductMenu> menus) {
        this.menus = menus;
    }
    
    public void setSellAmount(String sellAmount) {
        this.sellAmount = sellAmount;
    }
    
    public void setSellMode(String sellMode) {
        this.sellMode = sellMode;
    }
    
    /**
     * Declared static, so it holds no reference to an outer MenuTaocanSellMode and serializes on
     * its own; it uses its own serialVersionUID.
     */
    public static class ProductMenu implements Serializable {
        
        private static final long serialVersionUID = 1218835474309808777L;
        private String peopleCount;
        private String price;
        /**
         * Starts as an empty map, so getSelectedDishes returns non-null unless setSelectedDishes
         * is passed null.
         */
        private HashMap<String, ArrayList<String>> selectedDishes = new HashMap<String, ArrayList<String>>();
        
        public String getPeopleCount() {
            return peopleCount;
        }
        
        public String getPrice() {
            return price;
        }
        
        public HashMap<String, ArrayList<String>> getSelectedDishes() {
            return selectedDishes;
        }
        
        public void setPeopleCount(String peopleCount) {
            this.peopleCount = peopleCount;
        }
        
        public void setPrice(String price) {
            this.price = price;
        }
        
        public void setSelectedDishes(HashMap<String, ArrayList<String>> selectedDishes) {
            this.selectedDishes = selectedDishes;
        }
        
    }
    
}
