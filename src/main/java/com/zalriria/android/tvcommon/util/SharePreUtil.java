/*
 * Stores user strings and the TaoKe report time in one named store from LocalDataUtil, so the
 * getters, setters and clearInfo all act on the same data.
 */
package com.zalriria.android.tvcommon.util;

import android.content.Context;

import com.zalriria.android.tvmeson.store.LocalDataUtil;

public class SharePreUtil {

    private static final String USER_INFO = "zalriria_user_info";

    public final static String KEY_USEID = "userid";
    public final static String KEY_USERNAME = "username";
    /**
     * Default from getString for a missing key; it is not empty, so a TextUtils.isEmpty check on
     * the result passes.
     */
    public final static String RECORDS_KEY_DEFAULT = "nothing";

    private static final String RECORDS_TAOKE_TIME = "taoketime";
    private static final long RECORDS_TAOKE_TIME_DEFAULT = -1;

    public static void saveString(Context context, String key, String value) {
    	LocalDataUtil.get(USER_INFO).put(key, value);
    }

    public static long getTaoKeLogin(Context context) {
        return LocalDataUtil.get(USER_INFO).getLong(RECORDS_TAOKE_TIME,RECORDS_TAOKE_TIME_DEFAULT);
    }

    public static void saveTvBuyTaoKe(Context context, long time) {
    	LocalDataUtil.get(USER_INFO).put(RECORDS_TAOKE_TIME,time);
    }


    public static String getString(Context context, String key) {
        return LocalDataUtil.get(USER_INFO).getString(key,RECORDS_KEY_DEFAULT);
    }

    /**
     * Also removes the TaoKe time, so getTaoKeLogin returns -1 afterwards.
     */
    public static void clearInfo(Context context){
    	LocalDataUtil.get(USER_INFO).clearAll();
    }

}
