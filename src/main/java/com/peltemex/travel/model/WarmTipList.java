/*
 * Collects repeated "warmtip" elements straight into warmtips through XStreamImplicit, with no
 * wrapping list element.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.io.Serializable;
import java.util.ArrayList;

public class WarmTipList implements Serializable
{

    @XStreamImplicit(itemFieldName = "warmtip")
    public ArrayList<String> warmtips;
}
