/*
 * Builds the bootstrap-init request. It sends needGlobalData, a "queryParams" JSON array string
 * describing which data types to fetch, and the caller's utdid. It disables wua, so
 * SendRequestHelper.initExtParams leaves wua out of extParams for this request.
 */
package com.zalriria.android.tvalibaselib.request;

import com.zalriria.android.tvalibaselib.util.BaseConstant;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestGlobalData extends RequestBkbmBase{
    public RequestGlobalData(boolean needGlobalData, String type, boolean needDyReport, boolean needLogin23, String utdid){
        apiName = "mtop.taobao.garvotra.bootstrapInitService.bootstrapInit";
        apiVersion = "1.0";
        needLogin = false;
        // Read later by SendRequestHelper.initExtParams, which then omits "wua" from extParams.
        setNeedTvWua(false);
        paramMap = new HashMap<>();
        // Stored as a Boolean, not a string.
        paramMap.put("needGlobalData", needGlobalData);
        // The array always starts with the caller's type, which carries appkey and source
        // "baichuan", followed by globalJsonConfig. Optional entries are appended after that. For
        // example, needDyReport true with needLogin23 false gives three entries: type,
        // globalJsonConfig and dyReport.
        JSONArray queryParamsArray = new JSONArray();
        JSONObject typeObject = new JSONObject();
        try {
            typeObject.put("type", type);
            JSONObject queryParamsObject = new JSONObject();
            queryParamsObject.put("appkey", BaseConstant.appkey);
            queryParamsObject.put("source", "baichuan");
            typeObject.put("queryParams", queryParamsObject);
            queryParamsArray.put(typeObject);

            JSONObject globalJsonConfigObject = new JSONObject();
            globalJsonConfigObject.put("type", "globalJsonConfig");
            queryParamsArray.put(globalJsonConfigObject);

            if(needDyReport) {
                JSONObject dyReportObject = new JSONObject();
                dyReportObject.put("type", "dyReport");
                queryParamsArray.put(dyReportObject);
            }

            if(needLogin23) {
                JSONObject login_2_3Object = new JSONObject();
                login_2_3Object.put("type", "login2_3");
                queryParamsArray.put(login_2_3Object);
            }

        } catch (JSONException e) {
            // On a JSONException the entries added so far are still sent, because the array is
            // stored after the catch.
            e.printStackTrace();
        }

        paramMap.put("queryParams", queryParamsArray.toString());

        initExtGlobalDataParams(utdid);
    }
    /**
     * initExt runs first, then utdid is put; a null utdid is stored as a null value.
     */
    public void initExtGlobalDataParams(String utdid) {
        initExt();

        paramMap.put("utdid", utdid);
    }
}
