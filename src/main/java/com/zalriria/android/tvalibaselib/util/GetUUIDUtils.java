/*
 * Keeps a one-way flag in the "uuid_info" preferences telling whether the newer UUID retrieval
 * should still run, and can clear the id kept by the older way. The flag reads true until
 * saveNewVersion writes false; nothing here sets it back.
 */
package com.zalriria.android.tvalibaselib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class GetUUIDUtils {

    private static final String UUID_INFO = "uuid_info";
    private static final String NEW_GET_UUID = "new_get_uuid";

    /**
     * 是否新的获取UUID方式
     * @param context
     * @return
     */
    public static boolean isNewVersionGetUUID(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(UUID_INFO, Context.MODE_PRIVATE);
        // An absent flag counts as true.
        return sharedPreferences.getBoolean(NEW_GET_UUID, true);
    }

    public static void saveNewVersion(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(UUID_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // After this commit, which writes synchronously, isNewVersionGetUUID returns false.
        editor.putBoolean(NEW_GET_UUID, false);
        editor.commit();
    }

    /**
     * 清理拿id老版本保存的id
     * @param context
     */
    public static void clearOldUUID(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("uuid", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Putting null removes the "uuid" key, and it lives in a separate "uuid" preferences file.
        editor.putString("uuid", null);
        editor.commit();
    }
}
