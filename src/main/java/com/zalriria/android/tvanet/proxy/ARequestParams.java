/*
 * Carries one API call's name, version, timeout, body parameters, headers and request flags, and
 * exposes the name, version and parameters through IRequestParam. The add methods return this for
 * chaining, and the map getters replace a null map with an empty one so callers can always add to
 * it.
 */
package com.zalriria.android.tvanet.proxy;

import com.zalriria.android.tvanet.TVANet;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述 请求参数封装
 */
public class ARequestParams implements IRequestParam {

    /**
     * Both constructors replace this 15 * 1000 default with TVANet's global timeout, so setTimeout
     * is the way to change it for a single request.
     */
    public long timeout = 15 * 1000;

    public String api;
    public String apiVersion;

    public Map<String, Serializable> paramsMap = new HashMap<>();
    public Map<String, Serializable> headerMap = new HashMap<>();

    private Map<String, Serializable> requestFlagMap = new HashMap<>();

    public ARequestParams(String api, String version) {
        this.api = api;
        this.apiVersion = version;
        timeout = TVANet.getInstance().getTimeout();
    }

    public ARequestParams(String api, String version, Map<String, Serializable> params) {
        this.api = api;
        this.apiVersion = version;
        // The caller's map is stored as is, so later changes on either side are shared; a null map
        // is only replaced later, by getParamsMap.
        paramsMap = params;
        timeout = TVANet.getInstance().getTimeout();
    }

    public ARequestParams addFlagMap(String key, Serializable value){
        requestFlagMap.put(key, value);
        return this;
    }

    public ARequestParams addHeaderMap(String key, Serializable value){
        headerMap.put(key, value);
        return this;
    }

    public String getApi() {
        return api;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public Map<String, Serializable> getParamsMap() {
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }
        return paramsMap;
    }

    public Map<String, Serializable> getRequestFlagMap() {
        if (requestFlagMap == null) {
            requestFlagMap = new HashMap<>();
        }
        return requestFlagMap;
    }

    public Map<String, Serializable> getHeaderMap() {
        if (headerMap == null) {
            headerMap = new HashMap<>();
        }
        return headerMap;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    @Override
    public String getANetApi() {
        return api;
    }

    @Override
    public String getANetApiVersion() {
        return apiVersion;
    }

    @Override
    public Map<String, Serializable> getDataParamsKey() {
        // Unlike getParamsMap, this returns the field directly and gives null if a null map was
        // passed to the constructor.
        return paramsMap;
    }
}
