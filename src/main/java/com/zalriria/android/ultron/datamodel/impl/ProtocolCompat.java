package com.zalriria.android.ultron.datamodel.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.ultron.UltronDataContext;

public class ProtocolCompat {

    /**
     * Takes the protocol version and features from the answer's endpoint before it is parsed.
     */
    public static void protocolCompat(UltronDataContext dataContext, JSONObject protocol) {
        JSONObject endpoint = protocol.getJSONObject("endpoint");
        if (endpoint != null) {
            if (endpoint.getString("protocolVersion") != null) {
                dataContext.setProtocolVersion(endpoint.getString("protocolVersion"));
            }
            if (endpoint.getString("features") != null) {
                dataContext.setProtocolFeatures(endpoint.getString("features"));
            }
        }
    }

    /**
     * A V2 component counts when it has data and its status is not 0 (hidden).
     */
    public static boolean filter(JSONObject data, UltronDataContext dataContext) {
        return data != null && (!data.containsKey("status") || data.getIntValue("status") != 0);
    }
}
