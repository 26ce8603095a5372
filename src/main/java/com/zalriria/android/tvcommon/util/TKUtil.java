/*
 * Collects item, seller and shop ids into a parameter map and asks the configured TkDelegate for a
 * TaoKe safe id. The utControlHit overloads then attach that id as "tksafeid" to the caller's
 * parameters and send a control hit through UTAnalyUtils. When no TkDelegate is configured,
 * nothing is sent and no callback runs.
 */
package com.zalriria.android.tvcommon.util;

import android.text.TextUtils;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.delegate.TkDelegate;

import java.util.HashMap;
import java.util.Map;

public class TKUtil {

    /**
     * Same as the overload below, with no QR code URL callback.
     */
    public static void getTaokeSafeId(final String tid, final String sellerId, final String shopId
        , final String bizCode, final String type, final boolean km, final TkDelegate.TkSafeCallback callback) {

    		getTaokeSafeId(tid, sellerId, shopId, bizCode, type, km, callback,null);
    }
    
    public static void getTaokeSafeId(final String tid, final String sellerId, final String shopId
            , final String bizCode, final String type, final boolean km, final TkDelegate.TkSafeCallback callback, final TkDelegate.TaokeQrCodeUrlCallback callback2) {
        // Empty or null arguments are left out of the map rather than sent as empty values, while
        // km is always sent, as "1" or "0".
        HashMap<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(tid)) {
            params.put("tid", tid);
        }
        if (!TextUtils.isEmpty(sellerId)) {
            params.put("sellerId", sellerId);
        }
        if (!TextUtils.isEmpty(shopId)) {
            params.put("shopId", shopId);
        }
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        if (!TextUtils.isEmpty(bizCode)) {
            params.put("bizCode", bizCode);
        }
        params.put("km", km ? "1" : "0");
        if (SdkDelegateConfig.getTkDelegate() != null) {
            // Any Throwable from the delegate is swallowed, so the callbacks may then never be
            // called.
            try {
                SdkDelegateConfig.getTkDelegate().getTkSafeId(params, callback,callback2);
            } catch (Throwable e) {
            }
        }
    }

    public static void utControlHit(final String pageName, final String ctrlName
        , final Map<String, String> params, final String tid, final String sellerId, final String shopId, final String bizCode, final String type, final boolean km) {
        getTaokeSafeId(tid, sellerId, shopId, bizCode, type, km, new TkDelegate.TkSafeCallback() {
            @Override
            public void onSuccess(String tksafe) {
                // A given caller's map is changed in place, and a new map is made only when it is
                // null and an id came back. With an empty id the original map, possibly null, is
                // sent.
                Map<String, String> map = params;
                if (!TextUtils.isEmpty(tksafe)) {
                    if (map == null) {
                        map = new HashMap<String, String>();
                    }
                    map.put("tksafeid", tksafe);
                }
                UTAnalyUtils.utbcContronl(pageName, ctrlName, map);
            }
        });
    }
    /**
     * Unlike the overload above, km comes before type in this parameter list, and the hit is sent
     * without a page name.
     */
    public static void utControlHit(final String ctrlName
        , final Map<String, String> params, final String tid, final String sellerId, final String shopId, final String bizCode, final boolean km,final String type) {
        getTaokeSafeId(tid, sellerId, shopId, bizCode, type, km, new TkDelegate.TkSafeCallback() {
            @Override
            public void onSuccess(String tksafe) {
                Map<String, String> map = params;
                if (!TextUtils.isEmpty(tksafe)) {
                    if (map == null) {
                        map = new HashMap<String, String>();
                    }
                    map.put("tksafeid", tksafe);
                }
                UTAnalyUtils.utbcContronl(ctrlName, map);
            }
        });
    }

}
