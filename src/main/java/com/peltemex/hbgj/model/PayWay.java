/*
 * Models one payment way on top of AbstractPayWay, adding key, name, subtitle, type, description,
 * category, channel, an enabled flag and a remark. Parcelling writes the superclass state first,
 * then these fields in a fixed order through ParcelUtils' nullable-string helpers, and the Parcel
 * constructor reads them back in the same order. Its key doubles as the sign text that
 * PayPattern.findPayWay matches on.
 */
package com.peltemex.hbgj.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.peltemex.hbgj.pay.AbstractPayWay;
import com.peltemex.hbgj.utility.ParcelUtils;

/**
 * 支付方式
 *
 */
public class PayWay extends AbstractPayWay implements Parcelable, Tagged {
    public static final Creator<PayWay> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return new PayWay(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new PayWay[size];
        }
    };

    /**
     * type starts as "0" and description, category and remark start as empty strings, while key,
     * name, subtitle and channel start null.
     */
    private String type = "0";	//类型编号
    private String description = "";	//类型描述
    private String category = "";
    private boolean enabled = true;
    private String channel;
    private String key;
    private String name;	//支付方式名称
    private String subtitle;	//支付方式对应的副标题
    private String remark = "";



    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDescription() {
        return description;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public PayWay() {
    }

    public String getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the same description field as getDescription.
     */
    public String getDescription2() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public PayWay(Parcel in) {
        // super(in) must come first because writeToParcel writes the superclass state before this
        // class's fields.
        super(in);
        key = ParcelUtils.readNullableString(in);
        name = ParcelUtils.readNullableString(in);
        subtitle = ParcelUtils.readNullableString(in);
        type = ParcelUtils.readNullableString(in);
        description = ParcelUtils.readNullableString(in);
        category = ParcelUtils.readNullableString(in);
        channel = ParcelUtils.readNullableString(in);
        // enabled travels as an int, 1 or 0, between channel and remark, and any nonzero int reads
        // as true.
        enabled = in.readInt() != 0;
        remark = ParcelUtils.readNullableString(in);
    }

    public String getChannel() {
        return channel;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Each writeNullableString here pairs with the readNullableString at the same position in
        // the Parcel constructor.
        ParcelUtils.writeNullableString(dest, key);
        ParcelUtils.writeNullableString(dest, name);
        ParcelUtils.writeNullableString(dest, subtitle);
        ParcelUtils.writeNullableString(dest, type);
        ParcelUtils.writeNullableString(dest, description);
        ParcelUtils.writeNullableString(dest, category);
        ParcelUtils.writeNullableString(dest, channel);
        dest.writeInt(enabled ? 1 : 0);
        ParcelUtils.writeNullableString(dest, remark);
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }


    /**
     * The pay message is the name, so it is null when no name was set or parcelled.
     */
    @Override
    public String getPayMessage() {
        return getName();
    }

    /**
     * This type has no notice and always returns null.
     */
    @Override
    public String getNotice() {
        return null;
    }

    /**
     * Returns key, the value PayPattern.findPayWay compares with equals to pick a way.
     */
    @Override
    public String getSignText() {
        return key;
    }
}
