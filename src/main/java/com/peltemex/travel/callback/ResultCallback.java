/*
 * Generic listener with one method for a typed success result and one for errors.
 */
package com.peltemex.travel.callback;

public interface ResultCallback<T> {
    void onSuccess(T result);
    void onError();
}
