/*
 * Logged-in user state from the server, including the token, balance and counters. It is
 * Parcelable so it can pass between Android components. writeToParcel and the parcel constructor
 * must keep the same order. That order differs from the field declarations: isBind comes after
 * schoolName, and the two counters come last.
 */
package com.network.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Login implements Parcelable {

    /**
     * appUserId : 12
     * studentId : 0
     * schoolId : 0
     * isBind : N
     * accountMoney : 0.00
     * shoppingCount : 0
     * messageCount : 0
     * createTime : 1623139016000
     * lastLoginTime : 1623139016000
     * schoolName :
     */

    public int appUserId;
    public int studentId;
    public int schoolId;
    public String userMobile;
    public String isBind;
    public String userIcon;
    public String accountMoney;
    public int shoppingCount;
    public int messageCount;
    public long createTime;
    public long lastLoginTime;
    public String token;
    public String schoolName;

    /**
     * Any value other than exactly "N" counts as bound, including null when the field was never
     * set.
     */
    public boolean isBinding() {
        return !TextUtils.equals(isBind, "N");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.appUserId);
        dest.writeInt(this.studentId);
        dest.writeInt(this.schoolId);
        dest.writeString(this.userMobile);
        dest.writeString(this.userIcon);
        dest.writeString(this.accountMoney);
        dest.writeLong(this.createTime);
        dest.writeLong(this.lastLoginTime);
        dest.writeString(this.token);
        dest.writeString(this.schoolName);
        dest.writeString(this.isBind);
        dest.writeInt(this.shoppingCount);
        dest.writeInt(this.messageCount);
    }

    public Login() {
    }

    /**
     * Reads thirteen values in write order. Adding a field means inserting it at the same position
     * in both methods.
     */
    protected Login(Parcel in) {
        this.appUserId = in.readInt();
        this.studentId = in.readInt();
        this.schoolId = in.readInt();
        this.userMobile = in.readString();
        this.userIcon = in.readString();
        this.accountMoney = in.readString();
        this.createTime = in.readLong();
        this.lastLoginTime = in.readLong();
        this.token = in.readString();
        this.schoolName = in.readString();
        this.isBind = in.readString();
        this.shoppingCount = in.readInt();
        this.messageCount = in.readInt();
    }

    /**
     * Static creator that Android looks up to rebuild Login instances from a parcel.
     */
    public static final Parcelable.Creator<Login> CREATOR = new Parcelable.Creator<Login>() {
        @Override
        public Login createFromParcel(Parcel source) {
            return new Login(source);
        }

        @Override
        public Login[] newArray(int size) {
            return new Login[size];
        }
    };
}
