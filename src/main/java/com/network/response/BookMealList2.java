package com.network.response;

public class BookMealList2 {
    /**
     * diningStatus : 1
     * foodId : null
     * id : 8
     * mealId : 4
     * mealName : m(2彬)
     * mealType : 1
     * orderId : 6
     * orderNumber : 2021043012274414854
     * price : null
     * reservationCount : null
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
}
