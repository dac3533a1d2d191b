/*
 * One bookable date with its weekday text and a selection flag. Equality compares only dateTime,
 * so list lookups match a fresh copy of the same day.
 */
package com.network.response;

import android.text.TextUtils;

public class DateData {
    private static final String NOT_DISABLED = "N";
    public String dateTime;
    public String disable;
    public String week;
    public boolean isSelect;

    @Override
    public boolean equals(Object o) {
        if (o instanceof DateData) {
            return TextUtils.equals(dateTime, ((DateData) o).dateTime);
        }
        return super.equals(o);
    }

    /**
     * True only when disable is exactly "N"; null or any other value gives false.
     */
    public boolean isAble() {
        return TextUtils.equals(disable, NOT_DISABLED);
    }
}
