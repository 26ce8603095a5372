/*
 * Supplies the request, HTTP and download proxies plus a debug flag. syncHttpRequest obtains its
 * HTTP proxy through this interface.
 */
package com.zalriria.android.tvanet;

import com.zalriria.android.tvanet.proxy.ADownloadProxy;
import com.zalriria.android.tvanet.proxy.AHttpRequestProxy;
import com.zalriria.android.tvanet.proxy.ARequestProxy;

public interface TVANetServer {

    ARequestProxy buildRequestProxy();

    AHttpRequestProxy buildHttpRequestProxy();

    ADownloadProxy buildDownloadProxy();

    boolean isDebug();
}
