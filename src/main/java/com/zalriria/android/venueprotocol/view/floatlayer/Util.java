/*
 * Holds the JSON key names shared by the float layers for reading text list entries, plus a helper
 * that sets a TextView's text and its optional color.
 */
package com.zalriria.android.venueprotocol.view.floatlayer;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

class Util {
    public static String TXT_COLOR_1_KEY = "txtStartColor";
    public static String TXT_COLOR_2_KEY = "txtEndColor";
    public static String TXT_COLOR_KEY = "txtColor";
    public static String TXT_KEY = "titleTxt";
    public static String TXT_LIST_KEY = "textList";

    /**
     * The text is always set. An empty or null color leaves the current color, and an unparsable
     * one is logged and also leaves it unchanged.
     */
    protected static void setTextAndColor(TextView tv, String colorStr, String txt) {
        tv.setText(txt);
        if (!TextUtils.isEmpty(colorStr)) {
            try {
                int col = Color.parseColor(colorStr);
                tv.setTextColor(col);
            } catch (Exception er) {
                er.printStackTrace();
            }
        }
    }
}
