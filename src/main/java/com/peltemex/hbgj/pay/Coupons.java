/*
 * Parcelable coupon record holding string code, name, type, expiry, scope, rule and remark, plus
 * usable and enabled flags. isNotApplicable tests a cabin value against the rule text.
 * writeToParcel and the Parcel constructor, reached through CREATOR, carry all nine fields.
 */
package com.peltemex.hbgj.pay;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.peltemex.hbgj.model.Tagged;

// 代金券封装类
public class Coupons implements Tagged, Parcelable {
	/**
	 * Reads fields in the exact order writeToParcel writes them. Each boolean travels as one byte,
	 * and any nonzero byte means true.
	 */
	protected Coupons(Parcel source) {
		this.code = source.readString();
		this.name = source.readString();
		this.type = source.readString();
		this.usable = source.readByte() != 0;
		this.enabled = source.readByte() != 0;
		this.expireTime = source.readString();
		this.scope = source.readString();
		this.rule = source.readString();
		this.remark = source.readString();
	}

	public Coupons() {

	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	private String code;
	private String name;
	private String type;
	/**
	 * Defaults: usable starts false and enabled starts true. code, name, type and expireTime start
	 * null, while scope, rule and remark start empty.
	 */
	private boolean usable = false;
	private boolean enabled = true;
	private String expireTime;
	private String scope = "";
	private String rule = "";
	private String remark = "";

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public void setUsable(boolean usable) {
		this.usable = usable;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getCode() {
		return code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public boolean isUsable() {
		return usable;
	}

	/**
	 * Returns true when code or rule is null or empty, or when rule does not contain cabin as a
	 * substring. For example, with a non-empty code, rule "Y,C" and cabin "C" give false, while
	 * cabin "F" gives true. cabin must be non-null once code and rule are set, because
	 * String.contains throws on null.
	 */
	public boolean isNotApplicable(String cabin) {
		return TextUtils.isEmpty(code) || TextUtils.isEmpty(rule)
				|| !rule.contains(cabin);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(code);
		dest.writeString(name);
		dest.writeString(type);
		dest.writeByte((byte) (usable ? 1 : 0));
		dest.writeByte((byte) (enabled ? 1 : 0));
		dest.writeString(expireTime);
		dest.writeString(scope);
		dest.writeString(rule);
		dest.writeString(remark);
	}

	public static final Parcelable.Creator<Coupons> CREATOR = new Parcelable.Creator<Coupons>() {

		@Override
		public Coupons createFromParcel(Parcel source) {
			return new Coupons(source);
		}

		@Override
		public Coupons[] newArray(int size) {
			return new Coupons[size];
		}

		public Coupons newCoupons(Parcel source) {
			return new Coupons(source);
		}

		public Coupons[] newCouponsArray(int size) {
			return new Coupons[size];
		}
	};
}
