/*
 * Saves a home-page JSON snapshot as one string in a private SharedPreferences file and reads it
 * back. Writes run on a lazily created single-thread executor. Reads run on the caller's thread.
 */
package com.zalriria.android.superlego.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class SuperLegoSpUtils {

    private static final String SUPER_LEGO_HOME_DATA = "super_lego_home_data";

    private static SharedPreferences sp;
    private static ExecutorService executor;

    /**
     * The JSON is turned into a string inside run() on the worker thread, so any change to
     * homePageData made before the task runs is included.
     */
    public static void saveHomePageData(final Context context, final JSONObject homePageData) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sp = context.getSharedPreferences(SUPER_LEGO_HOME_DATA, Context.MODE_PRIVATE);
                sp.edit().putString(SUPER_LEGO_HOME_DATA, homePageData.toString()).apply();
            }
        });
    }

    /**
     * Returns an empty string when nothing has been saved yet.
     */
    public static String getHomePageData(Context context) {
        sp = context.getSharedPreferences(SUPER_LEGO_HOME_DATA, Context.MODE_PRIVATE);
        return sp.getString(SUPER_LEGO_HOME_DATA, "");
    }

}
