package com.taobao.K2WebView.common;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;

/**
 * What the device says about video: the player type from the system's video performance config
 * (CommonConfig.getVideoSystemConfigName(), key "player_type"; 1 = system player when the file is
 * absent) and the media ability string for pages.
 */
public class VideoHelper {
    private static final String TAG = "VideoHelper";

    public static int getSystemPlayerType() {
        File file = new File(CommonConfig.getVideoSystemConfigName());
        if (!file.canRead()) {
            return 1;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = in.read(data);
            JSONObject json = new JSONObject(new String(data, 0, Math.max(read, 0), "UTF-8"));
            return json.optInt("player_type", 1);
        } catch (Exception e) {
            LDebug.e(TAG, "getSystemPlayerType " + e.getMessage());
            return 1;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * CommonConfig.mDeviceMedia when the host set it, else the ro.media.ability property.
     */
    public static String getDeviceMedia(Context context) {
        if (!TextUtils.isEmpty(CommonConfig.mDeviceMedia)) {
            return CommonConfig.mDeviceMedia;
        }
        return PropertyUtils.get("ro.media.ability", "");
    }
}
