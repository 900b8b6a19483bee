/*
 * Single-method listener that receives one String value.
 */
package com.peltemex.travel.callback;

public interface StringCallback {
    void onResult(String value);
}
