/*
 * Holds the meal types and the dates a calendar can book, and restores a selection after new data
 * arrives. Both lookup methods find the list's own element equal to the previous choice and mark
 * it selected. The match uses the id-only equals in MealType and the date-only equals in DateData.
 * When the previous choice is missing, each method falls back to a default.
 */
package com.network.response;

import java.util.Iterator;
import java.util.List;

/**
 * 日历预定日期和可预定餐品类型
 */
public class DateReserve {

    /**
     * mealTypes : [{"mealTypeId":"1","mealTypeName":"早餐"},{"mealTypeId":"2","mealTypeName":"午餐"},{"mealTypeId":"3","mealTypeName":"晚餐","isSelect":false}]
     * reserveDetes : [{"dateTime":"2021-05-31","disable":true,"week":"星期一"},{"dateTime":"2021-06-08","disable":false,"week":"星期二"},{"dateTime":"2021-06-16","disable":false,"week":"星期三"},{"dateTime":"2021-06-26","disable":true,"week":"星期四"}]
     */

    public List<MealType> mealTypes;
    public List<DateData> reserveDetes;

    /**
     * Requires a non-empty mealTypes list, because a null or unmatched old value leads to
     * mealTypes.get(0). Only the returned element's isSelect is set; the flags on other elements
     * are left as they were.
     */
    public MealType getNowChooseMealType(MealType old) {
        MealType newMealType;
        if (old != null) {
            int oldIndex = mealTypes.indexOf(old);
            if (oldIndex < 0) return getNowChooseMealType(null);
            newMealType = mealTypes.get(oldIndex);
        } else {
            newMealType = mealTypes.get(0);
        }
        newMealType.isSelect = true;
        return newMealType;
    }

    /**
     * With a null old value, picks the first date whose isAble is true, or returns null if none
     * is. For dates [A with disable "Y", B with "N"], B is chosen. A matched old value is returned
     * without rechecking isAble.
     */
    public DateData getNowChooseDate(DateData old) {
        DateData newDateData = old;
        if (newDateData == null) {
            for (DateData reserveDete : reserveDetes) {
                if (reserveDete.isAble()) {
                    newDateData = reserveDete;
                    break;
                }
            }
            if (newDateData != null) {
                newDateData.isSelect = true;
            }
        } else {
            int oldIndex = reserveDetes.indexOf(newDateData);
            // An old date that is absent from the new list is treated as no previous choice.
            if (oldIndex < 0) return getNowChooseDate(null);
            newDateData = reserveDetes.get(oldIndex);
            newDateData.isSelect = true;
        }
        return newDateData;
    }
}
