package com.peltemex.travel.common.base;

/**
 * 页面事件处理器基类，由BaseActivity.createEventHandler创建，收到发给该页面的消息
 */
public abstract class EventHandler implements ActivityResultListener {
}
