/*
 * Read-only view of a payment response: codes, descriptions, an optional wait page and an order
 * verification step.
 */
package com.peltemex.hbgj.pay;

import com.peltemex.hbgj.model.PayConfirmWaitInfo;

public interface PayResult {

	/** 获得返回码 */
	public int getCode();

	/** 获得返回描述 */
	public String getDesc();
	
	public String getStatusCode();
	
	public String getErrDesc();

	/** 获得待打开的页面信息 */
	public PayConfirmWaitInfo getWaitInfo();
	
	public OrderVerify getOrderVerify();
}
