/*
 * An extra service read from a "service" element: an id, a title, a description, a price, a popup
 * title and text, and two flags. One flag says whether the service can be selected and the other
 * whether it is selected. Both flags read as false when they are never set.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("service")
public class OtherServiceModel extends BaseModel {

    String desc;

    String id;

    String popwinDesc;

    String popwinTitle;

    String price;

    boolean selectable;

    boolean selected;

    String title;

    /**
     * Overrides a supertype accessor so that it returns this class's own desc field.
     */
    @Override
    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    public String getPopwinDesc() {
        return popwinDesc;
    }

    public String getPopwinTitle() {
        return popwinTitle;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Writes this class's own desc field. That is the same field the overriding getter returns.
     */
    @Override
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPopwinDesc(String popwinDesc) {
        this.popwinDesc = popwinDesc;
    }

    public void setPopwinTitle(String popwinTitle) {
        this.popwinTitle = popwinTitle;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
