/*
 * Holds the transport-level outcome of one request: status code, error code and message, response
 * body as a string, two cache flags and response headers. Instances come only from the static
 * factories, and each factory sets a different subset of fields.
 */
package com.zalriria.android.tvanet.res;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述 网络请求回调非业务数据
 */
public class AResult {

    private int code;
    private String errorCode;
    private String errorMsg;
    private boolean isCache;
    private boolean hasCache;
    private String data;
    private Map<String, String> headerMap = null;

    /**
     * Private, so every instance is made through build, buildSuccess or buildError.
     */
    private AResult() {
    }

    public static AResult build(int code, String errorCode, String errorMsg, String data) {
        AResult result = new AResult();
        result.setCode(code);
        result.setErrorCode(errorCode);
        result.setErrorMsg(errorMsg);
        result.setData(data);
        return result;
    }

    /**
     * errorCode and errorMsg stay null; the mock proxy calls buildSuccess(200, text).
     */
    public static AResult buildSuccess(int code, String data) {
        AResult result = new AResult();
        result.setCode(code);
        result.setData(data);
        return result;
    }

    /**
     * data stays null; the mock proxy calls buildError(-1000, "mock error", message).
     */
    public static AResult buildError(int code, String errorCode, String errorMsg) {
        AResult result = new AResult();
        result.setCode(code);
        result.setErrorCode(errorCode);
        result.setErrorMsg(errorMsg);
        return result;
    }

    /**
     * Merges into the existing map instead of replacing it and creates the map on the first call;
     * a later call with an existing key overwrites the earlier value, and passing null throws from
     * putAll.
     */
    public AResult setHeaderMap(Map<String, String> headerMap) {
        if (this.headerMap == null) {
            this.headerMap = new HashMap<>();
        }
        this.headerMap.putAll(headerMap);
        return this;
    }

    public boolean isCache() {
        return isCache;
    }

    public void setCache(boolean cache) {
        isCache = cache;
    }

    public boolean isHasCache() {
        return hasCache;
    }

    public void setHasCache(boolean hasCache) {
        this.hasCache = hasCache;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Null until setHeaderMap has been called.
     */
    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    @Override
    public String toString() {
        // headerMap is left out of this string.
        return "AResult{" +
                "code=" + code +
                ", errorCode='" + errorCode + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", isCache=" + isCache +
                ", hasCache=" + hasCache +
                ", data='" + data + '\'' +
                '}';
    }
}
