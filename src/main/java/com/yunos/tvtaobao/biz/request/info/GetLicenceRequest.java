/*
 * Requests licence information from a gateway API without session or encoding. When a response
 * arrives it copies two licence strings into shared preferences and then returns the whole data
 * object as a string.
 */
package com.yunos.tvtaobao.biz.request.info;

import com.yunos.tv.core.common.SharePreferences;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

public class GetLicenceRequest extends BaseMtopRequest {

    private final static String API = "mtop.taobao.garvotra.bootstrapInitService.getLiscense";

    public GetLicenceRequest() {
        addParams("liscense", "1");
    }

    @Override
    protected String getApi() {
        return API;
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    public boolean getNeedEcode() {
        return false;
    }

    @Override
    public boolean getNeedSession() {
        return false;
    }

    @Override
    protected Map<String,String> getAppData() {
        return null;
    }

    @Override
    protected String resolveResponse(JSONObject data) throws Exception {
        if (null == data) {
            // With no data nothing is stored and the caller gets null.
            return null;
        } else {
            // optString yields an empty string for a missing key, so a response without these keys
            // overwrites the stored values with empty strings.
            String gxbLicense = data.optString("gxbLiscense");
            String gdzjLicense = data.optString("gdzjLiscense");
            SharePreferences.put("gxbLiscense", gxbLicense);
            SharePreferences.put("gdzjLiscense", gdzjLicense);

            return data.toString();
        }
    }
}
