/*
 * Public-field implementation of CodeDesc where each accessor reads or writes one field directly;
 * pid can be set but has no getter.
 */
package com.peltemex.hbgj.model;

public class CodeDescItem implements CodeDesc,Tagged
{
	public int code;
	
	public String desc;

	public int pid;

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public String getDesc() {
		return desc;
	}

	@Override
	public void setCode(int code) {
		this.code = code;
	}

	@Override
	public void setDesc(String desc) {
		this.desc = desc;
	}

	@Override
	public void setPid(int pid) {
		this.pid = pid;
	}
}
