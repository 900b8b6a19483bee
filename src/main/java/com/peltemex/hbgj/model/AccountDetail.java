/*
 * Holds one account's detail response: a current record, a history record and a list of basic-info
 * entries. Each is set on its own by whoever builds the object and handed back as the same
 * reference. The code, desc and other response fields, and Serializable support, come from
 * BaseData.
 */
package com.peltemex.hbgj.model;

import java.util.ArrayList;

public class AccountDetail extends BaseData
{

	/**
	 * A fixed serialization version; changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = -777145786485603553L;
	private AccountRecord accountrecord;
	private AccountHistoryRecord historyrecord;
	private ArrayList<AccountBasicInfo> accountBasicInfos;

	public ArrayList<AccountBasicInfo> getAccountBasicInfos()
	{
		return accountBasicInfos;
	}

	public AccountRecord getAccountrecord()
	{
		return accountrecord;
	}

	public AccountHistoryRecord getHistoryrecord()
	{
		return historyrecord;
	}

	public void setAccountBasicInfos(ArrayList<AccountBasicInfo> accountBasicInfos)
	{
		this.accountBasicInfos = accountBasicInfos;
	}

	public void setAccountrecord(AccountRecord accountRecords)
	{
		this.accountrecord = accountRecords;
	}

	public void setHistoryrecord(AccountHistoryRecord historyRecord)
	{
		this.historyrecord = historyRecord;
	}

}
