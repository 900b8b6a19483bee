/*
 * BaseData subtype that adds only a fixed serialVersionUID.
 */
package com.peltemex.hbgj.model;

/**
 * An entry of AccountDetail's basic info list; no code reads its fields.
 */
public class AccountBasicInfo extends BaseData
{
	private static final long serialVersionUID = 1L;
}
