/*
 * Generic response pairing a start Date with a list of meal types.
 */
package com.network.response;

import java.util.Date;
import java.util.List;

//开始时间
public class StartDate<T> {
    public Date startDate;
    public List<T> mealTypes;

}
