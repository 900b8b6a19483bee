/*
 * Describes one pay point by code, label, hint, detail, an int order and enabled/required flags,
 * and moves between components as a Parcelable. writeToParcel and the Parcel constructor use the
 * same fixed sequence: four strings, then the int, then two flag bytes.
 */
package com.peltemex.hbgj.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayPoint implements Parcelable, Tagged {
    /**
     * Raw Creator that rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<PayPoint> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return new PayPoint(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new PayPoint[size];
        }
    };
    private String code;
    private String label;
    private String hint;
    private String detail;
    private int order;
    /**
     * A no-arg instance starts enabled and not required; unparcelling restores whatever flags were
     * written.
     */
    private boolean enabled = true;
    private boolean required = false;

    public PayPoint() {
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public int getOrder() {
        return order;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getCode() {
        return code;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getLabel() {
        return label;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Must mirror writeToParcel field for field. Reading out of order would shift every later
     * value, so that, for example, order would be read from string data.
     */
    protected PayPoint(Parcel in) {
        code = in.readString();
        label = in.readString();
        hint = in.readString();
        detail = in.readString();
        order = in.readInt();
        enabled = in.readByte() != 0;
        required = in.readByte() != 0;
    }




    public String getHint() {
        return hint;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(label);
        dest.writeString(hint);
        dest.writeString(detail);
        dest.writeInt(order);
        // Flags are stored as single bytes, 1 for true and 0 for false.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (required ? 1 : 0));
    }


}
