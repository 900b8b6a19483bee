/*
 * Single-method listener that receives a success flag with the result Intent.
 */
package com.peltemex.travel.callback;

import android.content.Intent;

public interface IntentCallback {
    void onActivityResult(boolean ok, Intent data);
}
