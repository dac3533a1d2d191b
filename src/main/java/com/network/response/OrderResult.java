/*
 * Order confirmation data (number, date, payment way and mobile), passed between Android
 * components as a Parcelable. All four fields are strings, written and read in the same order.
 */
package com.network.response;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderResult implements Parcelable {


    /**
     * orderNumber : 2021061813324236396
     * orderDate : 2021-11-23
     * paymentWay : 微信
     */

    public String orderNumber;
    public String orderDate;
    public String paymentWay;
    public String userMobile;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderNumber);
        dest.writeString(this.orderDate);
        dest.writeString(this.paymentWay);
        dest.writeString(this.userMobile);
    }

    public OrderResult() {
    }

    /**
     * Reads in write order: number, date, payment way, mobile. Changing the order on one side
     * alone shifts every later value.
     */
    protected OrderResult(Parcel in) {
        this.orderNumber = in.readString();
        this.orderDate = in.readString();
        this.paymentWay = in.readString();
        this.userMobile = in.readString();
    }

    /**
     * Creator Android uses to rebuild OrderResult from a parcel or to make a typed array.
     */
    public static final Parcelable.Creator<OrderResult> CREATOR = new Parcelable.Creator<OrderResult>() {
        @Override
        public OrderResult createFromParcel(Parcel source) {
            return new OrderResult(source);
        }

        @Override
        public OrderResult[] newArray(int size) {
            return new OrderResult[size];
        }
    };
}
