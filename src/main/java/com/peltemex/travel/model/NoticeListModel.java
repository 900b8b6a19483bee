/*
 * Holds a page of notices with isfinish and reservefield text values and an add flag, all kept as
 * strings.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.List;

public class NoticeListModel extends BaseModel implements Serializable {
    @XStreamAlias("isfinish")
    public String isFinish;
    @XStreamAlias("reservefield")
    public String reserveField;
    public String add;
    public List<NoticeModel> notices;
}
