/*
 * A single callback that receives an action number and its bundle.
 */
package com.peltemex.travel.common.base;

import android.os.Bundle;

/**
 * 页面事件回调，收到发给该页面的消息
 */
public interface ActivityEventListener {
    void onEvent(int action, Bundle bundle);
}
