/*
 * Wraps an arbitrary gateway call whose API name, version, parameters and login need are all
 * chosen by the caller, and converts the response into the form named by the target class.
 * fillCustomHeaders assembles the headers in order: a fixed source header for two detail APIs,
 * then any extra headers added earlier through addCustomHeaders, then an asac header for APIs on a
 * fixed list, and finally whatever the base class adds. A caller-set ttid overrides the inherited
 * one.
 */
package com.yunos.tvtaobao.biz.request.item;

import android.text.TextUtils;

import com.yunos.tv.core.common.SharePreferences;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CustomRequest extends BaseMtopRequest<Object> {
    /**
     * Only APIs on this list get the stored asac code as a header, and matching ignores case.
     */
    private static final String[] TARGET_APIS = {
            "mtop.taobao.garvotra.shop.getHomePage",
            "mtop.taobao.garvotra.shop.getMissionLayout",
            "mtop.taobao.garvotra.shop.getFloatLayout",
            "mtop.taobao.garvotra.tangram.data.startMission",
            "mtop.taobao.garvotra.tangram.data.completeMission",
            "mtop.taobao.garvotra.tangram.data.getPrize",
            "mtop.taobao.garvotra.shop.followgetprize",
            "mtop.taobao.garvotra.shop.getHongbao",
            "mtop.taobao.garvotra.shop.activity.checkJoin",
            "mtop.taobao.garvotra.shop.activity.getHongbao",
            "mtop.taobao.garvotra.shop.activity.loginGetHongbao"};

    private Map<String, String> params;
    private boolean needLogin = false;

    private Class clz;

    public Class getTargetClass() {
        return clz;
    }

    public CustomRequest(String api, String apiVersion, Map<String, String> params, Class cls,
                         boolean needLogin) {
        this.setApiName(api);
        this.setVersion(apiVersion);
        this.params = params;
        this.needLogin = needLogin;
        this.clz = cls;
        this.setNeedEcode(needLogin);
    }

    @Override
    public void fillCustomHeaders(Map<String,String> customHeaders) {
        if ("mtop.taobao.detail.getdetail".equals(getApi()) && "6.0".equals(getVersion())) {
            customHeaders.put("from_ap", "garvotra");
        } else if ("mtop.alibaba.detail.open.getdetail".equalsIgnoreCase(getApi())) {
            customHeaders.put("from_ap", "garvotra");
        }

        // Extra headers go in after the source header, so an extra header named from_ap replaces
        // it. The asac header is added after them and likewise wins over an extra header of the
        // same name.
        if (this.customHeaders != null && customHeaders != null) {
            customHeaders.putAll(this.customHeaders);
        }
        String asac = getAsac();
        if (!TextUtils.isEmpty(asac)) {
            customHeaders.put("asac", asac);
        }

        super.fillCustomHeaders(customHeaders);
    }

    private HashMap<String, String> customHeaders;

    /**
     * Values are turned into strings with String.valueOf, so a null value is stored as "null".
     * Repeated calls merge into the same map, and later keys overwrite earlier ones.
     */
    public void addCustomHeaders(Map<String, Serializable> attrs) {
        if (attrs != null) {
            if (this.customHeaders == null) {
                this.customHeaders = new HashMap<>();
            }

            for (Map.Entry<String, ? extends Serializable> entry : attrs.entrySet()) {
                this.customHeaders.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    /**
     * 判断是否为特殊的接口
     */
    private static boolean isAsacApi(String api) {
        for (String api1 : TARGET_APIS) {
            if (api1.equalsIgnoreCase(api)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取asac的验证码
     */
    private String getAsac() {
        // The code is read from shared preferences under sdkasac and returned only for listed
        // APIs. Otherwise the empty string tells fillCustomHeaders to add no asac header.
        String asac = SharePreferences.getString("sdkasac");
        if (!TextUtils.isEmpty(asac) && isAsacApi(getApi())) {
            return asac;
        }
        return "";
    }

    @Override
    protected Map<String,String> getAppData() {
        return params;
    }

    @Override
    protected String getApi() {
        return getApiName();
    }

    @Override
    public boolean getNeedEcode() {
        return false;
    }

    @Override
    protected String getApiVersion() {
        return getVersion();
    }

    @Override
    protected Object resolveResponse(JSONObject data) throws Exception {
        // The target class picks the result form: the platform JSONObject is returned as is, the
        // view library's JSONObject is rebuilt from the text, and String or any other class gets
        // the JSON text. With null data, only String yields "" and the rest yield null.
        if (JSONObject.class.equals(clz)) {
            return data;
        } else if (com.zalriria.android.tvviews.json.JSONObject.class.equals(clz)) {
            return data == null ? null : new com.zalriria.android.tvviews.json.JSONObject(data.toString());
        } else if (String.class.equals(clz)) {
            return data == null ? "" : data.toString();
        } else {
            return data == null ? null : data.toString();
        }
    }

    @Override
    public boolean getNeedSession() {
        return needLogin;
    }

    public Map<String, String> getParams() {
        return params;
    }

    private String customTtid;

    public void setCustomTtid(String ttid) {
        this.customTtid = ttid;
    }


    @Override
    public String getTTid() {
        // A null customTtid means none was set, so the base value is used.
        if (customTtid == null) {
            return super.getTTid();
        } else {
            return customTtid;
        }
    }

}
