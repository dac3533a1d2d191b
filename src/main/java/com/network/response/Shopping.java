/*
 * Order detail entry carried between components as a Parcelable. The Parcel constructor and
 * writeToParcel must handle the same fields in the same sequence, and that sequence differs from
 * declaration order. A new field has to go in at one matching position in both, or every later
 * field reads the wrong bytes.
 */
package com.network.response;

import android.os.Parcel;
import android.os.Parcelable;

public class Shopping implements Parcelable {
    public String mealType;//下单时所选时段 早、晚、中
    public int foodId;//下单时所选时段的菜单Id
    public String reservationDate;//订餐时间   yyyy-MM-dd 格式
    public String diningStatus;// 用餐状态   已用餐，未用餐，已退餐，已取消，已过期
    public String orderNumber;//订单编号
    public String orderId;//订单id
    /**
     * Sent through the Parcel as one byte, 1 for true and 0 for false, and isSelector is sent the
     * same way.
     */
    public boolean flag = false;//false  只有订餐或取消订餐，true  退餐和取消退餐
    public int id;//订单详情id
    public int reservationCount;//订餐数量
    public String mealName;//餐品名字
    public int mealId;//套餐id
    public String price;//价格

    //多选时的选择
    public boolean isSelector;

    public void setSelector(boolean selector) {
        isSelector = selector;
    }

    public boolean isSelector() {
        return isSelector;
    }

    /**
     * Leaves every field at its default, so flag and isSelector start false and the strings null.
     */
    public Shopping() {

    }

    /**
     * Reads in exactly writeToParcel's order, from id first to isSelector last; any non-zero byte
     * decodes as true.
     */
    protected Shopping(Parcel in) {
        id = in.readInt();
        orderNumber = in.readString();
        diningStatus = in.readString();
        reservationDate = in.readString();
        reservationCount = in.readInt();
        mealName = in.readString();
        mealType = in.readString();
        price = in.readString();
        mealId = in.readInt();
        orderId = in.readString();
        foodId = in.readInt();
        flag = in.readByte() != 0;
        isSelector = in.readByte()!=0;

    }

    /**
     * The platform uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<Shopping> CREATOR = new Creator<Shopping>() {
        @Override
        public Shopping createFromParcel(Parcel in) {
            return new Shopping(in);
        }

        @Override
        public Shopping[] newArray(int size) {
            return new Shopping[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(orderNumber);
        dest.writeString(diningStatus);
        dest.writeString(reservationDate);
        dest.writeInt(reservationCount);
        dest.writeString(mealName);
        dest.writeString(mealType);
        dest.writeString(price);
        dest.writeInt(mealId);
        dest.writeString(orderId);
        dest.writeInt(foodId);
        dest.writeByte((byte) (flag?1:0));
        dest.writeByte((byte) (isSelector?1:0));
    }


}
