/*
 * Builds the dreamcity exchange call, version 1.0, which spends the user's activity points on one
 * prize and needs the session. The three ids are always sent, and the delivery fields join them as
 * a group. The answer is parsed by fastjson into ExchangeResult, whose success flag and message
 * tell the caller how it went.
 */
package com.yunos.tvtaobao.biz.request.dreamcity;

import com.alibaba.fastjson.JSON;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.tvtaobao.biz.request.dreamcity.data.ExchangeResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Exchanges points for one prize. address, name and phone are sent only for prizes that are
 * delivered; task exchanges pass null for them.
 */
public class ExchangeItemRequest extends BaseMtopRequest<ExchangeResult> {

    private String activityId;
    private String groupId;
    private String exchangeId;
    private String address;
    private String name;
    private String phone;

    public ExchangeItemRequest(String activityId, String groupId, String exchangeId, String address, String name, String phone) {
        this.activityId = activityId;
        this.groupId = groupId;
        this.exchangeId = exchangeId;
        this.address = address;
        this.name = name;
        this.phone = phone;
    }

    @Override
    protected ExchangeResult resolveResponse(JSONObject jsonObject) throws Exception {
        return JSON.parseObject(jsonObject.toString(), ExchangeResult.class);
    }

    @Override
    protected Map<String, String> getAppData() {
        Map<String, String> appData = new HashMap<>();
        appData.put("activityId", activityId);
        appData.put("groupId", groupId);
        appData.put("exchangeId", exchangeId);
        // Only address decides the group: with a non-null address, name and phone are put whatever
        // their values, and with a null address none of the three is sent, even if name or phone
        // was given.
        if (address != null) {
            appData.put("address", address);
            appData.put("name", name);
            appData.put("phone", phone);
        }
        return appData;
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.hermes.dreamcity.exchange";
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
        return true;
    }
}
