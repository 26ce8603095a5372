/*
 * Holds one request's settings behind chained setters that each return this same instance, so a
 * call reads Request.newInstance().setApiName(...).setApiVersion(...); nothing here sends it.
 * Params start as an empty HashMap, loading and mutex start on, and POST and ecode start off.
 */
package com.zalriria.android.ultron.request;

import java.util.HashMap;
import java.util.Map;

/**
 * An mtop call as the cart sets it up: api, version, params and how it is sent. Requests are
 * mutex (sent one after another) unless set otherwise, and show the loading indicator.
 */
public class Request {

    private String apiName;
    private String apiVersion;
    /**
     * setParams replaces this map as given, so a null argument makes getParams return null, and
     * puts through getParams change the request's own map.
     */
    private Map<String, String> params = new HashMap<>();
    private boolean postMethod;
    private boolean needLoading = true;
    private boolean needEcode;
    /**
     * Public, with a setter but no getter, unlike the other flags, so readers take the field
     * directly.
     */
    public boolean needMutex = true;

    public static Request newInstance() {
        return new Request();
    }

    public String getApiName() {
        return apiName;
    }

    public Request setApiName(String apiName) {
        this.apiName = apiName;
        return this;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public Request setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Request setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public boolean isPostMethod() {
        return postMethod;
    }

    public Request setPostMethod(boolean postMethod) {
        this.postMethod = postMethod;
        return this;
    }

    public boolean isNeedLoading() {
        return needLoading;
    }

    public Request setNeedLoading(boolean needLoading) {
        this.needLoading = needLoading;
        return this;
    }

    public boolean isNeedEcode() {
        return needEcode;
    }

    public Request setNeedEcode(boolean needEcode) {
        this.needEcode = needEcode;
        return this;
    }

    public Request setNeedMutex(boolean needMutex) {
        this.needMutex = needMutex;
        return this;
    }
}
