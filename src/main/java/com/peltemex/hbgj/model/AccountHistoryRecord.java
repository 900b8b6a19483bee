/*
 * A titled history record holding a Group of AccountHistoryRecordDetail entries, with the shared
 * response fields and serialization inherited from BaseData.
 */
package com.peltemex.hbgj.model;

public class AccountHistoryRecord extends BaseData
{
	private static final long serialVersionUID = -6627551158050405015L;
	private String title;
	/**
	 * The accessors for this field are named getRecordDetails and setRecordDetails, not after the
	 * field.
	 */
	private Group<AccountHistoryRecordDetail> historyRecordDetails;

	public Group<AccountHistoryRecordDetail> getRecordDetails()
	{
		return historyRecordDetails;
	}

	public String getTitle()
	{
		return title;
	}

	public void setRecordDetails(Group<AccountHistoryRecordDetail> recordDetails)
	{
		this.historyRecordDetails = recordDetails;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

}
