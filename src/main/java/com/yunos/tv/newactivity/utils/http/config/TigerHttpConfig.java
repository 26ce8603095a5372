/*
 * Holds the context and the two timeouts that TigerOkHttp.init reads once when it builds its
 * client; a later change takes effect only if init is called again.
 */
package com.yunos.tv.newactivity.utils.http.config;

import android.content.Context;

/**
 * Settings of the Tiger HTTP client: the context and the connect and read timeouts.
 */
public class TigerHttpConfig {

    private final Context context;
    /**
     * Defaults are 15 seconds to connect and 30 seconds per read, both in milliseconds.
     */
    private long connectTimeoutMillis = 15000;
    private long readTimeoutMillis = 30000;

    public TigerHttpConfig(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public long getConnectTimeoutMillis() {
        return connectTimeoutMillis;
    }

    public void setConnectTimeoutMillis(long connectTimeoutMillis) {
        this.connectTimeoutMillis = connectTimeoutMillis;
    }

    public long getReadTimeoutMillis() {
        return readTimeoutMillis;
    }

    public void setReadTimeoutMillis(long readTimeoutMillis) {
        this.readTimeoutMillis = readTimeoutMillis;
    }
}
