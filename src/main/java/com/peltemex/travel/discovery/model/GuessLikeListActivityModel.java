/*
 * Holds a named list of activities together with a paging flag, as a Serializable model;
 * serialVersionUID must stay unchanged for stored instances to read back.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.ActivityModel;

import java.io.Serializable;
import java.util.List;

public class GuessLikeListActivityModel extends BaseModel implements Serializable {

	private static final long serialVersionUID = 4807322105071272155L;

	/**
	 * Compared as text, "0" or "1" per the note; nothing here converts it or rejects other values.
	 */
	private String new_page; //0,表示还要拉更多的数据，1，表示数据已经拉完
	private String name;
	private List<ActivityModel> listActivity;
	
	public String getNew_page() {
		return new_page;
	}
	public void setNew_page(String new_page) {
		this.new_page = new_page;
	}
	public List<ActivityModel> getListActivity() {
		return listActivity;
	}
	public void setListActivity(List<ActivityModel> listActivity) {
		this.listActivity = listActivity;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	

	
}
