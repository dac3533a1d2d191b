/*
 * Generic per-date booking group, with a date, an overdue marker and orderDetails whose element
 * type the caller chooses. It has the same shape as BookList, with the line type left open.
 */
package com.network.response;

import java.util.List;

public class FirstList<T> {

    /**
     * orderDetails : [{"diningStatus":2,"foodId":null,"id":13,"mealId":4,"mealName":"12","mealType":"1","orderId":28,"orderNumber":"2021060121375044814","price":"0.00","reservationCount":1,"reservationDate":"2021-01-01"},{"diningStatus":2,"foodId":null,"id":14,"mealId":4,"mealName":"12","mealType":"2","orderId":28,"orderNumber":"2021060121375044814","price":"0.00","reservationCount":1,"reservationDate":"2021-01-01"},{"diningStatus":2,"foodId":null,"id":15,"mealId":4,"mealName":"早餐","mealType":"1","orderId":28,"orderNumber":"2021060121375044814","price":"0.00","reservationCount":1,"reservationDate":"2021-01-01"},{"diningStatus":2,"foodId":null,"id":16,"mealId":4,"mealName":"早餐","mealType":"1","orderId":28,"orderNumber":"2021060121375044814","price":"0.00","reservationCount":1,"reservationDate":"2021-01-01"},{"diningStatus":2,"foodId":null,"id":17,"mealId":4,"mealName":"12","mealType":"2","orderId":28,"orderNumber":"2021060121375044814","price":"0.00","reservationCount":1,"reservationDate":"2021-01-01"}]
     * overdue : false
     * date : 2021-01-01
     */

    public Object overdue;
    /**
     * Date in year-month-day text, shared by every entry in orderDetails in the sample.
     */
    public String date;
    /**
     * In the sample, the entries carry dining status, meal and order ids, a price string and a
     * reserved count.
     */
    public List<T> orderDetails;

}
