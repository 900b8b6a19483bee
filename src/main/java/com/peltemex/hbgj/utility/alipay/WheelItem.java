/*
 * Name/value pair that prints as its name alone, since toString returns only getName.
 */
package com.peltemex.hbgj.utility.alipay;

import org.apache.http.message.BasicNameValuePair;

public class WheelItem extends BasicNameValuePair {
    public WheelItem(String name, String value) {
        super(name, value);
    }

    @Override
    public String toString() {
        return getName();
    }
}
