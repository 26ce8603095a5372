/*
 * Contract for a request that takes only a URL and returns its result as a string.
 */
package com.zalriria.android.tvmeson.market.delegate;

public interface ITVTaoHttpRequest {

    String request(String url);
}
