/*
 * Checked exception carrying an int code beside its message and cause; the constants name codes,
 * but the constructor stores any int, which getSign returns.
 */
package com.peltemex.hbgj.utility.alipay;

/**
 * 异常类
 * 用于封装所有与操作联网请求一切之相关之异常事件。
 */
public class SignalException extends Exception {

    private static final long serialVersionUID = -4630782097060524751L;

    public static final int NO_NETWORK_ERROR = 1;
    public static final int HTTP_STATUS_ERROR = 2;
    public static final int HTTP_IO_ERROR = 3;
    public static final int API_ERROR_0 = 4;
    public static final int API_ERROR_1 = 5;

    private int sign = 0;


    public SignalException(int what, String msg,Throwable cause) {
        super(msg, cause);
        this.sign = what;
    }

    public int getSign() {
        return sign;
    }
}
