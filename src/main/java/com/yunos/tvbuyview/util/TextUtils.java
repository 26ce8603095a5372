/*
 * Helpers that put a single style span over the range start to end of some text. The TextView
 * versions wrap the string in a new SpannableString and replace the view's text, so each call
 * drops any earlier spans. The SpannableString versions add to an existing object and ignore the
 * text argument, which lets a caller stack several spans before setting the text.
 */
package com.yunos.tvbuyview.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

public class TextUtils {

    public static void addPriceFontSpan(TextView textView, String text,
            int start, int end, int size, int flag) {
        SpannableString ss = new SpannableString(text);
        // With a single argument, AbsoluteSizeSpan takes the size in pixels.
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(size);
        ss.setSpan(span, start, end, flag);
        textView.setText(ss);
    }

    public static void addTextColorSpan(TextView textView, String text,
            int start, int end, int color, int flag) {
        SpannableString ss = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        ss.setSpan(span, start, end, flag);
        textView.setText(ss);
    }

    public static void addPriceFontSpan(SpannableString ss, String text,
            int start, int end, int size, int flag) {
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(size);
        ss.setSpan(span, start, end, flag);
    }

    public static void addTextColorSpan(SpannableString ss, String text,
            int start, int end, int color, int flag) {
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        ss.setSpan(span, start, end, flag);
    }

    public static void addStrikeSpan(TextView tv, String str) {
        SpannableString spanString = new SpannableString(str);
        StrikethroughSpan span = new StrikethroughSpan();
        // The strike runs over the whole string, from 0 to its length.
        spanString.setSpan(span, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spanString);
    }

}
