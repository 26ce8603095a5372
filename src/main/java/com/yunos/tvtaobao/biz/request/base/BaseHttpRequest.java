package com.yunos.tvtaobao.biz.request.base;

import android.net.Uri;

import com.yunos.tvtaobao.biz.request.core.ServiceCode;
import com.yunos.tvtaobao.biz.request.core.ServiceResponse;
import com.zalriria.android.tvanet.proxy.IRequestParam;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A plain HTTP GET: the subclass names the address (getHttpDomain, or the whole getUrl), its query
 * parameters (addParams or getAppData) and how the body text becomes its result.
 */
public abstract class BaseHttpRequest implements IRequestParam, Serializable {

    private final Map<String, String> params = new LinkedHashMap<>();

    protected String getHttpDomain() {
        return null;
    }

    protected abstract Map<String, String> getAppData();

    public abstract <T> T resolveResult(String responseData) throws Exception;

    public void addParams(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    /** The address with the query parameters appended. */
    public String getUrl() {
        Map<String, String> appData = getAppData();
        if (appData != null) {
            params.putAll(appData);
        }
        String domain = getHttpDomain();
        if (domain == null) {
            return null;
        }
        Uri.Builder builder = Uri.parse(domain).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    /** Resolves a body; a body that doesn't parse gives DATA_PARSE_ERROR. */
    public ServiceResponse resolveResponse(String responseData) {
        try {
            Object data = resolveResult(responseData);
            return new ServiceResponse<Object>(ServiceCode.SUCCESS.getCode(), null, null, data);
        } catch (Exception e) {
            return new ServiceResponse<Object>(ServiceCode.DATA_PARSE_ERROR.getCode(), ServiceCode.DATA_PARSE_ERROR.name(), e.getMessage(), null);
        }
    }

    @Override
    public String getANetApi() {
        return getUrl();
    }

    @Override
    public String getANetApiVersion() {
        return "";
    }

    @Override
    public Map<String, Serializable> getDataParamsKey() {
        return new HashMap<String, Serializable>(params);
    }
}
