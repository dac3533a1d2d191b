/*
 * Meal category with an id, a display name and a selection flag, Parcelable for passing between
 * Android components. Equality uses mealTypeId alone, which DateReserve relies on to find the
 * list's own copy of a previous choice.
 */
package com.network.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.common.config.Constant;

public class MealType implements Constant, Parcelable {

    /**
     * mealTypeId : 1
     * mealTypeName : 早餐
     * isSelect : false
     */

    public String mealTypeId;
    public String mealTypeName;
    public boolean isSelect;

    /**
     * Maps ids "1" and "3" to 10, "2" to 20, and any other id to 30. A null mealTypeId throws
     * NullPointerException, because the switch is on a String.
     */
    public int getPrice() {
        switch (mealTypeId) {
            case "1":
                return 10;
            case "2":
                return 20;
            case "3":
                return 10;
        }
        return 30;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MealType) {
            return TextUtils.equals(((MealType) obj).mealTypeId, mealTypeId);
        }
        return super.equals(obj);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mealTypeId);
        dest.writeString(this.mealTypeName);
        // Written as one byte, 1 or 0. The constructor reads any nonzero byte back as true.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    }

    public MealType() {
    }

    /**
     * Reads the id, the name and the flag byte in write order.
     */
    protected MealType(Parcel in) {
        this.mealTypeId = in.readString();
        this.mealTypeName = in.readString();
        this.isSelect = in.readByte() != 0;
    }

    /**
     * Creator Android uses to rebuild MealType objects and typed arrays from a parcel.
     */
    public static final Creator<MealType> CREATOR = new Creator<MealType>() {
        @Override
        public MealType createFromParcel(Parcel source) {
            return new MealType(source);
        }

        @Override
        public MealType[] newArray(int size) {
            return new MealType[size];
        }
    };
}
