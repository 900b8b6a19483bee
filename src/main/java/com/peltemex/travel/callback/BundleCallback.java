/*
 * Single-method listener that receives an integer result code with its Bundle.
 */
package com.peltemex.travel.callback;

import android.os.Bundle;

public interface BundleCallback {
    void onBundleResult(int resultCode, Bundle data);
}
