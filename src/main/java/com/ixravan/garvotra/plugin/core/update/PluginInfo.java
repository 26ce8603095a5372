/*
 * Holds one plugin's package name, version code, download URL and local file path, and converts it
 * to and from a JSON object. The JSON constructor reads the keys "version", "packageName", "url"
 * and "localPath", and toJSONObject writes those same keys, so an object keeps its values through
 * a round trip.
 */
package com.ixravan.garvotra.plugin.core.update;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK各模块的信息
 */
public class PluginInfo {
    private String packageName;
    private int versionCode;
    private String url;
    private String localPath;
    /**
     * Starts true and is set false by the update client when a matching version is already on
     * disk; nothing in this class reads it.
     */
    private boolean newVersion = true;

    /**
     * 手动生成PluginInfo
     */
    public PluginInfo(String packageName, int versionCode, String localPath) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.localPath = localPath;
    }

    /**
     * 从其他格式的PluginInfo转换而来
     */
    public PluginInfo(JSONObject object) {
        this.versionCode = object.optInt("version", 0);
        this.packageName = object.optString("packageName");
        this.url = object.optString("url");
        // A missing key leaves localPath null, unlike packageName and url, which become empty
        // strings; toJSONObject then omits it, so a null path stays null after a round trip.
        this.localPath = object.optString("localPath", null);
    }

    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        try {
            if (packageName != null)
                object.put("packageName", packageName);
            if (url != null)
                object.put("url", url);
            if (localPath != null)
                object.put("localPath", localPath);
            object.put("version", versionCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @SuppressWarnings("unused")
    public void setNewVersion(boolean newVersion) {
        this.newVersion = newVersion;
    }
}
