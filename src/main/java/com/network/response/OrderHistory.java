/*
 * One past order. totalAmount is a double, unlike the string amounts in the other replies, while
 * createTime stays text.
 */
package com.network.response;

import com.network.base.BaseBody;

public class OrderHistory extends BaseBody {

    /**
     * createTime : 1625038515000
     * id : 3627
     * orderNumber : 2021063018081431115
     * orderSource : 1
     * orderWay : 1
     * paymentWay : 4
     * totalAmount : 2.00
     */

    public String createTime;
    public int id;
    public String orderNumber;
    public String orderSource;
    public String orderWay;
    public String paymentWay;
    public double totalAmount;
}
