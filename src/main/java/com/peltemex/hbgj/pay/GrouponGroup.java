/*
 * Holder for a groupon group's id, name and code that can be passed between Android components as
 * a Parcel. writeToParcel and the Parcel constructor handle the three strings in the same fixed
 * order, and CREATOR rebuilds instances through that constructor.
 */
package com.peltemex.hbgj.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.peltemex.hbgj.model.Tagged;
import com.peltemex.hbgj.utility.ParcelUtils;

public class GrouponGroup implements Parcelable, Tagged{
	private String groupId;
	private String groupName;
	private String groupCode;
	
	public GrouponGroup() {
	}
	
	public GrouponGroup(Parcel parcel) {
		// Fields must be read in the exact order writeToParcel writes them (id, name, code), or
		// the values end up in the wrong fields.
		this.groupId = ParcelUtils.readNullableString(parcel);
		this.groupName = ParcelUtils.readNullableString(parcel);
		this.groupCode = ParcelUtils.readNullableString(parcel);
	}
	
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	 
	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	@Override
    public int describeContents() {
	    // Zero means the parcel holds no special objects such as file descriptors.
	    return 0;
    }

	@Override
    public void writeToParcel(Parcel dest, int flags) {
		// Each string goes through the nullable helper, so a null field can be written and read
		// back.
		ParcelUtils.writeNullableString(dest, groupId);
		ParcelUtils.writeNullableString(dest, groupName);
		ParcelUtils.writeNullableString(dest, groupCode);
    }

	// 创建生成器
		public static final Parcelable.Creator<GrouponGroup> CREATOR = new Parcelable.Creator<GrouponGroup>() {
			// 重写方法一
			@Override
            public GrouponGroup createFromParcel(Parcel p) {
				// Unparcelling goes through the Parcel constructor, so that constructor and
				// writeToParcel must change together.
				GrouponGroup group = new GrouponGroup(p);
				return group;
			}

			// 重写方法二
			@Override
            public GrouponGroup[] newArray(int size) {
				return new GrouponGroup[size];
			}

			
		};

		
}
