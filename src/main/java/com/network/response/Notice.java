/*
 * Notice list entry: date text, id and title.
 */
package com.network.response;

public class Notice {
    /**
     * date : 2021-06-28 17:52:39
     * id : 20
     * title : 第一条新闻通知，有两行标题，大家在这里看看
     */

    public String date;
    public int id;
    public String title;
}
