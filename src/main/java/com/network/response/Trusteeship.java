/*
 * Parcelable trusteeship period with an id, a day count, start and end dates, and meal types.
 * Fields are written and read in the same order: id, days, startDate, endDate, mealTypes.
 */
package com.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Trusteeship implements Parcelable {

    public int id;
    public int days;
    public String startDate;
    public String endDate;
    public List<MealType> mealTypes;

    public Trusteeship() {
    }

    protected Trusteeship(Parcel in) {
        id = in.readInt();
        days = in.readInt();
        startDate = in.readString();
        endDate = in.readString();
        // readList appends into the list passed in, so that list must exist first; elements are
        // loaded with MealType's class loader.
        mealTypes = new ArrayList<>();
        in.readList(mealTypes, MealType.class.getClassLoader());
    }

    public static final Creator<Trusteeship> CREATOR = new Creator<Trusteeship>() {
        @Override
        public Trusteeship createFromParcel(Parcel in) {
            return new Trusteeship(in);
        }

        @Override
        public Trusteeship[] newArray(int size) {
            return new Trusteeship[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(days);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeList(mealTypes);
    }
    /**
     * Formats the count with the 天 suffix; for example, days 3 gives "3天".
     */
    public String getDays(){
        return days+"天";
    }
}
