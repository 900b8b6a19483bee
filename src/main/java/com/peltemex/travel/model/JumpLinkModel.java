/*
 * Carries one link, read from the url element into jumpLink.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 跳转到下一步的URL地址
 */
public class JumpLinkModel extends BaseModel {
    @XStreamAlias("url")
    public String jumpLink;
}
