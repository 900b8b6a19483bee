/*
 * Serializable sell setup for a per-person menu: an amount and mode, adult and child price
 * strings, and a map from keys to lists of chosen dish strings.
 */
package com.peltemex.travel.account.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class MenuPersonSellMode implements Serializable {
    
    /**
     * A fixed serialVersionUID keeps stored forms readable after compatible class changes;
     * changing it makes existing serialized data fail to load.
     */
    private static final long serialVersionUID = -4443306680684769016L;
    private String sellAmount;
    private String sellMode;
    /** 售价 */
    private String sellPrice;
    /** 儿童价 */
    private String sellPriceChild;
    /** 选择的菜肴 */
    private HashMap<String, ArrayList<String>> selectedDishes;
    
    /**
     * Returns the stored map itself, which is null until setSelectedDishes runs. HashMap and
     * ArrayList let it serialize along with the object.
     */
    public HashMap<String, ArrayList<String>> getSelectedDishes() {
        return selectedDishes;
    }
    
    public String getSellAmount() {
        return sellAmount;
    }
    
    public String getSellMode() {
        return sellMode;
    }
    
    public String getSellPrice() {
        return sellPrice;
    }
    
    public String getSellPriceChild() {
        return sellPriceChild;
    }
    
    public void setSelectedDishes(HashMap<String, ArrayList<String>> selectedDishes) {
        this.selectedDishes = selectedDishes;
    }
    
    public void setSellAmount(String sellAmount) {
        this.sellAmount = sellAmount;
    }
    
    public void setSellMode(String sellMode) {
        this.sellMode = sellMode;
    }
    
    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }
    
    public void setSellPriceChild(String sellPriceChild) {
        this.sellPriceChild = sellPriceChild;
    }
    
}
