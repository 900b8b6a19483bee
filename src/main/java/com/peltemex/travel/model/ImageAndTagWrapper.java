package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 图片实体类
 */
@XStreamAlias("img")
public class ImageAndTagWrapper extends BaseImg {
}
