/*
 * True when AppManager holds no registered activity, whatever the process state.
 */
package com.common.utils;

import android.content.Context;

public class AppUtils {

    /**
     * 应用没有打开的界面（未运行或已退出）时返回 true
     */
    public static boolean isAppNotLive(Context context) {
        return AppManager.getAppManager().isEmpty();
    }
}
