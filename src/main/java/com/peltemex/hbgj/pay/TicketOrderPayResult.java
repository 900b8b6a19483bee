/*
 * Holds the outcome of paying for a flight ticket order together with flight fields, as a plain
 * bean filled by setters. As a PayResult, getStatusCode and getErrDesc return the same paycode and
 * payresult values as getPaycode and getPayresult, and getOrderVerify returns what setMyVerify
 * stored. The nested OldTicket carries a second set of flight fields, held in oldTicket.
 */
package com.peltemex.hbgj.pay;

import com.peltemex.hbgj.model.BaseData;
import com.peltemex.hbgj.model.PayConfirmWaitInfo;
import com.peltemex.hbgj.model.ShareData;
import com.peltemex.hbgj.model.WebAdvertising;

import java.io.Serializable;

public class TicketOrderPayResult extends BaseData implements PayResult{
	
	/**
	 * Fixed serial version id; changing it makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = 2118432632233836397L;
	/**
	 * Starts null, whereas the string fields start empty so their getters return "" until a setter
	 * passes something else.
	 */
	private PayConfirmWaitInfo waitInfo;
	private String paycode = "";		//指定地址的支付的处理结果
	private String payresult = "";		//处理结果消息（如果是支付处理结果，这里是对其的描述消息）
	private String source = "";		//来源
	private String total = "";			//总金额
	private String orderid = "";		//后台订单号
	/**
	 * Created eagerly so getMyAd returns an object until setMyAd replaces it.
	 */
	private WebAdvertising myAd = new WebAdvertising();
	
	private String flyNo = "";
	private String company = "";
	private String date = "";
	private String startCity = "";
	private String endCity = "";
	private String startHZ = ""; // 起飞航站楼
	private String endHZ = ""; // 降落航站楼
	
	private String title="";
	/**
	 * Written by setMyVerify but read through the PayResult getter getOrderVerify.
	 */
	private OrderVerify myVerify=null;
	/**
	 * Kept apart from myVerify; setting one does not change the other.
	 */
	private boolean isVerify=false;
	
	/**
	 * Null until setShareData is called; callers must check.
	 */
	private ShareData shareData = null;
	
	/**
	 * OldTicket is an inner class, so creating one needs an enclosing result, as in result.new
	 * OldTicket().
	 */
	private OldTicket oldTicket = null;
	/**
	 * t, st, et, s and e share names with fields of OldTicket but are stored separately; setting
	 * one here does not touch oldTicket.
	 */
	private String t = "";
	private String st = ""; // 起飞时间
	private String et = ""; // 降落时间
	private String s = "";
	private String e = "";
	
	@Override
	public PayConfirmWaitInfo getWaitInfo() {
		return waitInfo;
	}
	
	
	public WebAdvertising getMyAd() {
		return myAd;
	}


	public String getFlyNo() {
		return flyNo;
	}


	public String getCompany() {
		return company;
	}

	public String getDate() {
		return date;
	}


	public String getStartCity() {
		return startCity;
	}

	
	public String getStartHZ() {
		return startHZ;
	}

	/**
	 * PayResult view of payresult; same value as getPayresult.
	 */
	@Override
	public String getErrDesc() {
		return payresult;
	}
	
	/**
	 * PayResult view of paycode; same string as getPaycode.
	 */
	@Override
	public String getStatusCode() {
		return paycode;
	}

	public String getPaycode() {
		return paycode;
	}

	public String getPayresult() {
		return payresult;
	}


	public String getSource() {
		return source;
	}


	public String getTotal() {
		return total;
	}

	
	public String getOrderid() {
		return orderid;
	}


	public boolean isVerify() {
		return isVerify;
	}

	
	@Override
	public OrderVerify getOrderVerify() {
		return myVerify;
	}


	public String getTitle() {
		return title;
	}
	
	public ShareData getShareData() {
		return shareData;
	}

	public void setWaitInfo(PayConfirmWaitInfo waitInfo) {
		this.waitInfo = waitInfo;
	}
	
	
	/**
	 * Accepts null, which then replaces the eager default.
	 */
	public void setMyAd(WebAdvertising myAd) {
		this.myAd = myAd;
	}

	public void setFlyNo(String flyNo) {
		this.flyNo = flyNo;
	}
	
	public void setCompany(String company) {
		this.company = company;
	}
	
	public void setDate(String date) {
		this.date = date;
	}

	public void setStartCity(String startCity) {
		this.startCity = startCity;
	}

	
	public void setStartHZ(String startHZ) {
		this.startHZ = startHZ;
	}

	public void setPaycode(String paycode) {
		this.paycode = paycode;
	}

	public void setPayresult(String payresult) {
		this.payresult = payresult;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setVerify(boolean isVerify) {
		this.isVerify = isVerify;
	}

	
	/**
	 * The only setter for the value getOrderVerify returns.
	 */
	public void setMyVerify(OrderVerify myVerify) {
		this.myVerify = myVerify;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareData(ShareData shareData) {
		this.shareData = shareData;
	}


	/**
	 * @return the oldTicket
	 */
	public OldTicket getOldTicket() {
		return oldTicket;
	}


	/**
	 * @param oldTicket the oldTicket to set
	 */
	public void setOldTicket(OldTicket oldTicket) {
		this.oldTicket = oldTicket;
	}

	public String getEndHZ() {
		return endHZ;
	}

	public void setEndHZ(String endHZ) {
		this.endHZ = endHZ;
	}

	public String getEndCity() {
		return endCity;
	}

	public void setEndCity(String endCity) {
		this.endCity = endCity;
	}
	
	public String getT() {
		return t;
	}


	public void setT(String t) {
		this.t = t;
	}

	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}

	public String getEt() {
		return et;
	}

	public void setEt(String et) {
		this.et = et;
	}

	public String getS() {
		return s;
	}

	public void setS(String s) {
		this.s = s;
	}

	public String getE() {
		return e;
	}

	public void setE(String e) {
		this.e = e;
	}

	/**
	 * Each instance holds a reference to its enclosing result, and Java serialization writes that
	 * enclosing object along with it.
	 */
	public class OldTicket implements Serializable {
		
		private static final long serialVersionUID = 6169358956665209428L;
		
		
		/* 航空公司 */
		private String com = "";
		/* 航班号 */
		private String no = "";
		/* 航班日期 */
		private String date = "";
		
		/* 航班起飞下降时间 */
		private String st = "";
		private String et = "";
		/* 航班起飞下降对应城市 */
		private String sc = "";
		private String ec = "";
		
		/**
		 * Like the other fields, s, e and t default to empty strings.
		 */
		private String s = "";
		private String e = "";
		private String t = "";
		
		
		/**
		 * @return the com
		 */
		public String getCom() {
			return com;
		}
		/**
		 * @return the no
		 */
		public String getNo() {
			return no;
		}
		/**
		 * @return the date
		 */
		public String getDate() {
			return date;
		}
		/**
		 * @return the st
		 */
		public String getSt() {
			return st;
		}
		/**
		 * @return the et
		 */
		public String getEt() {
			return et;
		}
		/**
		 * @return the sc
		 */
		public String getSc() {
			return sc;
		}
		/**
		 * @return the ec
		 */
		public String getEc() {
			return ec;
		}
		
		/**
		 * @param com the com to set
		 */
		public void setCom(String com) {
			this.com = com;
		}
		/**
		 * @param no the no to set
		 */
		public void setNo(String no) {
			this.no = no;
		}
		/**
		 * @param date the date to set
		 */
		public void setDate(String date) {
			this.date = date;
		}
		/**
		 * @param st the st to set
		 */
		public void setSt(String st) {
			this.st = st;
		}
		/**
		 * @param et the et to set
		 */
		public void setEt(String et) {
			this.et = et;
		}
		/**
		 * @param sc the sc to set
		 */
		public void setSc(String sc) {
			this.sc = sc;
		}
		/**
		 * @param ec the ec to set
		 */
		public void setEc(String ec) {
			this.ec = ec;
		}
		
		/**
		 * @return the s
		 */
		public String getS() {
			return s;
		}
		/**
		 * @param s the s to set
		 */
		public void setS(String s) {
			this.s = s;
		}
		/**
		 * @return the e
		 */
		public String getE() {
			return e;
		}
		/**
		 * @param e the e to set
		 */
		public void setE(String e) {
			this.e = e;
		}
		public String getT() {
			return t;
		}
		public void setT(String t) {
			this.t = t;
		}
		
	}
	
}
