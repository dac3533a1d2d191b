/*
 * One booked meal line with the same fields as BookList.OrderDetailsBean, plus an isSelector flag
 * that the sample reply does not contain.
 */
package com.network.response;

public class SecondList  {

    /**
     * diningStatus : 2
     * foodId : null
     * id : 13
     * mealId : 4
     * mealName : 12
     * mealType : 1
     * orderId : 28
     * orderNumber : 2021060121375044814
     * price : 0.00
     * reservationCount : 1
     * reservationDate : 2021-01-01
     */

    public int diningStatus;
    public Object foodId;
    public int id;
    public int mealId;
    public String mealName;
    public String mealType;
    public int orderId;
    public String orderNumber;
    public String price;
    public int reservationCount;
    public String reservationDate;

    /**
     * Starts false. No key in the sample reply fills it, so only code that sets it changes it.
     */
    public boolean isSelector;
}
