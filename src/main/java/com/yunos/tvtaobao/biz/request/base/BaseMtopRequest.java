package com.yunos.tvtaobao.biz.request.base;

import com.zalriria.android.tvanet.proxy.IRequestParam;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One mtop call: a subclass names the api and version, gives its business parameters (through
 * addParams or getAppData) and turns the answer's data object into its result type T.
 * BusinessRequest sends it.
 */
public abstract class BaseMtopRequest<T> implements IRequestParam, Serializable {

    private String apiName;
    private String version;
    private boolean needEcode;
    private boolean needSession;
    private String ttid;
    protected final Map<String, String> dataParams = new LinkedHashMap<>();

    protected abstract String getApi();

    protected abstract String getApiVersion();

    /** Business parameters besides those given to addParams; null when there are none. */
    protected abstract Map<String, String> getAppData();

    /** Turns the answer's data object into the result handed to the listener. */
    protected abstract T resolveResponse(JSONObject data) throws Exception;

    public void addParams(String key, String value) {
        // A null value is left out, as the server would read "null" as a value.
        if (key != null && value != null) {
            dataParams.put(key, value);
        }
    }

    /** Puts the values of getAppData into the parameters; called once before sending. */
    public void setParamsData() {
        Map<String, String> appData = getAppData();
        if (appData != null) {
            for (Map.Entry<String, String> entry : appData.entrySet()) {
                addParams(entry.getKey(), entry.getValue());
            }
        }
    }

    /** Headers sent with the call; subclasses add theirs and call super. */
    public void fillCustomHeaders(Map<String, String> customHeaders) {
    }

    protected boolean needAsac() {
        return false;
    }

    public boolean getNeedEcode() {
        return needEcode;
    }

    public void setNeedEcode(boolean needEcode) {
        this.needEcode = needEcode;
    }

    public boolean getNeedSession() {
        return needSession;
    }

    public void setNeedSession(boolean needSession) {
        this.needSession = needSession;
    }

    public String getTTid() {
        return ttid;
    }

    public void setTTid(String ttid) {
        this.ttid = ttid;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getVersion() {
        return version != null ? version : getApiVersion();
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /** The parameters as they are sent, as a JSON text. */
    public String getData() {
        return new JSONObject(dataParams).toString();
    }

    public Map<String, String> getParamsMap() {
        return dataParams;
    }

    /** Parses the data object of an answer and resolves it; an empty answer resolves null data. */
    public T resolve(String data) throws Exception {
        return resolveResponse(data == null || data.length() == 0 ? null : new JSONObject(data));
    }

    @Override
    public String getANetApi() {
        return getApi();
    }

    @Override
    public String getANetApiVersion() {
        return getApiVersion();
    }

    @Override
    public Map<String, Serializable> getDataParamsKey() {
        return new HashMap<String, Serializable>(dataParams);
    }
}
