/*
 * Implements PayResult over stored fields: an error description, an OrderVerify, a
 * PayConfirmWaitInfo and a status code taken from the nested PayOrderResult, along with a refresh
 * value.
 */
package com.peltemex.hbgj.pay;

import com.peltemex.hbgj.model.BaseData;
import com.peltemex.hbgj.model.PayConfirmWaitInfo;

public class BookResult extends BaseData implements PayResult {
	private static final long serialVersionUID = 5783895260168946733L;
	private String errordesc;
	private int refresh;
	private PayOrderResult result;
	private OrderVerify mOrderVerify;
	private PayConfirmWaitInfo waitInfo;

	public String getErrordesc() {
		return errordesc;
	}

	@Override
	public OrderVerify getOrderVerify() {
		return mOrderVerify;
	}

	public int getRefresh() {
		return refresh;
	}

	public PayOrderResult getResult() {
		return result;
	}

	/**
	 * Reads the remark of result, so setResult must first have been called with a non-null value;
	 * otherwise this throws NullPointerException.
	 */
	@Override
	public String getStatusCode() {
		return result.getRemark();
	}

	public void setErrordesc(String errordesc) {
		this.errordesc = errordesc;
	}

	public void setOrderVerify(OrderVerify orderVerify) {
		this.mOrderVerify = orderVerify;
	}

	public void setRefresh(int refresh) {
		this.refresh = refresh;
	}

	public void setResult(PayOrderResult result) {
		this.result = result;
	}

	public void setWaitInfo(PayConfirmWaitInfo waitInfo) {
		this.waitInfo = waitInfo;
	}

	/**
	 * Returns the same field as getErrordesc, under the name PayResult uses.
	 */
	@Override
	public String getErrDesc() {
		return errordesc;
	}

	@Override
	public PayConfirmWaitInfo getWaitInfo() {
		return waitInfo;
	}
}
