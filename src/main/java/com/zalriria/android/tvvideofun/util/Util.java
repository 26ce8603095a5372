/*
 * Holds shared string constants and builds a signed deep-link URL from a Bundle's entries.
 */
package com.zalriria.android.tvvideofun.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.zalriria.android.tvalibaselib.util.TDESUtil;

public class Util {


    public interface Constants {
        /**
         * 获取全屏视频的api
         */
        String API_FULL_VIDEO_AD = "mtop.taobao.garvotra.TvLive.getGuideVideo";

    }

    public interface EventNames {
        String onShow3DVideoShowChanged = "onShow3DVideoShowChanged";
    }


    public static String getBundleUrl(Bundle bundle) {
        StringBuilder sb = new StringBuilder("zalririaSDK://main");
        boolean isFirstParam = true;
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                if (TextUtils.equals("sign", key)) continue;
                Object objectValue = bundle.get(key);
                String value = objectValue != null ? objectValue.toString() : "";
                if (isFirstParam) {
                    isFirstParam = false;
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                sb.append(value);
            }
        }
        String beforeUrl = sb.toString();
        // Still true when the bundle is null or holds only sign, so sign then becomes the first
        // parameter.
        if (isFirstParam) {
            sb.append("?sign=").append(TDESUtil.md5(beforeUrl));
        } else {
            sb.append("&sign=").append(TDESUtil.md5(beforeUrl));
        }
        return sb.toString();
    }
}
