/*
 * A titled record holding a Group of AccountRecordDetail entries, with BaseData's response fields.
 * The getters return the stored references and make no copies.
 */
package com.peltemex.hbgj.model;

public class AccountRecord extends BaseData
{

	private static final long serialVersionUID = 3692761814154389532L;
	private String title;
	private Group<AccountRecordDetail> recordDetails;

	public Group<AccountRecordDetail> getRecordDetails()
	{
		return recordDetails;
	}

	public String getTitle()
	{
		return title;
	}

	public void setRecordDetails(Group<AccountRecordDetail> recordDetails)
	{
		this.recordDetails = recordDetails;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}
}
