/*
 * Body model for one boutique entry, parsed by XStream from a boutique element.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 首页精选专题: id 和封面图
 */
@XStreamAlias("boutique")
public class BoutiqueModel extends BaseModel {
    public String id;

    public BaseImg img;
}
