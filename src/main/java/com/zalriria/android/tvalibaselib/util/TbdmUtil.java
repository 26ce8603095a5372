/*
 * Turns a link template, plain or Base64-encoded, into a final URL by replacing placeholders with
 * a timestamp, the IMEI, the Android ID and the MAC address from PhoneInfo. A null context, empty
 * input, or a decode that yields no bytes returns null.
 */
package com.zalriria.android.tvalibaselib.util;

import android.content.Context;
import android.text.TextUtils;

import com.ali.auth.third.core.util.Base64;

import mtopsdk.xstate.util.PhoneInfo;

public class TbdmUtil {

    private static String KEY_OS = "";
    private static String KEY_TS = "";
    private static String KEY_IMEI = "__IMEI__";
    private static String KEY_ANDROIDID = "__ANDROIDID__";
    private static String KEY_ANDROIDID1 = "__ANDROIDID1__";
    private static String KEY_MAC = "__MAC__";
    private static String KEY_MAC1 = "__MAC1__";

    public static String formatTbdmUrl(Context context, String url) {
        try {
            if (context == null || TextUtils.isEmpty(url)) {
                return null;
            }
            if(!url.startsWith("http")) {
                byte[] tbdmDecode = Base64.decode(url);
                if (tbdmDecode == null) {
                    return null;
                }
                if(tbdmDecode.length <= 0) {
                    return null;
                }
                url = new String(tbdmDecode);
            }
            String limitedId = PhoneInfo.getAndroidId(context);
            String macAddress = PhoneInfo.getLocalMacAddress(context);
            // Whole seconds: dividing milliseconds by 1000 drops the remainder, so 12345 becomes
            // "12".
            String timeStamp = String.valueOf(System.currentTimeMillis()/1000);

            url = url.replace(KEY_OS, "0")
                    .replace(KEY_TS, timeStamp)
                    .replace(KEY_IMEI, PhoneInfo.getImei(context));
            // The Android ID placeholders are filled only when the ID is non-empty; otherwise they
            // stay in the URL.
            if (!TextUtils.isEmpty(limitedId)) {
                url = url.replace(KEY_ANDROIDID, MD5Util.md5(limitedId)).replace(KEY_ANDROIDID1, limitedId);
            }
            if (!TextUtils.isEmpty(macAddress)) {
                // Both MAC forms are uppercased and then hashed. For example, "aa:bb:cc" hashes
                // "AABBCC" for __MAC__ and "AA:BB:CC" for __MAC1__.
                url = url.replace(KEY_MAC, MD5Util.md5(macAddress.toUpperCase().replaceAll(":", ""))).replace(KEY_MAC1, MD5Util.md5(macAddress.toUpperCase()));
            }
            return url;
        } catch (Throwable e) {
            e.printStackTrace();
            return url;
        }
    }
}
