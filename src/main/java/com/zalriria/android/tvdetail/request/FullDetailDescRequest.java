/*
 * Builds an OkHttp GET call that fetches an item's full description, with the item id filled into
 * the query's data template.
 */
package com.zalriria.android.tvdetail.request;

import com.zalriria.android.tvcommon.util.TvBuyLog;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class FullDetailDescRequest {
    private static final String TAG = "FullDetailDescRequest";
    /**
     * Template holding an ${itemId} placeholder; getDataInfo replaces each occurrence, and a null
     * id makes String.replace throw NullPointerException.
     */
    private static String REQ_DATA = "%7B%22item_num_id%22%3A%22${itemId}%22%7D";

    /**
     * The call is returned unexecuted, so the caller must execute or enqueue it.
     */
    public static Call getCall(String itemId) {
        String url = "https://hws.alicdn.com/cache/mtop.wdetail.getItemFullDesc/4.1/?data=" + getDataInfo(itemId);
        TvBuyLog.d(TAG, "FullDetailDescRequest  url = " + url);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        return client.newCall(request);
    }


    private static String getDataInfo(String itemId) {
        return REQ_DATA.replace("${itemId}", itemId);
    }
}
