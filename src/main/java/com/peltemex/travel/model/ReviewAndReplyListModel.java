package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;

/**
 * One page of reviews from "reviewlist", with the "isfinish" flag and a raw "reservefield" string.
 */
public class ReviewAndReplyListModel extends BaseModel {

    @XStreamAlias("isfinish")
    public boolean finished;
    @XStreamAlias("reservefield")
    public String reserve;
    @XStreamAlias("reviewlist")
    public ArrayList<ReviewinfoModel> reviewReplyList;

}
