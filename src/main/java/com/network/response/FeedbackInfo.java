package com.network.response;

import java.util.List;

public class FeedbackInfo<T> {
    /**
     * list : [{"date":"2021-05-26 13:17:09","id":1,"title":"hellobaby"}]
     * code : 0
     * message :
     * errorId : null
     */

    public int code;
    public String message;
    public Object errorId;
    public List<T> list;

}
