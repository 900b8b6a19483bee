/*
 * Carries one ticket payment request and its result as a plain bean: status and message, trade and
 * order numbers, merchant and goods details, the notify address, signature, pay address and
 * payload content. Every field is set and read only through its own getter and setter, with no
 * checks or derived values.
 */
package com.peltemex.hbgj.pay;

import com.peltemex.hbgj.model.BaseData;
import com.peltemex.hbgj.model.PayConfirmWaitInfo;

public class TicketPay extends BaseData {
	
	/**
	 * Fixed serial version id; changing it makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = -590922822535867010L;
	/**
	 * The only field that starts null; the strings start empty and paycode starts false.
	 */
	private PayConfirmWaitInfo waitInfo;
	/**
	 * A boolean here, whereas TicketOrderPayResult keeps paycode as a string; values need
	 * converting when moved between them.
	 */
	private boolean paycode = false;	//指定地址的支付的处理结果
	private String payresult = "";		//处理结果消息（如果是支付处理结果，这里是对其的描述消息）
	private String tradeno = "";		//交易流水号（支付时的交易号）
	private String orderid = "";		//后台订单号
	private String partner = "";		//商户号
	
	private String seller = "";		//卖家
	private String subject = "";		//商品描述 
	private String totalfee = "";			//总金额
	private String notifyurl = "";		//通知接口的URL
	
	/**
	 * Stored and returned as given; nothing in this class builds or checks it.
	 */
	private String sign = "";		//签名串
	private String alipayurl = "";		//支付网址
	/**
	 * Opaque to this class; whatever setContent receives is returned by getContent unchanged.
	 */
	private String content = "";		//支付所需要的数据
	private String status = "";		//成否支付
	
	public PayConfirmWaitInfo getWaitInfo() {
		return waitInfo;
	}

	public boolean isPaycode() {
		return paycode;
	}

	public String getPayresult() {
		return payresult;
	}

	public String getTradeno() {
		return tradeno;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getPartner() {
		return partner;
	}

	public String getSeller() {
		return seller;
	}

	public String getSubject() {
		return subject;
	}

	public String getTotalfee() {
		return totalfee;
	}

	public String getNotifyurl() {
		return notifyurl;
	}

	public String getSign() {
		return sign;
	}

	public String getAlipayurl() {
		return alipayurl;
	}

	public String getContent() {
		return content;
	}

	public String getStatus() {
		return status;
	}

	public void setWaitInfo(PayConfirmWaitInfo waitInfo) {
		this.waitInfo = waitInfo;
	}

	public void setPaycode(boolean paycode) {
		this.paycode = paycode;
	}

	public void setPayresult(String payresult) {
		this.payresult = payresult;
	}

	public void setTradeno(String tradeno) {
		this.tradeno = tradeno;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public void setSeller(String seller) {
		this.seller = seller;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setTotalfee(String totalfee) {
		this.totalfee = totalfee;
	}

	public void setNotifyurl(String notifyurl) {
		this.notifyurl = notifyurl;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setAlipayurl(String alipayurl) {
		this.alipayurl = alipayurl;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	

}
