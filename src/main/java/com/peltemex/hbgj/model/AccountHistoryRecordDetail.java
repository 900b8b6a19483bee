/*
 * BaseData subtype marked Tagged that adds only a fixed serialVersionUID.
 */
package com.peltemex.hbgj.model;

/**
 * An entry of AccountHistoryRecord; no code reads its fields.
 */
public class AccountHistoryRecordDetail extends BaseData implements Tagged
{
	private static final long serialVersionUID = 1L;
}
