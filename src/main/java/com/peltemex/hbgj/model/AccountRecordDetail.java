/*
 * One timed entry of an account record: a title, a time and a color string, plus a Group of
 * AccountRecordInfo items. Implementing Tagged is what lets it be an element of Group, whose
 * element type must be Tagged.
 */
package com.peltemex.hbgj.model;

public class AccountRecordDetail extends BaseData implements Tagged
{

	private static final long serialVersionUID = -5980284460887595047L;
	private Group<AccountRecordInfo> infos;
	/**
	 * Kept as a plain string; nothing here parses or checks it.
	 */
	private String time;
	private String title;
	private String color;

	public String getColor()
	{
		return color;
	}

	public Group<AccountRecordInfo> getInfos()
	{
		return infos;
	}

	public String getTime()
	{
		return time;
	}

	public String getTitle()
	{
		return title;
	}

	public void setColor(String color)
	{
		this.color = color;
	}

	public void setInfos(Group<AccountRecordInfo> infos)
	{
		this.infos = infos;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}
}
