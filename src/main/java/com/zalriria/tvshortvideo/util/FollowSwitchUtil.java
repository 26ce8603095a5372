package com.zalriria.tvshortvideo.util;

import android.content.Context;

/**
 * Whether the daren views offer "follow". The switch is kept in the short-video preferences
 * (key show_follow) and is on until something turns it off.
 */
public class FollowSwitchUtil {
    private static final String PREF_NAME = "tvshortvideo_pref";
    private static final String KEY_SHOW_FOLLOW = "show_follow";

    public static boolean isShowFollow(Context context) {
        if (context == null) {
            return true;
        }
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_SHOW_FOLLOW, true);
    }
}
