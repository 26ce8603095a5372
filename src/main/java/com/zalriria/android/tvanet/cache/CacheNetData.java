package com.zalriria.android.tvanet.cache;

import java.io.Serializable;

/**
 * One cached answer of the tv_anet.db cache table: the api, its parameters, when it was saved and the data.
 */
public class CacheNetData implements Serializable {

    private int id;
    private String api;
    private String paramStr;
    private long lastTime;
    private String data;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getParamStr() {
        return paramStr;
    }

    public void setParamStr(String paramStr) {
        this.paramStr = paramStr;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
