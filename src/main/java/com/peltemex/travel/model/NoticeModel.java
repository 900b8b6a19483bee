/*
 * Maps one notice element, including its image list; the field isNew reads the element named new,
 * because new is a Java keyword.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.ArrayList;

@XStreamAlias("notice")
public class NoticeModel extends BaseModel implements Serializable {
    public String id;
    public long time;
    public String title;
    @XStreamAlias("imglist")
    public ArrayList<ImageAndTagWrapper> imgList;
    public String content;
    @XStreamAlias("new")
    public String isNew;
}
