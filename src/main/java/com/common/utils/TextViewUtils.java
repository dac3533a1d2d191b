/*
 * Colors text with spans. The core setSpecialTextColor wraps a string in a SpannableStringBuilder
 * and colors only the first occurrence of a keyword. The TextView overloads read the view's
 * current text, run it through that method and set the result back. One of them also bolds the
 * same range.
 */
package com.common.utils;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

public class TextViewUtils {

    public static SpannableStringBuilder setSpecialTextColor(@NonNull String allContent, @NonNull String keyWord, int color) {

        SpannableStringBuilder builder = new SpannableStringBuilder(allContent);
        // An empty keyword would match at index 0, so the text is returned unstyled instead.
        if (TextUtils.isEmpty(keyWord)){
            return builder;
        }


        int i = allContent.indexOf(keyWord);              //查找第一次出现位置
        if (i < 0) {
            return builder;
        }

        // Example: in "order 123 paid" the keyword "123" is found at 6 and colored over 6 to 9;
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
        builder.setSpan(new ForegroundColorSpan(color), i, i + keyWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    public static SpannableString getSpannableString(String value, int color) {
        SpannableString string = new SpannableString(value);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        // The whole value, from 0 to its length, gets the color.
        string.setSpan(span, 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    public static void setSpecialTextColor(TextView textView, String word, int color) {
        // toString drops any spans already on the view, so earlier styling is replaced.
        String allContent = textView.getText().toString();
        textView.setText(setSpecialTextColor(allContent, word, color));
    }


    /**
     * @param textView
     * @param keyWorkd 关键字
     * @param color    颜色
     * @param isBold   是否加粗
     */
    public static void setSpecialTextColor(TextView textView, String keyWorkd, int color, boolean isBold) {
        String allContent = textView.getText().toString();
        // The index is found again here so the bold span covers the same first match as the color.
        int i = allContent.indexOf(keyWorkd);
        SpannableStringBuilder builder = setSpecialTextColor(allContent, keyWorkd, color);
        if (isBold && i >= 0) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), i, i + keyWorkd.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
    }
}
