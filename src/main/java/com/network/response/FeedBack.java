package com.network.response;

public class FeedBack {

    /**
     * date : 2021-05-26 13:17:09
     * id : 1
     * title : hellobaby
     */

    public String date;
    public int id;
    public String title;
}
