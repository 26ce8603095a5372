/*
 * Checks or decrypts an incoming URI and returns null when it cannot, so callers must handle a
 * null result. Without a sign query parameter, the query part is treated as ciphertext and
 * decrypted. With one, the URI is accepted only if the signature matches an MD5 of the rest of the
 * string.
 */
package com.zalriria.android.tvcommon.util;

import android.net.Uri;
import android.text.TextUtils;

import com.zalriria.android.tvalibaselib.util.TDESUtil;

public class URIDecry {
    public static final String TAG = "GarvoTraSDKCommonUri";
    public static Uri decryUrLStr(Uri uri){
        String sign = uri.getQueryParameter("sign");
        String originUrl = uri.toString();
        if(TextUtils.isEmpty(sign)) {
            try {
                TvBuyLog.i(TAG, "decryUrLStr urlStr=====>" + originUrl);
                // Only the text between the first and second '?' is decrypted, and anything after
                // a second '?' is dropped; a URI without '?' is returned unchanged.
                if (originUrl.contains("?")){
                    String[] urlArr = originUrl.split("\\?");
                    originUrl = urlArr[0] + "?" + TDESUtil.decryptStr(urlArr[1]);
                    uri = Uri.parse(originUrl);
                }
                return uri;
            } catch (Exception e) {
                TvBuyLog.i(TAG, "uriStr decryptStr is fail, originUrl is " + originUrl);
                return null;
            }
        } else {
            try {
                String planText = originUrl.substring(0, originUrl.lastIndexOf("&"));
                String orginSign = originUrl.substring((originUrl.lastIndexOf("sign=") + 5), originUrl.length());
                TvBuyLog.i(TAG, "decryUrLStr planText=====>" + planText);
                TvBuyLog.i(TAG, "decryUrLStr sign=====>" + orginSign);
                if (TextUtils.equals(orginSign, TDESUtil.md5(planText))){
                    return Uri.parse(planText);
                } else if (TextUtils.equals(orginSign, TDESUtil.md5(planText.replace("zalririaSDK", "tvtaobaoext")))){
                    return Uri.parse(planText);
                } else {
                    TvBuyLog.i(TAG, "the Url is illegal");
                    return null;
                }
            } catch (Exception e) {
                TvBuyLog.i(TAG, "uriStr decryptStr is fail, originUrl is " );
                return null;
            }
        }
    }
}
