package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Wraps a single RedPacket read from the "redpackage" element.
 */
public class RedPacketSingleModel extends BaseModel {

    @XStreamAlias("redpackage")
    public RedPacket redPacket;

}
