/*
 * Tagged BaseData subtype whose only own member is its serialVersionUID.
 */
package com.peltemex.hbgj.model;

/**
 * An entry of AccountRecordDetail's infos; no code reads its fields.
 */
public class AccountRecordInfo extends BaseData implements Tagged
{
	private static final long serialVersionUID = 1L;
}
