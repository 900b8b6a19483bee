/*
 * Describes one balance payment option: a name, a code, a tip, and enabled and selected flags. It
 * is parcelable so it can be passed between Android components. Booleans travel as single bytes, 1
 * for true and 0 for false. Reads and writes must keep the same field order: payName, payCode,
 * enabled, payTip, selected.
 */
package com.peltemex.hbgj.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BalancePayInfo implements Parcelable, Tagged {

    private String payName;
    private String payCode;
    /**
     * Defaults to true, so an option built with the no-arg constructor counts as enabled until
     * setEnabled(false) is called.
     */
    private boolean enabled=true;
    /**
     * Starts as an empty string, so getPayTip on a fresh instance returns "". After a parcel round
     * trip it holds whatever was written, including null if a caller set null.
     */
    private String payTip = "";
    private boolean selected;

    public BalancePayInfo() {
    }

    protected BalancePayInfo(Parcel in) {
        payName = in.readString();
        payCode = in.readString();
        // Any non-zero byte reads as true, which matches the 1 or 0 that writeToParcel writes.
        enabled = in.readByte()==0?false:true;
        payTip = in.readString();
        selected = in.readByte()==0?false:true;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String name) {
        payName = name;
    }

    public void setSelected(boolean select) {
        selected = select;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String code) {
        payCode = code;
    }

    public void setEnabled(boolean flag) {
        this.enabled = flag;
    }

    public boolean isEnabled() {
        return enabled;

    }

    public void setPayTip(String tip) {
        payTip = tip;
    }

    public String getPayTip() {
        return payTip;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payName);
        dest.writeString(payCode);
        dest.writeByte(enabled?(byte)1:(byte)0);
        dest.writeString(payTip);
        dest.writeByte(selected?(byte)1:(byte)0);
    }

    public static final Parcelable.Creator<BalancePayInfo> CREATOR = new Creator<BalancePayInfo>() {
        @Override
        public BalancePayInfo createFromParcel(Parcel in) {
            return readFrom(in);
        }

        @Override
        public BalancePayInfo[] newArray(int size) {
            return arrayOf(size);
        }

        public BalancePayInfo readFrom(Parcel in) {
            return new BalancePayInfo(in);
        }

        public BalancePayInfo[] arrayOf(int size) {
            return new BalancePayInfo[size];
        }

    };

}
