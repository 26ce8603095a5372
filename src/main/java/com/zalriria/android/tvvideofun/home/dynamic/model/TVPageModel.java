/*
 * Mutable holder describing one home page: its id and type, the request API with its version and
 * parameters, and a default flag. BaseHomeContainer exposes the id and type, and compares id and
 * isDefault to decide whether a refreshed model replaces its current one.
 */
package com.zalriria.android.tvvideofun.home.dynamic.model;

import java.util.Map;

public class TVPageModel {

    private String id;
    private String type;
    /**
     * Kept by reference in both the constructor and the setter, so later changes made by whoever
     * else holds the map show through here.
     */
    private Map<String, String> requestParams;
    /**
     * A change in this flag alone is enough for refreshPage to accept a new model with the same
     * id.
     */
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
