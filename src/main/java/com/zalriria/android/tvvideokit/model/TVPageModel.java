/*
 * Describes one page: its id and type, the API name and version used to request it, the parameters
 * for that request, and two flags about default selection. The constructor fills every field
 * except forceDefault, which stays false until setForceDefault is called. Any field can be changed
 * later through its setter.
 */
package com.zalriria.android.tvvideokit.model;

import java.util.Map;

public class TVPageModel {
    /**
     * 页面的ID
     */
    private String id;
    /**
     * 类型
     */
    private String type;
    /**
     * 请求参数
     */
    private Map<String, String> requestParams;
    /**
     * 是否默认切换起始模式
     */
    private boolean isDefault;
    /**
     * 命中弹窗的影子页面
     */
    private boolean forceDefault;
    /**
     * 模式的切换接口
     */
    private String requestApi;
    /**
     * 模式切换接口的版本号
     */
    private String requestApiVersion;

    /**
     * requestParams is kept as the given reference, not copied, so later changes to the caller's
     * map show up here.
     */
    public TVPageModel(String id, String type, Map<String, String> requestParams, boolean isDefault, String requestApi, String requestApiVersion) {
        this.id = id;
        this.type = type;
        this.requestParams = requestParams;
        this.isDefault = isDefault;
        this.requestApi = requestApi;
        this.requestApiVersion = requestApiVersion;
    }

    public void setForceDefault(boolean forceDefault) {
        this.forceDefault = forceDefault;
    }

    public boolean isForceDefault() {
        return forceDefault;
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

    /**
     * Writes the isDefault field; the setter's name drops the "is" prefix.
     */
    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    /**
     * Returns the stored map itself, or null if null was passed to the constructor or setter.
     */
    public Map<String, String> getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }
}
