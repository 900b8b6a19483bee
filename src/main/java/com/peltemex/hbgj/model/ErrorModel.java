/*
 * Serializable type with no fields; the fixed serialVersionUID is its only member.
 */
package com.peltemex.hbgj.model;

import java.io.Serializable;

/**
 * 错误信息
 */
public class ErrorModel implements Serializable {

	private static final long serialVersionUID = 1L;
}
