/*
 * Paged booking query filtered by diningStatus. pageSize stays at 10 unless a caller changes it.
 */
package com.network.body;

public class BookListBody {

    public BookListBody(String diningStatus, int pageNumber) {
        this.diningStatus = diningStatus;
        this.pageNumber = pageNumber;
    }

    /**
     * pageSize : 10
     * diningStatus : 2
     * pageNumber : 1
     */

    public int pageSize = 10;
    public String diningStatus;
    public int pageNumber;

}
