/*
 * Contract for items with a readable code and description and a write-only pid.
 */
package com.peltemex.hbgj.model;

public interface CodeDesc {
	public int getCode();
	public String getDesc();
	public void setCode(int code);
	public void setDesc(String desc);
	public void setPid(int pid);
}
