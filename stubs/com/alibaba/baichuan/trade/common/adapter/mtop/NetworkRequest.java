// Stand-in for the trade SDK's mtop adapter NetworkRequest (outside code that no registry may serve
// here): what AlibcMtop sends to the gateway.
package com.alibaba.baichuan.trade.common.adapter.mtop;

import java.util.Map;

public class NetworkRequest {

    public String apiName;
    public String apiVersion;
    /** Raw, as its callers fill it with String values or with Serializable ones. */
    public Map paramMap;
    public Map<String, String> extHeaders;
    public boolean needLogin;
    public boolean needAuth;
    public boolean needWua;
    public String authParams;
    public boolean isPost;
    public int requestType;
    public int timeOut;
    /** The channel id sent with the call; null keeps the mtop instance's own. */
    public String ttid;

    @Override
    public String toString() {
        return "NetworkRequest[api=" + apiName + ", v=" + apiVersion + ", params=" + paramMap + "]";
    }
}
