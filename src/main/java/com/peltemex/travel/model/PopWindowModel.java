/*
 * Describes a popup read from XML: its type from "modtype", a title, body text, an icon with its
 * id and size, a link, a button list and a delay. The TYPE_ constants are string codes kept beside
 * the type field. Because they are strings, compare them with equals, not ==.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.ArrayList;

public class PopWindowModel implements Serializable {

    public static final String TYPE_NONE = "2";
    public static final String TYPE_NORMAL = "3";
    public static final String TYPE_WINDOW = "0"; //正常弹窗
    public static final String TYPE_WINDOW_CANCELABLE = "1";  //可取消弹窗
    private static final long serialVersionUID = 2707339791205920994L;
    /**
     * Buttons come from a "btnlist" element. Stays null when the popup has none.
     */
    @XStreamAlias("btnlist")
    private ArrayList<BaseButtonModel> buttons;

    /**
     * Read from "delaytime" as an int, so a missing element gives 0.
     */
    @XStreamAlias("delaytime")
    private int delayTime;

    /**
     * The body text is read from "txt" but exposed as desc.
     */
    @XStreamAlias("txt")
    private String desc;

    private String icon;

    @XStreamAlias("iconid")
    private String iconId;

    @XStreamAlias("iconSize")
    private String iconSize;

    private String link;
    private String title;
    @XStreamAlias("modtype")
    private String type;

    /**
     * A static accessor that returns the class's serialVersionUID constant.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public ArrayList<BaseButtonModel> getButtons() {
        return buttons;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconId() {
        return iconId;
    }

    public String getIconSize() {
        return iconSize;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setButtons(ArrayList<BaseButtonModel> buttons) {
        this.buttons = buttons;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    public void setIconSize(String iconSize) {
        this.iconSize = iconSize;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
