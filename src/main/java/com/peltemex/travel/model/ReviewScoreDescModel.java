/*
 * Maps a star element to a score and its caption, both kept as strings; the caption lives in txt
 * and is read and written through the overridden getDesc and setDesc.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("star")
public class ReviewScoreDescModel extends BaseModel {
	private String score;
	private String txt;
	
	
	@Override
	public String getDesc() {
		return this.txt;
	}


	public String getScore() {
		return score;
	}


	@Override
	public void setDesc(String txt) {
		this.txt = txt;
	}


	public void setScore(String score) {
		this.score = score;
	}
	
	
}
