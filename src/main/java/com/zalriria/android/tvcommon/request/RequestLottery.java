/*
 * Prepares a lottery draw request. Both constructors delegate to setParams, and the four-argument
 * form passes null for the extra business parameters. The server is told that drawing without a
 * login is supported.
 */
package com.zalriria.android.tvcommon.request;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class RequestLottery extends RequestBkbmBase {
    public RequestLottery(String type, String uuid, String asac, String preDrawToken, JSONObject bizExtParams) {
        this.setParams(type, uuid, asac, preDrawToken, bizExtParams);
    }

    public RequestLottery(String type, String uuid, String asac, String preDrawToken) {
        this.setParams(type, uuid, asac, preDrawToken, null);
    }

    private void setParams(String type, String uuid, String asac, String preDrawToken, JSONObject bizExtParams) {
        this.apiName = "mtop.taobao.garvotra.lottery.draw2";
        this.apiVersion = "1.0";
        this.needLogin = false;
        this.paramMap = new HashMap();
        this.paramMap.put("type", type);
        this.paramMap.put("uuid", uuid);
        this.paramMap.put("asac", asac);
        this.paramMap.put("preDrawToken", preDrawToken);
        // Stored as a Boolean, unlike the String values around it.
        this.paramMap.put("supportNotLogin", true);
        // Read from a static field at construction time, so the value in effect then is what gets
        // sent.
        this.paramMap.put("business", UTAnalyUtils.Type);
        // The key is present only when extra parameters are given. When it is, the JSON object is
        // sent as its serialized string.
        if (null != bizExtParams) {
            this.paramMap.put("bizExtParams", bizExtParams.toString());
        }
        initExt();
    }
}
