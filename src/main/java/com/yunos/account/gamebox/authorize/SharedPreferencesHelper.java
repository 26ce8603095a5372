/*
 * Stores and reads flags and strings in one private preferences file named "authorize", always
 * through the application context so that any passed Context reaches the same file. Each method
 * looks the file up again on every call; none keeps a handle. Writes use commit, which saves to
 * disk before returning.
 */
package com.yunos.account.gamebox.authorize;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper
{
    public final static String SP_NAME = "authorize";
    /**
     * Overwrites any earlier value under the same key, including one stored as a String by the
     * other put.
     */
    public static void put(String key, boolean data, Context context)
    {
        SharedPreferences sp = context.getApplicationContext().
            getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, data);
        editor.commit();
    }

    public static boolean get(String key, Context context)
    {
        SharedPreferences sp = context.getApplicationContext().
            getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // A missing key reads as false, so absence and a stored false look the same; use contains
        // to tell them apart.
        return sp.getBoolean(key, false);
    }

    public static void delete(String key, Context context)
    {
        SharedPreferences sp = context.getApplicationContext().
            getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

    public static void put(String key, String data, Context context)
    {
        SharedPreferences sp = context.getApplicationContext().
            getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, data);
        editor.commit();
    }

    public static String getString(String key, Context context)
    {
        SharedPreferences sp = context.getApplicationContext().
            getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // A missing key returns an empty string, which can't be told apart from a stored empty
        // string without contains.
        return sp.getString(key, "");
    }

    public static boolean contains(String key, Context context){
          SharedPreferences sp = context.getApplicationContext().
            getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
          return sp.contains(key);
    }
}
