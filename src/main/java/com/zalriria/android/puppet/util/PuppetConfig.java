/*
 * Derives per-plugin file paths from the directories FileUtil creates, and keeps per-plugin
 * bookkeeping values in the host's "puppet_configs" SharedPreferences. A plugin name maps to
 * "<name>.apk" in the src, install and optimized directories and to "<name>.json" beside the src
 * and install copies. Stored values are strings keyed by plugin name plus a suffix, one global
 * load record, and a long keyed by the bare plugin name. The string getters return "" when nothing
 * was stored. getHostFingerprint builds a string from the host package's metadata, so it differs
 * after the app is updated or reinstalled.
 */
package com.zalriria.android.puppet.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.zalriria.android.puppet.Puppet;

import java.io.File;

public class PuppetConfig {


    public static final String PLUGIN_DEX_SUFFIX = ".apk";
    public static final String SP_CONFIG = "puppet_configs";


    public static String getPluginSrcPath(String pluginName) {
        return FileUtil.getPluginSrcDirPath() + File.separator + pluginName + PLUGIN_DEX_SUFFIX;
    }

    public static String getPluginInstallPath(String pluginName) {
        return FileUtil.getPluginInstallDirPath() + File.separator + pluginName + PLUGIN_DEX_SUFFIX;
    }

    public static String getPluginConfigSrcPath(String pluginName) {
        // String.replace substitutes every occurrence of ".apk" in the path, so
        // ".../plugin_src/map.apk" becomes ".../plugin_src/map.json".
        return getPluginSrcPath(pluginName).replace(PLUGIN_DEX_SUFFIX, ".json");
    }

    public static String getPluginConfigInstallPath(String pluginName) {
        return getPluginInstallPath(pluginName).replace(PLUGIN_DEX_SUFFIX, ".json");
    }


    public static String getPluginSrcPathLib() {
        return FileUtil.getPluginSrcPathLib();
    }

    public static String getPluginInstallPathLib() {
        return FileUtil.getPluginInstallPathLib();
    }

    public static String getPluginPathOptimized(String pluginName) {
        return FileUtil.getPluginPathOptimized() + File.separator + pluginName + PLUGIN_DEX_SUFFIX;
    }


    public static String getHostPackageName() {
        return Puppet.get().getHostAppNameSpace();
    }

    public static void setPluginFingerprint(String pluginName, String fingerprint) {
        SharedPreferences sp = Puppet.get().getHostAppContext().getSharedPreferences(SP_CONFIG, Context.MODE_MULTI_PROCESS);
        // commit() writes synchronously, so the value is on disk before this returns. The
        // fingerprint, load and hash setters all commit, under the suffixes "_Fingerprint",
        // "_loaded" and "_hash".
        sp.edit().putString(pluginName + "_Fingerprint", fingerprint).commit();
    }

    public static String getPluginFingerprint(String pluginName) {
        SharedPreferences sp = Puppet.get().getHostAppContext().getSharedPreferences(SP_CONFIG, Context.MODE_MULTI_PROCESS);
        return sp.getString(pluginName + "_Fingerprint", "");
    }

    public static void setPluginLoadFingerprint(String pluginName, String fingerprint) {
        SharedPreferences sp = Puppet.get().getHostAppContext().getSharedPreferences(SP_CONFIG, Context.MODE_MULTI_PROCESS);
        sp.edit().putString(pluginName + "_loaded", fingerprint).commit();
    }

    public static String getPluginLoadFingerprint(String pluginName) {
        SharedPreferences sp = Puppet.get().getHostAppContext().getSharedPreferences(SP_CONFIG, Context.MODE_MULTI_PROCESS);
        return sp.getString(pluginName + "_loaded", "");
    }


    /**
     * The plugin hash and host fingerprint that the plugin loader last installed a plugin under;
     * "" when none.
     */
    public static void setPluginHash(String pluginName, String hash) {
        SharedPreferences sp = Puppet.get().getHostAppContext().getSharedPreferences(SP_CONFIG, Context.MODE_MULTI_PROCESS);
        sp.edit().putString(pluginName + "_hash", hash).commit();
    }

    public static String getPluginHash(String pluginName) {
        SharedPreferences sp = Puppet.get().getHostAppContext().getSharedPreferences(SP_CONFIG, Context.MODE_MULTI_PROCESS);
        return sp.getString(pluginName + "_hash", "");
    }

    public static void setPluginLoadRecord(String json) {
        SharedPreferences sp = Puppet.get().getHostAppContext().getSharedPreferences(SP_CONFIG, Context.MODE_MULTI_PROCESS);
        // apply() writes asynchronously; getPluginLoadRecord sees the new value at once, but the
        // disk write may finish later.
        sp.edit().putString("PUPPET_LOCAL_LOADED", json).apply();
    }

    public static String getPluginLoadRecord() {
        SharedPreferences sp = Puppet.get().getHostAppContext().getSharedPreferences(SP_CONFIG, Context.MODE_MULTI_PROCESS);
        return sp.getString("PUPPET_LOCAL_LOADED", "");
    }

    public static String getHostFingerprint(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The leading "" makes every + a string concatenation; without it, the two longs and
            // the int would be added as numbers. Values join with no separator: 1000, 3, "1.2" and
            // 2000 give "100031.22000". Returns null if the package lookup fails.
            return "" + info.firstInstallTime + info.versionCode + info.versionName + info.lastUpdateTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存文件最后修改时间
     */
    public static void setSoLastModifiedTime(String pluginName, long time) {
        SharedPreferences sp = Puppet.get().getHostAppContext().getSharedPreferences(SP_CONFIG, Context.MODE_MULTI_PROCESS);
        // Keyed by the bare plugin name; the getter returns 0 when nothing was stored.
        sp.edit().putLong(pluginName, time).apply();
    }


    /**
     * 获取文件最后修改时间
     */
    public static long getSoLastModifiedTime(String pluginName) {
        SharedPreferences sp = Puppet.get().getHostAppContext().getSharedPreferences(SP_CONFIG, Context.MODE_MULTI_PROCESS);
        return sp.getLong(pluginName, 0);
    }


    public static final int GENERATOR_LAUNCH_NUM = 10;

    public static final String CPU_ARMEABI_64 = "armeabi-v8a";
    public static final String CPU_ARMEABI_v7a = "armeabi-v7a";
    public static final String CPU_ARMEABI = "armeabi";
    public static final String CPU_MIPS = "mips";
    public static final String CPU_X86 = "x86";
}
