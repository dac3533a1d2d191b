/*
 * Parcelable wrapper around one local image file path, so chosen images can travel in Intent
 * extras singly or as an ArrayList. The creator rebuilds the path in the order writeToParcel
 * writes it.
 */
package com.common.chooseimgs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选中的本地图片
 */
public class ImageBean implements Parcelable {

    /**
     * ChooseImagesActivity matches selections by comparing this path with equals.
     */
    private String imgpath;

    public ImageBean(String imgpath) {
        this.imgpath = imgpath;
    }

    protected ImageBean(Parcel in) {
        imgpath = in.readString();
    }

    public String getImgpath() {
        return imgpath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgpath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageBean> CREATOR = new Creator<ImageBean>() {
        @Override
        public ImageBean createFromParcel(Parcel in) {
            return new ImageBean(in);
        }

        @Override
        public ImageBean[] newArray(int size) {
            return new ImageBean[size];
        }
    };
}
