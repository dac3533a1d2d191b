/*
 * Returns the device's Android release string and model name straight from android.os.Build.
 */
package com.common.utils;

import android.os.Build;

public class SystemUtil {

    /**
     * 获取系统版本号
     *
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取手机型号
     */

    public static String getSystemModel() {
        return Build.MODEL;
    }

}
