/*
 * Wraps either a date header (type 1) or an order entry (type 2) so both can sit in one list;
 * these values equal IAdapterViewType's TYPE_ONE and TYPE_TWO.
 */
package com.network.response;

import android.os.Parcel;
import android.os.Parcelable;

public class ShoppingChoose implements Parcelable {

    public String date;
    public Shopping shopping;
    public int type;

    public ShoppingChoose(String date) {
        type = 1;
        this.date = date;
    }

    public ShoppingChoose(Shopping shopping) {
        type = 2;
        this.shopping = shopping;
    }

    /**
     * Reads type, date, then shopping in write order; whichever of date or shopping was never set
     * comes back null.
     */
    protected ShoppingChoose(Parcel in) {
        type = in.readInt();
        date = in.readString();
        shopping = in.readParcelable(Shopping.class.getClassLoader());
    }

    public static final Creator<ShoppingChoose> CREATOR = new Creator<ShoppingChoose>() {
        @Override
        public ShoppingChoose createFromParcel(Parcel in) {
            return new ShoppingChoose(in);
        }

        @Override
        public ShoppingChoose[] newArray(int size) {
            return new ShoppingChoose[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(date);
        // Writes the nested Shopping through its own writeToParcel, passing the flags on.
        dest.writeParcelable(shopping, flags);
    }
}
