/*
 * Describes the seckill order-creation call to the base MTOP request machinery: it gives the API
 * name and version "1.0", fills the request parameters in getAppData, and turns the JSON reply
 * into a CreateOrderResult. Callers set dynamicParams before the request is built, and those
 * entries are added after the fixed parameters.
 */
package com.yunos.seckill.request.item.createorder;

import com.yunos.tv.core.config.AppInfo;
import com.yunos.tv.core.config.Config;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.tvtaobao.uuid.CloudUUID;

import java.util.Map;

import org.json.JSONObject;

public class CreateOrderRequest extends BaseMtopRequest {

    private static final String API = "mtop.zalriria.createSeckillOrder";
    private static final long serialVersionUID = 904799706525849777L;
    /**
     * Optional extra order parameters. Null or an empty map adds nothing, and the map is read only
     * when getAppData runs.
     */
    private Map<String, String> dynamicParams = null;

    @Override
    protected Map<String, String> getAppData() {
        // Fixed values go in first on every call, before any caller-supplied entries.
        addParams("supportAsync", "false");
        // Tags the order with the terminal type and this device's cloud UUID in a key=value form
        // separated by '|'.
        addParams("attribute", "m:terminal=alitv|v:uuid=" + CloudUUID.getCloudUUID());
        addParams("fakeCart", "true");
        if (dynamicParams != null && dynamicParams.size() > 0) {
            for (Map.Entry<String, String> entry : dynamicParams.entrySet()) {
                addParams(entry.getKey(), entry.getValue());
            }
        }
        // All parameters go in through addParams; the method itself returns null.
        return null;
    }

    @Override
    protected CreateOrderResult resolveResponse(JSONObject obj) throws Exception {
        // Parsing of the reply is handed entirely to CreateOrderResult.fromMTOP.
        return CreateOrderResult.fromMTOP(obj);
    }

    @Override
    protected String getApi() {
        return API;
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    public Map<String, String> getDynamicParams() {
        return dynamicParams;
    }

    public void setDynamicParams(Map<String, String> dynamicParams) {
        this.dynamicParams = dynamicParams;
    }

    @Override
    public String getTTid() {
        // Joins the channel and the app version name around the fixed "@zalriria_yunos_" marker.
        return Config.getChannel() + "@zalriria_yunos_" + AppInfo.getAppVersionName();
    }

    @Override
    public boolean getNeedEcode() {
        return true;
    }

    @Override
    public boolean getNeedSession() {
        return false;
    }

}
