/*
 * Request that links an app user to a student's school, grade and class, with the relation and the
 * name as well. It is Parcelable, so it can pass between Android components.
 */
package com.network.body;

import android.os.Parcel;
import android.os.Parcelable;

import com.network.base.BaseBody;

public class BindingBody extends BaseBody implements Parcelable {

    /**
     * appUserId : 1
     * classId : 13
     * gradeId : 13
     * name :
     * relation : 1
     * schoolId : 1
     * cardNumber :
     */

    public int appUserId;
    public int classId;
    public int gradeId;
    public String name;
    public int relation;
    public int schoolId;
    public String cardNumber;

    public BindingBody() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, with ints and strings
     * interleaved. Reordering one side without the other corrupts every field after the change.
     */
    protected BindingBody(Parcel in) {
        appUserId = in.readInt();
        classId = in.readInt();
        gradeId = in.readInt();
        name = in.readString();
        relation = in.readInt();
        schoolId = in.readInt();
        cardNumber = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a parcel. newArray supports
     * unparcelling typed arrays.
     */
    public static final Creator<BindingBody> CREATOR = new Creator<BindingBody>() {
        @Override
        public BindingBody createFromParcel(Parcel in) {
            return new BindingBody(in);
        }

        @Override
        public BindingBody[] newArray(int size) {
            return new BindingBody[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(appUserId);
        dest.writeInt(classId);
        dest.writeInt(gradeId);
        dest.writeString(name);
        dest.writeInt(relation);
        dest.writeInt(schoolId);
        dest.writeString(cardNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
