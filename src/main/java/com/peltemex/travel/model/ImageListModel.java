/*
 * Reads an imglist element into a list of img-aliased image wrappers.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

public class ImageListModel extends BaseModel {
    @XStreamAlias("imglist")
    public List<ImageAndTagWrapper> imageList;
}
