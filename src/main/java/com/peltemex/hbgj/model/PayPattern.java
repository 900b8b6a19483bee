/*
 * Bundles what a payment screen is built from: the available ways (through Payable), a pay point,
 * banks, saved cards, coupons, an ad, balance-pay info and several strings. It moves between
 * Android components as a Parcelable, and the Parcel constructor must read fields in exactly the
 * order writeToParcel writes them. findPayWay looks up one PayWay of the Payable by its sign text.
 */
package com.peltemex.hbgj.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayPattern implements Parcelable, Tagged {
    private Payable payable;
    private PayPoint payPoint;
    private Group<Bank> banks;
    private Group<CardInfo> cards;
    private CouponsInfo coupons;
    private String message;
    private AdInfo ad;
    private BalancePayInfo balancePay;
    /**
     * These strings default to empty rather than null for instances built with the no-arg
     * constructor. After unparcelling they hold whatever was written, which may be null.
     */
    private String remark = "";
    private String notice = "";

    private String extra = "";

    private String deductAmount = "";

    public PayPattern() {
    }

    public String getNotice() {
        return notice;
    }

    public String getDeductAmount() {
        return deductAmount;
    }

    public void setDeductAmount(String deductAmount) {
        this.deductAmount = deductAmount;
    }

    public void setAd(AdInfo ad) {
        this.ad = ad;
    }

    public void setBalancePay(BalancePayInfo balancePay) {
        this.balancePay = balancePay;
    }

    public void setCoupons(CouponsInfo coupons) {
        this.coupons = coupons;
    }

	public void setBanks(Group<Bank> banks) {
		this.banks = banks;
	}

    public void setPayPoint(PayPoint payPoint) {
        this.payPoint = payPoint;
    }

    public void setPayable(Payable payable) {
        this.payable = payable;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public PayPoint getPayPoint() {
        return payPoint;
    }

    public void setCards(Group<CardInfo> cards) {
        this.cards = cards;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Walks the ways of payable in order and returns the first whose getSignText (a PayWay's key)
     * equals signText. It returns null when payable or its ways are null or empty, or when nothing
     * matches, and a null signText never matches.
     */
    public PayWay findPayWay(String signText) {
        if (payable != null && payable.getWays() != null && payable.getWays().size() > 0) {
            for (PayWay payWay : payable.getWays()) {
                if (payWay.getSignText().equals(signText)) {
                    return payWay;
                }
            }
        }
        return null;
    }

    public Payable getPayable() {
        return payable;
    }

    public Group<Bank> getBanks() {
        return banks;
    }

    /**
     * Raw Creator that delegates to the protected Parcel constructor; newArray gives a typed
     * PayPattern array.
     */
    public static final Creator<PayPattern> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            PayPattern target = new PayPattern(in);
            return target;
        }

        @Override
        public Object[] newArray(int size) {
            return new PayPattern[size];
        }
    };


    /**
     * Read order mirrors writeToParcel: payable, payPoint, banks, cards, coupons, message, ad,
     * remark, checked, forced, balancePay, notice, extra, deductAmount. Adding a field means adding it at the
     * same position on both sides.
     */
    protected PayPattern(Parcel in) {
        payable = in.readParcelable(Payable.class.getClassLoader());
        payPoint = in.readParcelable(PayPoint.class.getClassLoader());
        // banks and cards both load through Group's class loader. readParcelable restores the
        // concrete class that writeParcelable recorded, and a field written as null comes back
        // null.
        banks = in.readParcelable(Group.class.getClassLoader());
        cards = in.readParcelable(Group.class.getClassLoader());
        coupons = in.readParcelable(CouponsInfo.class.getClassLoader());
        message = in.readString();
        ad = in.readParcelable(AdInfo.class.getClassLoader());
        remark = in.readString();
        checked = in.readByte() != 0;
        forced = in.readByte() != 0;
        balancePay = in.readParcelable(BalancePayInfo.class.getClassLoader());
        notice = in.readString();
        extra = in.readString();
        deductAmount = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMessage() {
        return message;
    }

    public String getRemark() {
        return remark;
    }

    public CouponsInfo getCoupons() {
        return coupons;
    }

    public Group<CardInfo> getCards() {
        return cards;
    }

    public BalancePayInfo getBalancePay() {
        return balancePay;
    }

    /**
     * In this class only the Parcel constructor assigns checked and forced, so new instances keep
     * false and the values only pass through parcelling.
     */
    private boolean checked = false;
    private boolean forced = false;
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested objects are written with flags 0 rather than with the incoming flags.
        dest.writeParcelable(payable, 0);
        dest.writeParcelable(payPoint, 0);
        dest.writeParcelable(banks, 0);
        dest.writeParcelable(cards, 0);
        dest.writeParcelable(coupons, 0);
        dest.writeString(message);
        dest.writeParcelable(ad, 0);
        dest.writeString(remark);
        // Booleans go out as one byte, 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeByte((byte) (forced ? 1 : 0));
        dest.writeParcelable(balancePay,0);
        dest.writeString(notice);
        dest.writeString(extra);
        dest.writeString(deductAmount);
    }


}
