package com.peltemex.travel.model;

/**
 * Red packet text fields (btntxt, link, msg and title), all public and set directly.
 */
public class RedPacket extends BaseModel {

    public String btntxt;

    public String link;

    public String msg;

    public String title;

}
