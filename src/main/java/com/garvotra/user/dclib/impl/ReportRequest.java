/*
 * Builds a network request for a fixed API name and version. Its setters put values into paramMap
 * under fixed keys, with JSON objects stored as their string form. The constructor creates
 * paramMap, which the setters need.
 */
package com.garvotra.user.dclib.impl;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkRequest;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public class ReportRequest extends NetworkRequest {

    public ReportRequest() {
        apiName = "mtop.garvotra.genesis.devicestartup.reportInfo";
        apiVersion = "1.0";
        paramMap = new HashMap<>();
    }

    public void setParams(JSONObject jsonObject) {
        try {
            // A null jsonObject throws here; the exception is caught and printed, and the key is
            // left unset.
            paramMap.put("params", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setParam1(String value) {
        try {
            // A null value is stored as given.
            paramMap.put("param1", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setExtParams(JSONObject jsonObject) {
        try {
            paramMap.put("extParams", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
