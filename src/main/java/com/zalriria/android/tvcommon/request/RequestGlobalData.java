/*
 * Builds the parameters for a bootstrap-init API call: a flag, a JSON array string of query
 * entries, and a device id. Each constructor sets the API name and version, builds the array,
 * stores it under "queryParams", and then calls initExtGlobalDataParams. The two constructors
 * differ in where the optional extra entry goes. The first puts the "dyReport" entry ahead of the
 * main entry. The second puts the "globalJsonConfig" entry after it.
 */
package com.zalriria.android.tvcommon.request;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;
import com.zalriria.android.tvalibaselib.util.BaseConstant;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestGlobalData extends RequestBkbmBase {
    /**
     * Example: needDyReport true and type "t" give
     * [{"type":"dyReport"},{"type":"t","queryParams":{"appkey":…,"source":…}}]. With needDyReport
     * false the array holds only the second entry.
     */
    public RequestGlobalData(boolean needGlobalData, String type, boolean needDyReport, String utdid) {
        this.apiName = "mtop.taobao.garvotra.bootstrapInitService.bootstrapInit";
        this.apiVersion = "1.0";
        this.needLogin = false;
        setNeedTvWua(false);
        this.paramMap = new HashMap();
        this.paramMap.put("needGlobalData", Boolean.valueOf(needGlobalData));
        JSONArray json_paramter = new JSONArray();
        JSONObject jsonobject1 = new JSONObject();
        try {
            jsonobject1.put("type", type);
            JSONObject jsonobject2 = new JSONObject();
            jsonobject2.put("appkey", BaseConstant.appkey);
            jsonobject2.put("source", "baichuan");
            jsonobject1.put("queryParams", jsonobject2);
            if (needDyReport) {
                JSONObject jsonobject0 = new JSONObject();
                jsonobject0.put("type", "dyReport");
                json_paramter.put(jsonobject0);
            }
            json_paramter.put(jsonobject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.paramMap.put("queryParams", json_paramter.toString());
        initExtGlobalDataParams(utdid);
    }

    /**
     * The parameter order differs from the first constructor (String utdid comes third), so
     * overload resolution relies on the argument types.
     */
    public RequestGlobalData(boolean needGlobalData, String type, String utdid, boolean needGlobalJsonConfig) {
        this.apiName = "mtop.taobao.garvotra.bootstrapInitService.bootstrapInit";
        this.apiVersion = "1.0";
        this.needLogin = false;
        setNeedTvWua(false);
        this.paramMap = new HashMap();
        this.paramMap.put("needGlobalData", Boolean.valueOf(needGlobalData));
        JSONArray json_paramter = new JSONArray();
        JSONObject jsonobject1 = new JSONObject();
        try {
            jsonobject1.put("type", type);
            JSONObject jsonobject2 = new JSONObject();
            jsonobject2.put("appkey", BaseConstant.appkey);
            jsonobject2.put("source", "baichuan");
            jsonobject1.put("queryParams", jsonobject2);
            json_paramter.put(jsonobject1);
            if (needGlobalJsonConfig) {
                JSONObject jsonobject0 = new JSONObject();
                jsonobject0.put("type", "globalJsonConfig");
                json_paramter.put(jsonobject0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.paramMap.put("queryParams", json_paramter.toString());
        initExtGlobalDataParams(utdid);
    }

    /**
     * utdid is put after initExt(), so it replaces any same-named entry that initExt() may have
     * added to the map.
     */
    public void initExtGlobalDataParams(String utdid) {
        initExt();
        this.paramMap.put("utdid", utdid);
    }
}
