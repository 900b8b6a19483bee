/*
 * Lets a list item be shown and chosen by its name, as GroupListAdapter does.
 */
package com.peltemex.travel.account.model;

/**
 * 可按名称显示和选中的列表项
 */
public interface NamedItem {
	String getName();
}
