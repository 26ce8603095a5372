/*
 * Sends one reflux request per item and redkey pair through the Baichuan mtop client. The sent
 * pairs are kept in a static set that destroy() empties. The set is locked for each check and each
 * clear, and the request itself is sent outside the lock.
 */
package com.zalriria.android.tvcommon.util;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.android.tvcommon.request.KmRefluxRequest;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * 直通车(ZTC)商品的回流上报: 每个商品在一个页面里只报一次, 页面关闭时 destroy() 清空.
 */
public class ZTCUtils {
    private static final String TAG = "ZTCUtils";
    private static final Set<String> reported = new HashSet<>();

    public static void kmReflux(String itemId, String redkey, String title, String picUrl) {
        if (android.text.TextUtils.isEmpty(itemId) || android.text.TextUtils.isEmpty(redkey)) {
            return;
        }
        synchronized (reported) {
            // add returns false for a pair already in the set, so a repeat is dropped. The pair is
            // recorded before sending, so one whose request fails is not sent again until
            // destroy().
            if (!reported.add(itemId + "_" + redkey)) {
                return;
            }
        }
        String refluxParams;
        try {
            JSONObject params = new JSONObject();
            params.put("redkey", redkey);
            params.put("title", title);
            params.put("picUrl", picUrl);
            refluxParams = params.toString();
        } catch (Exception e) {
            // If building the JSON fails, the bare redkey is sent as the parameters.
            refluxParams = redkey;
        }
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int code, NetworkResponse response) {
                // Both outcomes are only logged.
                TvBuyLog.d(TAG, "kmReflux success " + itemId);
            }

            @Override
            public void onError(int code, NetworkResponse response) {
                TvBuyLog.d(TAG, "kmReflux error " + itemId);
            }
        }, new KmRefluxRequest(itemId, refluxParams));
    }

    public static void destroy() {
        synchronized (reported) {
            reported.clear();
        }
    }
}
