/*
 * Reads repeated guideline elements straight into a string list, with no wrapping list element.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 出行指引列表
 */
public class GuideLineList implements Serializable {
    @XStreamImplicit(itemFieldName = "guideline")
    public ArrayList<String> guidelines;
}
