package com.peltemex.hbgj.control.calendarpicker;

/**
 * 同DayPickerListener
 */
public interface OnDateSelectedListener extends DayPickerListener {
}
