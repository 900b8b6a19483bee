/*
 * Holds an optional ad and a Group of PayWay items, using a hand-written parcel layout. That
 * layout is an int marker (1 when an ad follows, else 0), then the ad, then an int count followed
 * by that many PayWays.
 */
package com.peltemex.hbgj.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付方式字典
 *
 */
public class Payable implements Parcelable, Tagged {
    public static final Creator<Payable> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return new Payable(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new Payable[size];
        }
    };
    private AdInfo ad;
    private Group<PayWay> ways;

    public Payable() {
    }

    public Payable(Parcel in) {
        if (in.readInt() == 1) {
            ad = in.readParcelable(AdInfo.class.getClassLoader());
        }
        int length = in.readInt();
        // ways is always non-null after unparcelling, and a count of 0 yields an empty Group.
        ways = new Group<PayWay>();
        for (int i = 0; i < length; i++) {
            ways.addItem((PayWay) in.readParcelable(PayWay.class.getClassLoader()));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Group<PayWay> getWays() {
        return ways;
    }

    public void setAd(AdInfo ad) {
        this.ad = ad;
    }

    public void setWays(Group<PayWay> ways) {
        this.ways = ways;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (ad != null) {
            dest.writeInt(1);
            dest.writeParcelable(ad, flags);
        } else {
            dest.writeInt(0);
        }
        if (ways != null) {
            dest.writeInt(ways.size());
            for (PayWay payWay : ways) {
                dest.writeParcelable(payWay, flags);
            }
        } else {
            // A null ways writes count 0, so it comes back as an empty Group rather than null. For
            // example, three ways write 3 and then three parcelables.
            dest.writeInt(0);
        }
    }

}
