/*
 * Extracts a click id from an ad URL through the ad SDK's CommonService. It forces an https scheme
 * first and returns an empty string for empty input or for any exception, including a missing
 * service.
 */
package com.zalriria.android.tvcommon.util;

import android.text.TextUtils;

import com.taobao.alimama.api.AdSDK;
import com.taobao.alimama.sdk.common.CommonService;

//商务联盟类
public class AlimamaUtils {

    /**
     * 解析查询tkClickId
     *
     * @param url
     */
    public static String getClickId(String url) {
        try {
            // Null or empty input returns "" before the SDK is touched.
            if (TextUtils.isEmpty(url)) {
                return "";
            }
            // Only a leading "http:" scheme prefix is replaced.
            url = url.replaceFirst("^http:", "https:");
            CommonService service = AdSDK.getService(CommonService.class);
            String clickId = service.handleAdUrlForClickId(url, "1");
            return clickId;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
