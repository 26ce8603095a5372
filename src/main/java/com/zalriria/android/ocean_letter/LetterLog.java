/*
 * Writes info and error messages to the Android log under one fixed tag.
 */
package com.zalriria.android.ocean_letter;

import android.util.Log;

public class LetterLog {

    private static final String TAG = "Ocean_LetterLog";

    public static void info(String msg){
        Log.i(TAG, msg);
    }

    public static void error(String msg){
        Log.e(TAG, msg);
    }

}
