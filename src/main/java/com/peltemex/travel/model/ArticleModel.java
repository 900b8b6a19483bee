/*
 * Holds an article element parsed by XStream: its name and its list of tagged images.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;

@XStreamAlias("article")
public class ArticleModel extends BaseModel {
    
    public String name;
    
    @XStreamAlias("imglist")
    public ArrayList<ImageAndTagWrapper> imgList;
}
