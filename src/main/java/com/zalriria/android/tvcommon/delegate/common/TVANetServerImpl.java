/*
 * Factory that hands the network layer its request, download and HTTP proxies; each one is created
 * on its first request and the same instance is returned afterwards.
 */
package com.zalriria.android.tvcommon.delegate.common;

import com.zalriria.android.tvanet.TVANetServer;
import com.zalriria.android.tvanet.proxy.ADownloadProxy;
import com.zalriria.android.tvanet.proxy.AHttpRequestProxy;
import com.zalriria.android.tvanet.proxy.ARequestProxy;

public class TVANetServerImpl implements TVANetServer {

    private TVANetRequestImpl requestImpl;
    private TVANetDownloadImpl downloadImpl;
    private TVHttpRequestImpl httpRequestImpl;
    @Override
    public ARequestProxy buildRequestProxy() {
        if(requestImpl == null) {
           requestImpl = new TVANetRequestImpl();
        }
        return requestImpl;
    }

    @Override
    public ADownloadProxy buildDownloadProxy() {
        if(downloadImpl == null) {
           downloadImpl = new TVANetDownloadImpl();
        }
        return downloadImpl;
    }

    @Override
    public AHttpRequestProxy buildHttpRequestProxy() {
        if(httpRequestImpl == null) {
            httpRequestImpl = new TVHttpRequestImpl();
        }
        return httpRequestImpl;
    }

    @Override
    public boolean isDebug() {
        // Always reports debug mode, whatever the build.
        return true;
    }
}
