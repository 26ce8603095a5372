/*
 * Plain mutable holder for one home page's id, type, default flag and request settings (api,
 * version and params). All are set by the constructor and can be changed through setters.
 * TVLegoHomeFragment reads the request settings to configure its view and compares them on
 * refresh, and reads the default flag to decide first-child focus. The params map reference is
 * stored and returned as given, so a caller's later changes to that map show through
 * getRequestParams.
 */
package com.zalriria.android.tvvideofun.home.model;

import java.util.Map;

public class TVPageModel {
    private String id;
    private String type;
    private Map<String, String> requestParams;
    private boolean isDefault;
    private String requestApi;
    private String requestApiVersion;

    public TVPageModel(String id, String type, Map<String, String> requestParams, boolean isDefault, String requestApi, String requestApiVersion) {
        this.id = id;
        this.type = type;
        this.requestParams = requestParams;
        this.isDefault = isDefault;
        this.requestApi = requestApi;
        this.requestApiVersion = requestApiVersion;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRequestApi(String requestApi) {
        this.requestApi = requestApi;
    }

    public String getRequestApi() {
        return requestApi;
    }

    public void setRequestApiVersion(String requestApiVersion) {
        this.requestApiVersion = requestApiVersion;
    }

    public String getRequestApiVersion() {
        return requestApiVersion;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public Map<String, String> getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }
}
