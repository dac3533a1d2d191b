/*
 * Builds web page addresses by appending fixed paths to one base URL, which is read from system
 * properties.
 */
package com.network.base;

public class BaseUrlConfig {
    /**
     * Taken from the base.url system property, else the default shown. Each HTML_ constant below
     * is concatenated once, when the class initialises, so assigning BASE_URL later leaves them
     * unchanged.
     */
    public static String BASE_URL = System.getProperty("base.url", "https://api.mealservice.example/");

    public static String HTML_DISCLAIMER = BASE_URL + "rs/app/web/disclaimer";
    public static String HTML_DESCRIPTION = BASE_URL + "rs/app/web/meal/description/";
    public static String HTML_NOTICE = BASE_URL + "rs/app/web/notice/";
    public static String HTML_INFORMATION = BASE_URL + "rs/app/web/order/information";
    public static String HTML_PRIVACY = BASE_URL + "rs/app/web/privacy";
    public static String HTML_PROTOCOL = BASE_URL + "rs/app/web/user/protocol";
    public static String HTML_TRUSTEESHIP = BASE_URL + "rs/app/web/trusteeship";
    public static String HTML_REFUND = BASE_URL + "rs/app/web/return/meal";

}
