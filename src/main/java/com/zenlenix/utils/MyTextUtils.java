/*
 * Colors part of a string with a foreground color span.
 */
package com.zenlenix.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class MyTextUtils {

    /**
     * 将 text 中 [start, end) 的文字设为 color 颜色
     */
    public static CharSequence getHighLightIndexOf(String text, int color, int start, int end) {
        SpannableString spannable = new SpannableString(text);
        // start and end must lie within the text with start not after end, or setSpan throws; text
        // later inserted at either edge is not colored.
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
