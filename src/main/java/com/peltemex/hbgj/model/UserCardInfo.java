/*
 * Holds ten string values for a user card: an id and name, obverseimg and positiveimg, a manager
 * name and phone, and cardtxt, cancelbtn, callbtn and belowtxt. Each accessor reads or writes one
 * field with no checks.
 */
package com.peltemex.hbgj.model;

public class UserCardInfo  extends BaseData{

	private static final long serialVersionUID = 3569222904202958380L;
	/**
	 * No field has an initialiser, so every getter returns null until its setter runs. User stores
	 * an instance of this class in its cardinfo field.
	 */
	private String id;
	private String name;
	private String obverseimg;
	private String positiveimg;
	private String managername;
	private String managerphone;
	private String cardtxt;
	private String cancelbtn;
	private String callbtn;
	private String belowtxt;
	public String getBelowtxt() {
		return belowtxt;
	}
	public String getCallbtn() {
		return callbtn;
	}
	public String getCancelbtn() {
		return cancelbtn;
	}
	public String getCardtxt() {
		return cardtxt;
	}
	public String getId() {
		return id;
	}
	public String getManagername() {
		return managername;
	}
	public String getManagerphone() {
		return managerphone;
	}
	public String getName() {
		return name;
	}
	public String getObverseimg() {
		return obverseimg;
	}
	public String getPositiveimg() {
		return positiveimg;
	}
	/**
	 * Setters store values exactly as passed, including null and empty strings.
	 */
	public void setBelowtxt(String belowtxt) {
		this.belowtxt = belowtxt;
	}
	public void setCallbtn(String callbtn) {
		this.callbtn = callbtn;
	}
	public void setCancelbtn(String cancelbtn) {
		this.cancelbtn = cancelbtn;
	}
	public void setCardtxt(String cardtxt) {
		this.cardtxt = cardtxt;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setManagername(String managername) {
		this.managername = managername;
	}
	public void setManagerphone(String managerphone) {
		this.managerphone = managerphone;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setObverseimg(String obverseimg) {
		this.obverseimg = obverseimg;
	}
	public void setPositiveimg(String positiveimg) {
		this.positiveimg = positiveimg;
	}

}
