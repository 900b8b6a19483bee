/*
 * A single callback for an activity result, reduced to a flag and the returned data.
 */
package com.peltemex.travel.common.base;

import android.content.Intent;

/**
 * startActivityForResult的结果回调，ok表示RESULT_OK
 */
public interface ActivityResultCallback {
    void onResult(boolean ok, Intent data);
}
