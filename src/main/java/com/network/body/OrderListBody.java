/*
 * Paged order query by order number. The page size is 10 by default.
 */
package com.network.body;

public class OrderListBody {
    /**
     * orderNumber : 2021061519284403041
     * pageNumber : 1
     * pageSize : 10
     */
    public int pageSize = 10;
    public String orderNumber;
    public int pageNumber;

    /**
     * The sample starts paging at pageNumber 1.
     */
    public OrderListBody(String orderNumber, int pageNumber) {
        this.orderNumber = orderNumber;
        this.pageNumber = pageNumber;
    }
}
