/*
 * Resizes the last size characters of a string with a dip-based size span.
 */
package com.zalriria.android.tvcommon.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

public class SpannableStrUtil {
    public static SpannableString format(String str, int textSize, int size) {
        SpannableString spannableString = null;
        try {
            // indexOf(str) is 0, so for "99.00" and size 2 the span covers 3 to 5; a size above
            // the length makes setSpan throw, and the plain string is returned, or null when str
            // is null.
            int start = str.indexOf(str) + str.length() - size;
            int end = str.indexOf(str) + str.length();
            spannableString = new SpannableString(str);
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(textSize, true);
            spannableString.setSpan(ass, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableString;
    }

}
