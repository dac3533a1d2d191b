/*
 * Compares two dates given as yyyy-MM-dd strings by parsing each with a fresh SimpleDateFormat and
 * comparing epoch milliseconds; any parse failure prints the stack trace and returns false.
 */
package com.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * 判断日期前面一个大，还是后面一个大
     * @param date1
     * @param date2
     * @return  true 前面一个大   false 后面一个大或相等
     */
    public static boolean isDateOneBigger(String date1, String date2) {
        boolean isBigger = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dateTime1 = null;
        Date dateTime2 = null;
        try {
            dateTime1 = sdf.parse(date1);
            dateTime2 = sdf.parse(date2);
        } catch (ParseException e) {
            e.printStackTrace();
            return isBigger;
        }
        // Equal inputs match neither branch, so isBigger keeps its initial false and ties return
        // false.
        if (dateTime1.getTime() > dateTime2.getTime()) {
            isBigger = true;
        } else if (dateTime1.getTime() < dateTime2.getTime()) {
            isBigger = false;
        }
        return isBigger;
    }
    /**
     *  结束日期不小于开始日期时返回 true
     */
    public static boolean isDate2Bigger(String start,String end) {
        boolean isBigger = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date startDate = null;
        Date endDate = null;
        try {
            startDate = sdf.parse(start);
            endDate = sdf.parse(end);
        } catch (ParseException e) {
            e.printStackTrace();
            return isBigger;
        }
        // Returns true when end is on or after start, so equal dates give true, the opposite of
        // isDateOneBigger on a tie.
        if (startDate.getTime() > endDate.getTime()) {
            isBigger = false;
        } else {
            isBigger = true;
        }
        return isBigger;
    }
}
