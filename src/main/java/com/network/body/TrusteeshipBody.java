/*
 * Trusteeship setup request: meal types as a list, a start date string, and days as a single
 * string.
 */
package com.network.body;

import com.network.base.BaseBody;

import java.util.List;

public class TrusteeshipBody extends BaseBody {

    /**
     * days : ["MON","TUE","WED"]
     * mealTypes : ["B","L","D"]
     * startDate : 2021-06-16
     */

    public List<String> mealTypes;
    public String startDate;
    public String days;
}
