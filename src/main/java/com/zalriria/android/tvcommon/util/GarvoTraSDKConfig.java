/*
 * Reads the stored environment name from shared preferences and maps it to a Baichuan Environment
 * value, falling back to ONLINE.
 */
package com.zalriria.android.tvcommon.util;

import android.content.Context;

import com.alibaba.baichuan.trade.common.Environment;

public class GarvoTraSDKConfig {

    /**
     * 获取当前配置
     */
    public static Environment getCurrentEvn(Context context) {
        // ONLINE is the default for a missing key. Names compare case-sensitively, so any stored
        // string other than ONLINE, PRE or TEST also yields ONLINE.
        String currentEnv = (String) SharedPreferencesUtils.getParam(context, "garvotra_device_env", Environment.ONLINE.name());

        if (Environment.ONLINE.name().equals(currentEnv)) {
            return Environment.ONLINE;
        } else if (Environment.PRE.name().equals(currentEnv)) {
            return Environment.PRE;
        } else if (Environment.TEST.name().equals(currentEnv)) {
            return Environment.TEST;
        } else {
            return Environment.ONLINE;
        }
    }
}
