/*
 * Configures a POST to the item-detail API that needs authorization but no login. The short
 * constructor sends only itemId and appKey, the latter taken from cid. The long one also sends an
 * exParams JSON plus v, amount, isPre and source through addParams, which drops any pair with an
 * empty name or value.
 */
package com.zalriria.android.trade_lib.request;

import android.text.TextUtils;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestGetProductTag extends RequestBkbmBase {

    public RequestGetProductTag(String itemId, String cid) {
        this.apiName = "mtop.taobao.garvotra.itemservice.getdetail";
        this.apiVersion = "1.0";
        this.needLogin = false;
        this.isPost = true;
        this.needWua = false;
        this.needAuth = true;
        paramMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(itemId)) {
            paramMap.put("itemId", itemId);
        }
        if (!TextUtils.isEmpty(cid)) {
            paramMap.put("appKey", cid);
        }

        requestType = hashCode();
        initExt();
    }

    public RequestGetProductTag(String itemId, String cid, String traceRoutes, String tvOptions, String price, String channel, boolean v2) {
        this.apiName = "mtop.taobao.garvotra.itemservice.getdetail";
        this.apiVersion = "1.0";
        this.needLogin = false;
        this.isPost = true;
        this.needWua = false;
        this.needAuth = true;
        paramMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(itemId)) {
            paramMap.put("itemId", itemId);
        }
        if (!TextUtils.isEmpty(cid)) {
            paramMap.put("appKey", cid);
        }
        // If building exParams throws, that key is left out and the remaining parameters are still
        // added.
        try {
            JSONObject exParams = new JSONObject();
            exParams.put("traceRoutes", traceRoutes);
            exParams.put("price", price);
            if (!TextUtils.isEmpty(tvOptions)) {
                exParams.put("tvOptions", tvOptions);
            }
            addParams("exParams", exParams.toString());
        } catch (JSONException e) {

        }
        // v and isPre are never empty, so they are always sent, isPre as the text true or false;
        // amount and source are dropped when price or channel is empty. For example, price "9.90"
        // with an empty tvOptions gives exParams holding only traceRoutes and price, and amount
        // 9.90.
        addParams("v", "2.0");
        addParams("amount", price);
        addParams("isPre", v2 + "");
        addParams("source", channel);

        requestType = hashCode();
        initExt();
    }

    public void addParams(String apiName, String apiValues) {
        if (!TextUtils.isEmpty(apiName) && !TextUtils.isEmpty(apiValues)) {
            paramMap.put(apiName, apiValues);
        }
    }
}
