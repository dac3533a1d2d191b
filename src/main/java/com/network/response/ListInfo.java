/*
 * Generic page wrapper with page number, record count and total pages.
 */
package com.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListInfo<T> {

    /**
     * recordNumber : 0
     * totalPage : 0
     * pageNumber : 1
     * transactionLeastDate : null
     * list : []
     */

    public int pageNumber;
    public int recordNumber;
    public int totalPage;
    /**
     * Gson fills this field from either a "list" or a "reserveList" key, so one type serves both
     * reply shapes.
     */
    @SerializedName(value = "list", alternate = "reserveList")
    public List<T> list;

}
