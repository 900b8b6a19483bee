/*
 * Holds a parsed page of DynamicModel entries plus the isfinish and reservefield text values, each
 * mapped by an XStream alias.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;

public class DynamicListModel extends BaseModel {
    @XStreamAlias("isfinish")
    public String finish;
    @XStreamAlias("reservefield")
    public String reserve;
    @XStreamAlias("dynamiclist")
    public ArrayList<DynamicModel> dynamics;
}
