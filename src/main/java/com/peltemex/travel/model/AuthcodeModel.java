/*
 * Carries one authcode string, set and read with no checks, beside whatever BaseModel holds.
 */
package com.peltemex.travel.model;

/**
 * 支付接口用的 authcode (login_hbgj)
 */
public class AuthcodeModel extends BaseModel {
    private String authcode;

    public String getAuthcode() {
        return authcode;
    }

    public void setAuthcode(String authcode) {
        this.authcode = authcode;
    }
}
