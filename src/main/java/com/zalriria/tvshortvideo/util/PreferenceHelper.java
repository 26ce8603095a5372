package com.zalriria.tvshortvideo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers when the short-video pages last showed their hints (favourite hint, menu, switch hint),
 * so each is shown at most once a day.
 */
public class PreferenceHelper {
    private static final String PREF_NAME = "tvshortvideo_pref";
    private static final String KEY_LAST_FAV_HINT = "last_fav_hint_time";
    private static final String KEY_LAST_MENU = "last_menu_time";
    private static final String KEY_LAST_SWITCH = "last_switch_time";
    private static final long ONE_DAY = 24L * 60 * 60 * 1000;

    private static volatile PreferenceHelper instance;
    private final SharedPreferences sp;

    private PreferenceHelper(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferenceHelper.class) {
                if (instance == null) {
                    instance = new PreferenceHelper(context);
                }
            }
        }
        return instance;
    }

    public void setLastFavHintTime() {
        sp.edit().putLong(KEY_LAST_FAV_HINT, System.currentTimeMillis()).apply();
    }

    public boolean withInOneDayFromLastFavHintTime() {
        return withInOneDay(KEY_LAST_FAV_HINT);
    }

    public void setLastMenuTime() {
        sp.edit().putLong(KEY_LAST_MENU, System.currentTimeMillis()).apply();
    }

    public boolean withInOneDayFromLastMenuTime() {
        return withInOneDay(KEY_LAST_MENU);
    }

    public void setLastSwitchTime() {
        sp.edit().putLong(KEY_LAST_SWITCH, System.currentTimeMillis()).apply();
    }

    public boolean withInOneDayFromLastSwitchTime() {
        return withInOneDay(KEY_LAST_SWITCH);
    }

    /** Never shown (0) counts as not within a day; a clock set back also counts as not within. */
    private boolean withInOneDay(String key) {
        long last = sp.getLong(key, 0);
        long diff = System.currentTimeMillis() - last;
        return last > 0 && diff >= 0 && diff < ONE_DAY;
    }
}
