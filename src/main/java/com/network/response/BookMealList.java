/*
 * Bookings for one date, holding BookMealList2 lines under orderDetails.
 */
package com.network.response;

import java.util.List;

public class BookMealList  {

    /**
     * overdue : true
     * date : 2021-01-01
     */

    public Object overdue;
    public String date;
    public List<BookMealList2> orderDetails;
}
