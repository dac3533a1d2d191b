/*
 * Generic page request. pageSize defaults to 10 and the caller supplies the page number.
 */
package com.network.body;

public class ListBody {

    public int pageSize = 10;
    public int pageNumber;

    public ListBody(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
