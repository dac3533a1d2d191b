/*
 * Paged request for the details of one refund, chosen by orderRefundId, with ten records per page
 * by default.
 */
package com.network.body;

public class RefundDetailsBody {
    public int pageSize = 10;
    public int orderRefundId;
    public int pageNumber;

    public RefundDetailsBody(int orderRefundId, int pageNumber) {
        this.orderRefundId = orderRefundId;
        this.pageNumber = pageNumber;
    }
}
