/*
 * Holds a recording's file path and its length as an int, which is 0 until it is set. It is marked
 * Serializable, so it can be written whole with Java serialization.
 */
package com.peltemex.travel.model;

import java.io.Serializable;

public class RecordBean implements Serializable{
    private String recordPath;
	private int recordTime;
	public String getRecordPath() {
		return recordPath;
	}
	public int getRecordTime() {
		return recordTime;
	}
	public void setRecordPath(String recordPath) {
		this.recordPath = recordPath;
	}
	public void setRecordTime(int recordTime) {
		this.recordTime = recordTime;
	}
    
}
