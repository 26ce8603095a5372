/*
 * Wraps one private SharedPreferences file in a process-wide singleton that stores string
 * settings, such as the background color and image, with built-in defaults for those two keys. It
 * also holds an in-memory splash flag that is not persisted.
 */
package com.zalriria.android.venueprotocol.uitl;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class SpHelper {
    //底色，背景图
    public static final String BG_COLOR_KEY = "BG_COLOR_KEY";
    public static final String BG_IMG_KEY = "BG_IMG_KEY";

    //asac
    public static final String ASAC_KEY = "ASAC_KEY";

    private Context context;
    SharedPreferences sp;

    /**
     * Keeps only the application context, so the singleton does not hold on to an activity.
     */
    private SpHelper(Context context) {
        if (context instanceof Application){
            this.context = context;
        }else {
            this.context = context.getApplicationContext();
        }
        sp = this.context.getSharedPreferences("tvtb_ui3", Context.MODE_PRIVATE);
    }


    static SpHelper instance;
    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public static synchronized SpHelper getInstance(Context context){
        if (instance == null){
            instance = new SpHelper(context);
        }
        return instance;
    }

    //添加或更新数据
    public void set(String key, String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // apply updates the in-memory values at once and writes them to disk in the background.
        editor.apply();
    }

    public String get(String key) {
        String defaultValue = "";
        // Any other key missing from the file reads as an empty string.
        if (BG_COLOR_KEY.equals(key)){
            defaultValue = "#001725";
        }else if (BG_IMG_KEY.equals(key)){
            defaultValue = "https://cdn.venue.example/images/default-bg-1920-1080.jpg";
        }
        return sp.getString(key, defaultValue);
    }

    public static boolean NEED_TO_SHOW_SPLASH;
    public static boolean isNeedToShowSplash(){
        return NEED_TO_SHOW_SPLASH;
    }
    public static void setNeedToShowSplash(boolean needToShowSplash){
        NEED_TO_SHOW_SPLASH = needToShowSplash;
    }
}
