/*
 * Holds one "btn" element read from XML by XStream: a label, a type, a link, a "param" string and
 * two optional lists, one of reason entries and one of score descriptions. The deserializer or the
 * setters fill the fields, and the getters return them unchanged. Any element missing from the
 * input leaves its field null.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;

@XStreamAlias("btn")
public class OrderButtonModel extends BaseModel {
    private static final long serialVersionUID = 1082979457348706615L;
    private String name;
    private String type;
    private String link;
    /**
     * Read from a "reasonlist" element. Its items are ReasonItem objects, whose own alias is
     * "reason".
     */
    @XStreamAlias("reasonlist")
    private ArrayList<ReasonItem> reasonList;
    /**
     * Read from a "starlist" element. Stays null when the button carries no such list.
     */
    @XStreamAlias("starlist")
    private ArrayList<ReviewScoreDescModel> scoreDescList;

    /**
     * Kept as one undivided string taken from "param". Nothing here splits or parses it.
     */
    @XStreamAlias("param")
    private String params;

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public String getParams() {
        return params;
    }

    public ArrayList<ReasonItem> getReasonList() {
        return reasonList;
    }

    public ArrayList<ReviewScoreDescModel> getScoreDescList() {
        return scoreDescList;
    }

    public String getType() {
        return type;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setReasonList(ArrayList<ReasonItem> reasonList) {
        this.reasonList = reasonList;
    }

    public void setScoreDescList(ArrayList<ReviewScoreDescModel> scoreDescList) {
        this.scoreDescList = scoreDescList;
    }

    public void setType(String type) {
        this.type = type;
    }

    @XStreamAlias("reason")
    public static class ReasonItem extends BaseModel {

        private static final long serialVersionUID = 7379879525150314439L;
        private String text;
        /**
         * The outer button's type is a String, but this one is an int, so a missing value reads as
         * 0.
         */
        private int type;

        public String getText() {
            return text;
        }

        public int getType() {
            return type;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

}
