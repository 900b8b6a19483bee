/*
 * Holds an advertisement block read from XML by XStream: a background image, a list of tagged
 * images, and two pairs of dimensions.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;

public class ADModel extends BaseModel {	
	@XStreamAlias("bgimg")
	public String bgImg;
	@XStreamAlias("imglist")
	public ArrayList<ImageAndTagWrapper> adImgList;	
	public int width;
	public int height;
	@XStreamAlias("imglistwidth")
	public int imgListWidth;
	@XStreamAlias("imglistheight")
	public int imgListHeight;
}
