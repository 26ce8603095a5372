package com.yunos.tv.sdk.lib.http;

import java.util.Map;

/** The settings that every HTTP request of the library takes before it is sent. */
public interface Http {

    void setUseCaches(boolean useCaches);

    void setConnectTimeout(int timeout);

    void setReadTimeout(int timeout);

    void setDoOutput(boolean doOutput);

    void setUrl(String url);

    void setHeader(Map<String, String> properties);

    void setBody(String data);

    void setMethod(HttpConstant.HttpMethod method);
}
