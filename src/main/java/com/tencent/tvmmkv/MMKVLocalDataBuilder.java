/*
 * Makes MMKV the storage behind LocalDataUtil and moves a fixed list of SharedPreferences files
 * into MMKV instances with the same names. init runs initMMKV, which starts MMKV and then calls
 * copyFormSP. build wraps an MMKV instance in MMKVLocalDataCompat.
 */
package com.tencent.tvmmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zalriria.android.tvmeson.store.ILocalData;
import com.zalriria.android.tvmeson.store.LocalDataUtil;

public class MMKVLocalDataBuilder implements LocalDataUtil.Builder {

    @Override
    public void init(Context context) {
        Log.i("LOCAL_DATA","init: MMKV");
        initMMKV(context);
    }

    @Override
    public ILocalData build(Context context,String name,boolean multiProcess) {
        return new MMKVLocalDataCompat(context,name);
    }

    private static void initMMKV(Context context) {
        if(Build.VERSION.SDK_INT> Build.VERSION_CODES.JELLY_BEAN){
            MMKV.initialize(context);
            // On API 24 and up, the default preferences file name comes from PreferenceManager.
            // Below that, the same name is built by hand as the package name plus "_preferences".
            copyFormSP(context,
                    "tvtaosdk",
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.N? PreferenceManager.getDefaultSharedPreferencesName(context):context.getPackageName() + "_preferences",
                    "zalriria_user_info",
                    "TvBuytaoke",
                    "TvBuytaokeBtoc",
                    "taoketime",
                    "taoketimebtoc",
                    "updateInfo",
                    "GarvoTraSharedPerference");
        }
    }

    public static void copyFormSP(Context context,String... spNames){
        if(Build.VERSION.SDK_INT> Build.VERSION_CODES.JELLY_BEAN){
            for (String spName : spNames) {
                try {
                    // A name whose flag is already true is skipped, so a finished copy is not run
                    // again on later calls.
                    boolean copied = LocalDataUtil.get().getBoolean("SP_TO_MMKV_FLAG_" + spName, false);
                    if(!copied) {
                        SharedPreferences sp = context.getSharedPreferences(spName,Context.MODE_PRIVATE);
                        MMKV mmkv = MMKV.mmkvWithID(spName);
                        mmkv.importFromSharedPreferences(sp);
                        sp.edit().clear().apply(); //清除原始sp
                        // The flag is written only after the import and the clear have both
                        // succeeded. If any step throws, the loop moves on to the next name with
                        // the flag unset, so that file is tried again on the next call.
                        LocalDataUtil.get().put("SP_TO_MMKV_FLAG_" + spName,true);
                    }
                }catch (Exception e){
                }
            }
        }
    }

}
