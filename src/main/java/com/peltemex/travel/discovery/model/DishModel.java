/*
 * Holds one dish, with a name, a numeric type and a description, and can be passed between Android
 * components as a Parcelable. The type codes 10, 20, 30 and 40 are paired with Chinese label
 * constants. Nothing here maps one to the other or checks that dishType holds one of them.
 */
package com.peltemex.travel.discovery.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.peltemex.travel.model.BaseModel;

public class DishModel extends BaseModel implements Parcelable {

    private static final long serialVersionUID = 3014989845131442048L;

    /**
     * Android uses this to rebuild instances: createFromParcel hands off to the private Parcel
     * constructor, and newArray allocates an empty array of the requested size.
     */
    public static final Creator<DishModel> CREATOR = new Creator() {
        @Override
        public DishModel createFromParcel(Parcel parcel) {
            return readFromParcel(parcel);
        }

        @Override
        public DishModel[] newArray(int size) {
            return newArrayOfSize(size);
        }

        public DishModel readFromParcel(Parcel in) {
            return new DishModel(in);
        }

        public DishModel[] newArrayOfSize(int size) {
            return new DishModel[size];
        }
    };

    public static final int ENTREE = 10;// 主菜
    public static final int SOUP = 20;// 配汤
    public static final int STAPLE = 30;// 主食
    public static final int DRINK = 40;// 酒水

    public static final String STR_ENTREE = "主菜";// 主菜
    public static final String STR_SOUP = "配汤";// 配汤
    public static final String STR_STAPLE = "主食";// 主食
    public static final String STR_DRINK = "酒水";// 酒水

    private String dishName;// 名称
    private int dishType;// 菜品类别：10主菜；20配汤；30主食；40酒水
    private String dishDesc;// 描述

    public DishModel() {
    }

    /**
     * Reads name, type and description in exactly the order writeToParcel writes them; changing
     * one side without the other shifts every later value.
     */
    private DishModel(Parcel in) {
        this.dishName = in.readString();
        this.dishType = in.readInt();
        this.dishDesc = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero because the dish holds only strings and an int, with no file descriptors.
        return 0;
    }

    public String getDishDesc() {
        return dishDesc;
    }

    public String getDishName() {
        return dishName;
    }

    public int getDishType() {
        return dishType;
    }

    public void setDishDesc(String dishDesc) {
        this.dishDesc = dishDesc;
    }

    public void setDishName(String dishName) {
        this.dishName = dishName;
    }

    public void setDishType(int dishType) {
        this.dishType = dishType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dishName);
        dest.writeInt(this.dishType);
        dest.writeString(this.dishDesc);
    }
}
