/*
 * Converts yyyy-MM-dd text to Date values or to other formats, and computes the current moment
 * shifted by whole years. Each call builds its own SimpleDateFormat, because that class keeps
 * mutable parse state and cannot be shared safely between threads.
 */
package com.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    private static final String PATTERN_DATE = "yyyy-MM-dd";

    /**
     * yyyy-MM-dd 转为 MM-dd
     */
    public static String parseString2String(String date) {
        return parseString2String(date, "MM-dd");
    }

    /**
     * yyyy-MM-dd 转为指定格式
     */
    public static String parseString2String(String date, String pattern) {
        // Unparseable text comes back unchanged; parse reads only a leading date, so trailing text
        // such as a time of day is ignored.
        try {
            Date d = new SimpleDateFormat(PATTERN_DATE, Locale.getDefault()).parse(date);
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(d);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * yyyy-MM-dd 转为日期，无法解析时返回18年前的今天
     */
    public static Date parseString2Date18(String date) {
        try {
            return new SimpleDateFormat(PATTERN_DATE, Locale.getDefault()).parse(date);
        } catch (Exception e) {
            return getOldTimeYear(18);
        }
    }

    /**
     * n年前的今天
     */
    public static Date getOldTimeYear(int year) {
        Calendar calendar = Calendar.getInstance();
        // Keeps the current time of day; when the target year has no leap day, Calendar clamps
        // that day to the last day of February.
        calendar.add(Calendar.YEAR, -year);
        return calendar.getTime();
    }

    /**
     * n年后的今天
     */
    public static Date getNewTimeYear(int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, year);
        return calendar.getTime();
    }

    public static String getDate2String(Date date) {
        return new SimpleDateFormat(PATTERN_DATE, Locale.getDefault()).format(date);
    }
}
