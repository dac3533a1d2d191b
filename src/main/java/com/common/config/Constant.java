/*
 * Shared constants: small integer and digit-string codes, a currency sign, meal-type labels, Y/N
 * flags and a day unit label, all implicitly public, static and final.
 */
package com.common.config;

public interface Constant {

    int INT_1 = 1;
    int INT_2 = 2;
    String STRING_0 = "0";
    String STRING_1 = "1";
    String STRING_2 = "2";
    String STRING_3 = "3";
    String STRING_4 = "4";
    String STRING_5 = "5";
    String STRING_6 = "6";
    String STRING_7 = "7";
    String STRING_RMB = "￥";
    String STRING_BREAKFAST = "早餐";
    String STRING_LUNCH = "午餐";
    String STRING_DINNER = "晚餐";
    String STRING_SNACK = "小吃";

    String STRING_Y = "Y";
    String STRING_N = "N";

    String STRING_DAY = "天";
}
