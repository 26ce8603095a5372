// Stand-in for the mtop SDK's network Request (outside code that no registry may serve here).
package mtopsdk.network.domain;

import java.util.HashMap;
import java.util.Map;

public class Request {
    public String url;
    public String method = "GET";
    public Map<String, String> headers = new HashMap<String, String>();
    public RequestBody body;
    public String api;
    public String seqNo;
    public int retryTimes;
    public int connectTimeoutMills = 10000;
    public int readTimeoutMills = 15000;
}
