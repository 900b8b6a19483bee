/*
 * Gives BaseImg the XML element name "pic". It adds no fields or behaviour.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("pic")
public class PicModel extends BaseImg {

}
