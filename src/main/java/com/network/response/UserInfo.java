/*
 * Parcelable profile of the account and its student: contact, balance, avatar URL, school, grade,
 * class, birthday, sex and relation.
 */
package com.network.response;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo  implements Parcelable {

    public String userMobile;//用户电话号码
    public String accountMoney;//用户账户金额
    public String userIconUrl;//图像的URL
    public String studentName;//学生姓名
    public int gradeId;//学生年级id
    public int schoolId;//学校id
    public String gradeName;//学生年级名称
    public String studentBirthday;//学生生日
    public String className;//学生班级名称
    public String schoolName;//学校名称
    public String relation;//本人与学生的关系
    public int classId;//学生班级id
    public String studentSex;//学生性别

    public UserInfo() {
    }

    /**
     * The read order must mirror writeToParcel exactly, and it differs from declaration order.
     * Strings and ints interleave as userMobile, accountMoney, studentName, studentSex,
     * studentBirthday, schoolId, schoolName, classId, className, gradeId, gradeName, relation,
     * userIconUrl. Moving or inserting a field in only one method shifts every later read onto the
     * wrong type.
     */
    protected UserInfo(Parcel in) {
        userMobile = in.readString();
        accountMoney = in.readString();
        studentName = in.readString();
        studentSex = in.readString();
        studentBirthday = in.readString();
        schoolId = in.readInt();
        schoolName = in.readString();
        classId = in.readInt();
        className = in.readString();
        gradeId = in.readInt();
        gradeName = in.readString();
        relation = in.readString();
        userIconUrl = in.readString();
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userMobile);
        dest.writeString(accountMoney);
        dest.writeString(studentName);
        dest.writeString(studentSex);
        dest.writeString(studentBirthday);
        dest.writeInt(schoolId);
        dest.writeString(schoolName);
        dest.writeInt(classId);
        dest.writeString(className);
        dest.writeInt(gradeId);
        dest.writeString(gradeName);
        dest.writeString(relation);
        dest.writeString(userIconUrl);
    }
}
