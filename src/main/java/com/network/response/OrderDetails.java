/*
 * Placed order summary: an int id, with the order number, source, payment way, total amount and
 * creation time all held as strings.
 */
package com.network.response;

public class OrderDetails {

    /**
     * id : 4
     * orderNumber : 2021062111213100240
     * orderSource : 1
     * paymentWay : 1
     * totalAmount : 1.00
     * createTime : 1624275691000
     */

    public int id;
    public String orderNumber;
    public String orderSource;
    public String paymentWay;
    public String totalAmount;
    public String createTime;
}
