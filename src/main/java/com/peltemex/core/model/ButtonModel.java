package com.peltemex.core.model;

/**
 * 带按钮文字的可选项
 */
public abstract class ButtonModel extends CoreModel {

    public abstract String getButtonName();
}
