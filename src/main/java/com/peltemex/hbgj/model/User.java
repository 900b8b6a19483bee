/*
 * Holds one user's account, contact, social-login, VIP and registration-prompt values as strings,
 * plus a nested UserCardInfo. Every member gets or sets one field directly, with no checks and no
 * derived values.
 */
package com.peltemex.hbgj.model;

public class User extends BaseData {
	private static final long serialVersionUID = -2707154524039530021L;
	/**
	 * Fields given an empty-string initialiser read back as "" until set. img, registerShowText,
	 * registerBtnText, inviteCode, vipflag, vip, fromSrc and cardinfo have no initialiser, so they
	 * read back as null until set, and callers must check them for null.
	 */
	private String puserid = "";
	private String password = "";
	private String name = "";  //真实姓名
	private String phone = "";
	private String tsina = "";
	private String userweiboid = "";
	private String userweiboname = "";
	private String deviceweiboid = "";
	private String identity = "";
	private String authcode = "";
	private String img;
	private String registerShowText;
	private String registerBtnText;
	private String inviteCode;
	private String stat = "";
	private String vipflag;
	private String vip;
	private String fromSrc;
	private UserCardInfo cardinfo;//用户详情
	private String weixinName="";
	public String getAuthcode() {
		return authcode;
	}

	/**
	 * Returns the stored UserCardInfo reference itself, so changes made through it are visible
	 * through this User.
	 */
	public UserCardInfo getCardinfo() {
		return cardinfo;
	}

	public String getDeviceweiboid() {
		return deviceweiboid;
	}

	public String getFromSrc(){
		return fromSrc;
	}

	public String getIdentity() {
		return identity;
	}

	public String getImg() {
		return img;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}

	public String getPhone() {
		return phone;
	}

	public String getPuserid() {
		return puserid;
	}

	public String getRegisterBtnText() {
		return registerBtnText;
	}

	public String getRegisterShowText() {
		return registerShowText;
	}

	public String getStat() {
		return stat;
	}

	public String getTsina() {
		return tsina;
	}

	public String getUserweiboid() {
		return userweiboid;
	}

	public String getUserweiboname() {
		return userweiboname;
	}

	public String getVip() {
		return vip;
	}

	public String getVipflag() {
		return vipflag;
	}

	public String getWeixinName() {
		return weixinName;
	}

	/**
	 * Each setter stores its argument as given, null included. A setter can therefore replace an
	 * empty-string default with null, so later reads of that field must allow for null.
	 */
	public void setAuthcode(String authcode) {
		this.authcode = authcode;
	}

	/**
	 * Stores the reference, not a copy, so the same UserCardInfo may also be held and changed
	 * elsewhere.
	 */
	public void setCardinfo(UserCardInfo cardinfo) {
		this.cardinfo = cardinfo;
	}

	public void setDeviceweiboid(String deviceweiboid) {
		this.deviceweiboid = deviceweiboid;
	}

	public void setFromSrc(String fromSrc){
		this.fromSrc = fromSrc;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPuserid(String puserid) {
		this.puserid = puserid;
	}

	public void setRegisterBtnText(String registerBtnText) {
		this.registerBtnText = registerBtnText;
	}

	public void setRegisterShowText(String registerShowText) {
		this.registerShowText = registerShowText;
	}

	public void setStat(String stat) {
		this.stat = stat;
	}

	public void setTsina(String tsina) {
		this.tsina = tsina;
	}

	public void setUserweiboid(String userweiboid) {
		this.userweiboid = userweiboid;
	}

	public void setUserweiboname(String userweiboname) {
		this.userweiboname = userweiboname;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public void setVipflag(String vipflag) {
		this.vipflag = vipflag;
	}

	public void setWeixinName(String weixinName) {
		this.weixinName = weixinName;
	}
}
