/*
 * Holds old and new user id strings, an int login type, a name and a gesturetip string, each with
 * a plain accessor.
 */
package com.peltemex.travel.account.model;

import com.peltemex.travel.model.BaseModel;

public class RegisterUserModel extends BaseModel{
	/** 旧用户id */
	private String oldUserid;
	/** 新用户id */
	private String newUserid;
	/** 登录类型 */
	private int loginType;
	/** 用户名 */
	private String name;
	/**
	 * The only field here without a doc note; it is stored and returned unchanged.
	 */
	private String gesturetip;
	
	public String getGesturetip() {
        return gesturetip;
    }

    public void setGesturetip(String gesturetip) {
        this.gesturetip = gesturetip;
    }

    public String getOldUserid() {
		return oldUserid;
	}
	public void setOldUserid(String oldUserid) {
		this.oldUserid = oldUserid;
	}
	public String getNewUserid() {
		return newUserid;
	}
	public void setNewUserid(String newUserid) {
		this.newUserid = newUserid;
	}
	/**
	 * An int that reads 0 until setLoginType runs.
	 */
	public int getLoginType() {
		return loginType;
	}
	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
