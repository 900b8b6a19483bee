/*
 * Holds one page of activities parsed by XStream, with the total count, a finished flag kept as
 * text, and the response's reservefield value.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.List;

public class ActivityListModel extends BaseModel implements Serializable {
	
	public String cnloc;
	
	@XStreamAlias("showfocus")
	public String showFocus; 
	
	@XStreamAlias("activitycount")
	public int activityCount;
	
	@XStreamAlias("activitylist")
	public List<ActivityModel> activityList;
    
    @XStreamAlias("isfinish")
    public String isFinish;
    
    @XStreamAlias("reservefield")
    public String reserveField; 
}
