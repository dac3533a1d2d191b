package com.common.utils;

import android.text.TextUtils;

public class ValidateUtil {

    /**
     * 11位手机号
     */
    public static boolean checkIsPhone(String phone) {
        // Accepts exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits.
        return !TextUtils.isEmpty(phone) && phone.matches("^1[3-9]\\d{9}$");
    }
}
