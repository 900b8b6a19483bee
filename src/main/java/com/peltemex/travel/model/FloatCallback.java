/*
 * Callback contract through which a caller hands back a single float value.
 */
package com.peltemex.travel.model;

public interface FloatCallback {
    void accept(float value);
}
