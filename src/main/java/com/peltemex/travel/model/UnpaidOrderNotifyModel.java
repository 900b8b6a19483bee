/*
 * Wraps one notice about an unpaid order, parsed into the nested Notice, whose aliases map
 * elements such as "expiretime", "noticeid" and "orderid" to fields.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

public class UnpaidOrderNotifyModel extends BaseModel {

    public Notice notice;

    /**
     * A static nested class, so a Notice needs no enclosing model instance.
     */
    public static class Notice implements Serializable {
        public String delete;
        @XStreamAlias("expiretime")
        public String expireTime;
        @XStreamAlias("noticeid")
        public String noticeId;
        @XStreamAlias("orderid")
        public String orderId;
        @XStreamAlias("serverCurrentTime")
        public String serverCurTime;
        public String subtitle;
        public String title;
        public String url;
    }
}
