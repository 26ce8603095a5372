// Stand-in for the checkout trade SDK (com.taobao.wireless.trade.mbuy), which no registry serves.
package com.taobao.wireless.trade.mbuy.sdk.engine;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What the last parse left: the components by key, the output list, the linkage part and the delegate. */
public class BuyEngineContext {
    Map<String, Component> index = new LinkedHashMap<>();
    List<Component> output = new ArrayList<>();
    JSONObject linkage = new JSONObject();
    JSONObject hierarchy = new JSONObject();
    LinkageDelegate linkageDelegate;

    public List<Component> getOutput() {
        return output;
    }

    public Map<String, Component> getIndex() {
        return index;
    }

    public JSONObject getLinkage() {
        return linkage;
    }

    public LinkageDelegate getLinkageDelegate() {
        return linkageDelegate;
    }

    public boolean isRequestKey(String key) {
        com.alibaba.fastjson.JSONArray request = linkage.getJSONArray("request");
        return request != null && request.contains(key);
    }
}
