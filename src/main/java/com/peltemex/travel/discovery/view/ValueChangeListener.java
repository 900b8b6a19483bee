package com.peltemex.travel.discovery.view;

/**
 * NumberInputView 数值变化回调
 */
public interface ValueChangeListener {
	void onValueChanged(NumberInputView view, int oldValue, int newValue);
}
