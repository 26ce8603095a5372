/*
 * A TVANetServer whose factory methods for the request, download and HTTP proxies, and whose debug
 * flag, are all native. It holds three fields of matching implementation types, none of which the
 * Java code here assigns.
 */
package com.yunos.tvtaobao.biz.request.anet;

import com.j2c.enhance.SoLoad935696209;
import com.zalriria.android.tvanet.TVANetServer;
import com.zalriria.android.tvanet.proxy.ADownloadProxy;
import com.zalriria.android.tvanet.proxy.AHttpRequestProxy;
import com.zalriria.android.tvanet.proxy.ARequestProxy;
import com.zalriria.android.tvcommon.delegate.common.TVANetDownloadImpl;
import com.zalriria.android.tvcommon.delegate.common.TVHttpRequestImpl;

public class TVANetServerImpl implements TVANetServer {

    private TVANetRequestImpl requestImpl;
    private TVANetDownloadImpl downloadImpl;
    private TVHttpRequestImpl httpRequestImpl;

    static {
        SoLoad935696209.loadJ2CSo("rca.rc.zalriria_alijtca_plus", TVANetServerImpl.class);
    }

    @Override
    public native ARequestProxy buildRequestProxy();

    @Override
    public native ADownloadProxy buildDownloadProxy();

    @Override
    public native AHttpRequestProxy buildHttpRequestProxy();

    @Override
    public native boolean isDebug();
}
