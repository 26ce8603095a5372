/*
 * Builds Resources for a plugin apk. A fresh AssetManager gets the apk as its only asset path
 * through addAssetPath, found by reflection. The Resources pair it with the host's display metrics
 * and configuration, so sizes and qualifiers resolve as they do for the host.
 */
package com.ixravan.garvotra.plugin.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 插件资源：为插件 apk 建一个只含它的 AssetManager，再按宿主的屏幕参数和配置做成 Resources。
 */
public class ResourcesManager {

    private static final String TAG = "ResourcesManager";

    /** The plugin's own resources, or null when its apk cannot be added as an asset path. */
    public static Resources installResources(Context context, String packageName, String apkPath) {
        try {
            AssetManager assets = AssetManager.class.newInstance();
            Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
            Object cookie = addAssetPath.invoke(assets, apkPath);
            // A zero cookie means the path was not added, so null is returned instead of empty
            // resources.
            if (cookie instanceof Integer && (Integer) cookie == 0) {
                Log.w(TAG, "installResources: cannot add " + apkPath + " of " + packageName);
                return null;
            }
            Resources host = context.getResources();
            return new Resources(assets, host.getDisplayMetrics(), host.getConfiguration());
        } catch (Exception e) {
            Log.w(TAG, "installResources: " + packageName, e);
            return null;
        }
    }
}
