/*
 * Paged reservation listing grouped by date. All fields are private and no accessors are declared.
 */
package com.network.response;

import java.util.List;

public class OrderCommodityDetails {

    /**
     * reserveList : [{"date":"2021-01-01","orderDetails":[],"overdue":false},{"date":"2021-01-06","orderDetails":[],"overdue":false},{"date":"2021-01-04","orderDetails":[],"overdue":false},{"date":"2021-01-11","orderDetails":[],"overdue":true},{"date":"2021-01-10","orderDetails":[],"overdue":true},{"date":"2021-01-04","orderDetails":[],"overdue":false},{"date":"2021-01-02","orderDetails":[],"overdue":true},{"date":"2021-01-05","orderDetails":[],"overdue":false},{"date":"2021-01-04","orderDetails":[],"overdue":false},{"date":"2021-01-05","orderDetails":[],"overdue":false}]
     * recordNumber : 21
     * totalPage : 3
     * pageNumber : 1
     */

    private int recordNumber;
    private int totalPage;
    private int pageNumber;
    /**
     * One entry per date. The sample repeats dates such as 2021-01-04, so dates in this list are
     * not unique.
     */
    private List<ReserveListBean> reserveList;

    /**
     * One date's reservations. overdue is declared as Object and receives JSON booleans in the
     * sample, and orderDetails holds Shopping lines.
     */
    public static class ReserveListBean {
        /**
         * date : 2021-01-01
         * orderDetails : []
         * overdue : false
         */

        private String date;
        private Object overdue;
        private List<Shopping> orderDetails;
    }
}
