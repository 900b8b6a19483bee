/*
 * Wraps a list of TagModel behind a plain getter and setter. The single-type import picks
 * com.peltemex.travel.model.TagModel over the same-named class in this package.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.TagModel;

import java.util.List;

public class TagListModel extends BaseModel {
	private List<TagModel> mTagList;
	
	

	public List<TagModel> getmTagList() {
		return mTagList;
	}

	public void setmTagList(List<TagModel> mTagList) {
		this.mTagList = mTagList;
	}
	
	

}
