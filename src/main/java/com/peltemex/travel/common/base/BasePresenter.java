package com.peltemex.travel.common.base;

/**
 * 页面逻辑的基类
 */
public class BasePresenter implements Presenter {
}
