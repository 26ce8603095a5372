/*
 * Reports whether a Monkey test is running, asking ActivityManager only when the IsMonkey build
 * flag is on and otherwise returning false.
 */
package com.yunos.tvtaobao.payment.config;

import android.app.ActivityManager;

import com.yunos.tvtaobao.payment.BuildConfig;

public class DebugConfig {

    /**
     * 是否处于 Monkey 测试中
     */
    public static boolean whetherIsMonkey() {
        if(BuildConfig.IsMonkey) {
            return ActivityManager.isUserAMonkey();
        } else {
            return BuildConfig.IsMonkey;
        }
    }
}
