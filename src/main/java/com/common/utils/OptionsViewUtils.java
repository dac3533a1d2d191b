/*
 * Returns picker builders with the title already set, so callers can chain more options before
 * building. The listener passed in receives the user's selection.
 */
package com.common.utils;

import android.content.Context;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

/**
 * 选择器的统一样式
 */
public class OptionsViewUtils {

    public static OptionsPickerBuilder getOptionsPickerBuilder(Context context, String title, OnOptionsSelectListener listener) {
        return new OptionsPickerBuilder(context, listener)
                .setTitleText(title);
    }

    public static TimePickerBuilder getTimePickerBuilder(Context context, String title, OnTimeSelectListener listener) {
        return new TimePickerBuilder(context, listener)
                .setTitleText(title);
    }
}
