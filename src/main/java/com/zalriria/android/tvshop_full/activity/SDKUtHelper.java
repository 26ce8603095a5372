/*
 * Adapts tracking calls that arrive as JSON objects into UTAnalyUtils calls that take string maps,
 * dropping keys whose string value is empty. Clicks on three coupon or add-cart control names wait
 * for a safe-id lookup through TKUtil, so the id can be added under "tksafeid" before the click is
 * sent. All other events go straight through. tbdm turns URLs found in a payload into OkHttp GET
 * requests, picking click or expose URLs by event id, and needs the Context held weakly since
 * construction to format each URL.
 */
package com.zalriria.android.tvshop_full.activity;

import android.content.Context;
import android.text.TextUtils;

import com.zalriria.android.tvalibaselib.impl.OkHttpClientUtil;
import com.zalriria.android.tvalibaselib.util.TbdmUtil;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.delegate.TkDelegate;
import com.zalriria.android.tvcommon.util.TKUtil;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.ut.mini.UTPageHitHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class SDKUtHelper implements UTHelper {
    /**
     * Held weakly so this helper does not keep the Context alive; once it is collected, requestMz
     * returns without sending anything.
     */
    private WeakReference<Context> contextRef;
    /**
     * These event ids are compared case-insensitively in tbdm and callMz, where an empty id
     * matches both the click and the expose branches.
     */
    private static String EVENT_ID_2101 = "2101";
    private static String EVENT_ID_2001 = "2001";
    private static String EVENT_ID_2201 = "2201";

    public SDKUtHelper(Context context){
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void utClick(String controlName, final JSONObject json) {
        // Final because the asynchronous callback below adds "tksafeid" to this same map and then
        // sends it.
        final Map<String, String> map = new HashMap<>();

        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()){
            String key = iterator.next();
            // Keys whose optString value is empty are skipped, so {"a":"","b":"1"} yields only b
            // -> "1".
            if(!TextUtils.isEmpty(json.optString(key))){
                map.put(key, json.optString(key));
            }
        }

        //接入tk需要添加tksafeid参数，其他业务方勿改
        if("Button_Coupon".equals(controlName) || "Button_Module_Coupon".equals(controlName) || "Button_AddCart".equals(controlName)){
            final String finalControlName = controlName;

            String item_id = map.get("item_id");
            String seller_id = map.get("seller_id");
            String shop_id = map.get("shop_id");


            // Without an item_id no lookup is made, and the click is sent at once without
            // "tksafeid".
            if(!TextUtils.isEmpty(item_id)){
                // This callback implements only onSuccess, which is the only place the click is
                // sent on this path.
                TKUtil.getTaokeSafeId(item_id, seller_id, shop_id, "huichangsdk","item", false, new TkDelegate.TkSafeCallback(){
                    @Override
                    public void onSuccess(String tkSafeId) {
                        // An empty id still lets the click go out, just without the "tksafeid"
                        // key.
                        if(!TextUtils.isEmpty(tkSafeId)){
                            map.put("tksafeid", tkSafeId);
                        }

                        UTAnalyUtils.utbcContronl(finalControlName, map);
                    }
                });
            }else{
                UTAnalyUtils.utbcContronl(finalControlName, map);
            }
        }else{
            UTAnalyUtils.utbcContronl(controlName, map);
        }
    }

    @Override
    public void utClick(String pageName, String controlName, final JSONObject json) {
        final Map<String, String> map = new HashMap<>();

        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()){
            String key = iterator.next();
            if(!TextUtils.isEmpty(json.optString(key))){
                map.put(key, json.optString(key));
            }
        }

        if("Button_Coupon".equals(controlName) || "Button_Module_Coupon".equals(controlName) || "Button_AddCart".equals(controlName)){
            final String finalPageName = pageName;
            final String finalControlName = controlName;

            String item_id = map.get("item_id");
            String seller_id = map.get("seller_id");
            String shop_id = map.get("shop_id");


            if(!TextUtils.isEmpty(item_id)){
                TKUtil.getTaokeSafeId(item_id, seller_id, shop_id, "huichangsdk","item", false, new TkDelegate.TkSafeCallback(){
                    @Override
                    public void onSuccess(String tkSafeId) {
                        if(!TextUtils.isEmpty(tkSafeId)){
                            map.put("tksafeid", tkSafeId);
                        }

                        UTAnalyUtils.utbcContronl(finalPageName, finalControlName, map);
                    }
                });
            }else{
                UTAnalyUtils.utbcContronl(finalPageName, finalControlName, map);
            }

        }else{
            UTAnalyUtils.utbcContronl(pageName, controlName, map);
        }
    }


    @Override
    public void utCustomHit(String pageName, String eventName, JSONObject json) {
        UTAnalyUtils.utCustomHit(pageName, eventName, jsonToMap(json));
    }

    @Override
    public void utExpose(String activityName, JSONObject json) {
        UTAnalyUtils.utExposeHit(activityName, jsonToMap(json));
    }

    @Override
    public void utExpose(String pageName, String activityName, JSONObject json) {
        UTAnalyUtils.utExposeHit(pageName, activityName, jsonToMap(json));
    }

    /**
     * Returns null for a null object, so callers pass null on to UTAnalyUtils rather than an empty
     * map.
     */
    private Map<String, String> jsonToMap(JSONObject json) {
        if(json==null){
            return null;
        }
        Map<String, String> map = new HashMap<>();
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!TextUtils.isEmpty(json.optString(key))) {
                map.put(key, json.optString(key));
            }
        }

        return map;
    }

    @Override
    public void utEnterPage(String pageName, JSONObject json) {
        UTAnalyUtils.utPageAppear(UTAnalyUtils.Type, pageName);
    }

    @Override
    public void utExitPage(String pageName, JSONObject json) {
        // Properties from json are set on the page before pageDisAppear is called for it.
        UTAnalyUtils.utUpdatePageProperties(pageName, jsonToMap(json));
        UTAnalyUtils.pageDisAppear(pageName);
    }

    @Override
    public Map<String, String> getParamsFromReportData(String pageName, Context context, String type) {
        return null;
    }

    @Override
    public void handleReportData(String pageName, Context context, String type) {

    }

    /**
     * The "foreign" and "inside" objects are checked for clickUrl and exposeUrl, then the
     * "clickList" and "exposeList" arrays are checked. The value of s decides what is requested:
     * "2101" selects click URLs, "2201" selects expose URLs, and an empty s selects both. Any
     * exception stops the remaining keys and is only printed.
     */
    @Override
    public void tbdm(String s, JSONObject jsonObject) {
        if (jsonObject == null) return;
        try {
            if (jsonObject != null) {
                if (jsonObject.has("foreign")) {
                    callMz(s, jsonObject.optJSONObject("foreign"));
                }
                if (jsonObject.has("inside")) {
                    callMz(s, jsonObject.optJSONObject("inside"));
                }
                if (jsonObject.has("clickList")) {
                    JSONArray clickList = jsonObject.optJSONArray("clickList");
                    if (clickList != null && (EVENT_ID_2101.equalsIgnoreCase(s) || TextUtils.isEmpty(s))) {
                        // Entries are requested in array order, and requestMz returns early for an
                        // empty entry.
                        for (int i = 0; i < clickList.length(); i++) {
                            requestMz(clickList.optString(i));
                        }
                    }
                }
                if (jsonObject.has("exposeList")) {
                    JSONArray exposeList = jsonObject.optJSONArray("exposeList");
                    if (exposeList != null && (EVENT_ID_2201.equalsIgnoreCase(s) || TextUtils.isEmpty(s))) {
                        for (int i = 0; i < exposeList.length(); i++) {
                            requestMz(exposeList.optString(i));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the "foreign" and "inside" objects. A null object, which happens when the key
     * holds something other than an object, sends nothing.
     */
    private void callMz(String s, JSONObject foreign) throws Exception {
        if ((EVENT_ID_2101.equalsIgnoreCase(s) || TextUtils.isEmpty(s)) && foreign != null && foreign.has("clickUrl")) {
            requestMz(foreign.optString("clickUrl"));
        }
        if ((EVENT_ID_2201.equalsIgnoreCase(s) || TextUtils.isEmpty(s)) && foreign != null && foreign.has("exposeUrl")) {
            requestMz(foreign.optString("exposeUrl"));
        }
    }

    /**
     * Fire-and-forget GET. The failure callback is empty and the response is only closed, so the
     * outcome is never checked or retried.
     */
    private void requestMz(final String url) {
        // Three guards run before any request is built: an empty URL, a collected Context, or an
        // empty result from TbdmUtil.formatTbdmUrl each ends the call.
        if (TextUtils.isEmpty(url)) return;
        if (contextRef == null || contextRef.get() == null) return;
        String realAdress = TbdmUtil.formatTbdmUrl(contextRef.get(), url);
        if (TextUtils.isEmpty(realAdress)) return;

        Request request = new Request.Builder()
                .url(realAdress)
                .get()
                .build();

        Call call = OkHttpClientUtil.getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing releases the response; its body is not read.
                response.close();
            }
        });
    }


    @Override
    public void utClick(boolean s, String pageName, String controlName, JSONObject jsonObject) {
        UTAnalyUtils.utbcContronl(pageName, controlName, jsonToMap(jsonObject));
    }

    @Override
    public void utExpose(boolean s, String pageName, String activityName, JSONObject jsonObject) {
        UTAnalyUtils.utExposeHit(pageName, activityName, jsonToMap(jsonObject));
    }

    @Override
    public void utVideoBegin(JSONObject jsonObject) {
        // The page name comes from UTPageHitHelper's current page rather than a parameter. A
        // JSONException while converting the payload drops the event after it is printed.
        try {
            UTAnalyUtils.utVideoBegin(UTPageHitHelper.getInstance().getCurrentPageName(), VenueProtocolUtil.JSONtoMap(jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void utVideoEnd(JSONObject jsonObject) {
        try {
            UTAnalyUtils.utVideoEnd(UTPageHitHelper.getInstance().getCurrentPageName(), VenueProtocolUtil.JSONtoMap(jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
