package com.peltemex.travel.common.base;

/**
 * 页面逻辑的标记接口
 */
public interface Presenter {
}
