/*
 * Lazily created singleton that loads the "encrypt" native library and forwards string arrays to
 * its two native routines, passing the held context with each call. The synchronized wrappers let
 * only one call at a time run on an instance.
 */
package com.peltemex.travel.utils;

import android.content.Context;

import com.peltemex.travel.MainApplication;

public class Encrypt {

    private static Encrypt instance;
    public Context context;

    public Encrypt(Context context) {
        this.context = context;
        System.loadLibrary("encrypt");
    }

    public synchronized static Encrypt getInstance() {
        if (instance == null) {
            instance = new Encrypt(MainApplication.getInstance());
        }
        return instance;
    }

    /**
     * The passed context is not used; like the no-argument form, the instance is built from
     * MainApplication.getInstance().
     */
    public static synchronized Encrypt getInstance(Context context) {
        if (instance == null) {
            instance = new Encrypt(MainApplication.getInstance());
        }
        return instance;
    }

    public synchronized String encryptForApp(String[] arrayParson) {
        return getEncryptStringForApp(context, arrayParson);
    }

    public synchronized String encryptForWeb(String[] arrayParson) {
        return getEncryptStringForWeb(context, arrayParson);
    }

    public native String getEncryptStringForApp(Context context,
                                                String[] arrayParson);

    public native String getEncryptStringForWeb(Context context,
                                                String[] arrayParson);
}
