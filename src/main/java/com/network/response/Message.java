/*
 * Notification message entry. isRead is true only when read equals exactly "Y", so null or "N"
 * count as unread.
 */
package com.network.response;

import android.text.TextUtils;

public class Message {

    /**
     * id : 7599
     * read : Y
     * title : 你的单位已有xxxx人注册成功
     * date : 2021-05-21 15:20:56
     */

    public int id;
    public String title;
    public String date;
    public String read;

    public boolean isRead() {
        return TextUtils.equals(read, "Y");
    }
}
