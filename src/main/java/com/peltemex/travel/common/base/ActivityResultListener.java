/*
 * The four defaults form a chain: onMessage calls onResult, which calls handleMessage, which calls
 * onActivityResult, and onActivityResult does nothing.
 */
package com.peltemex.travel.common.base;

import android.os.Bundle;

/**
 * 页面消息回调。BaseActivity调用onMessage，实现者可覆盖以下任一方法名
 */
public interface ActivityResultListener {

    default void onMessage(int what, Bundle data) {
        onResult(what, data);
    }

    default void onResult(int what, Bundle data) {
        handleMessage(what, data);
    }

    default void handleMessage(int what, Bundle data) {
        onActivityResult(what, data);
    }

    /**
     * Overriding any one method is enough only if every method before it in the chain keeps its
     * default.
     */
    default void onActivityResult(int what, Bundle data) {
    }
}
