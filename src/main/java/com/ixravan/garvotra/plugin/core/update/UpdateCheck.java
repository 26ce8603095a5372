/*
 * Declares the update check, whose answer comes back as a PluginManager.PluginLoadResult through
 * UpdateCheckCallback rather than as a return value.
 */
package com.ixravan.garvotra.plugin.core.update;

import android.content.Context;

import com.ixravan.garvotra.plugin.core.PluginManager;

/**
 *
 * 系统更新检查，提供获取当前更新信息的方法 <br/>
 *
 */

public interface UpdateCheck {

    /**
     * plugVersion is a String here, unlike the int version that FileManager takes.
     */
    void checkUpdate(Context context, String pluginName, String channel, String plugVersion, UpdateCheckCallback callback) ;


    /**
     * 更新信息回调
     */
    interface UpdateCheckCallback {
        /**
         * 更新信息完成后回调
         */
        void onUpdateResult(PluginManager.PluginLoadResult pluginLoadResult);
    }
}
