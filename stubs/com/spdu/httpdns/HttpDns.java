// Stand-in for the HTTP DNS SDK's HttpDns (outside code that no registry may serve here): there is no
// HTTP DNS service, so it resolves nothing (null) and callers use the system's DNS.
package com.spdu.httpdns;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class HttpDns {

    private static final HttpDns INSTANCE = new HttpDns();
    private static volatile boolean persistence;
    private final List<String> hosts = new ArrayList<String>();
    private volatile String appNameVersion;

    public static HttpDns getInstance() {
        return INSTANCE;
    }

    public static void turnOnPersistenceStorage() {
        persistence = true;
    }

    public void setHttpDnsContext(Context context) {
    }

    public synchronized void setHosts(List<String> list) {
        hosts.clear();
        if (list != null) hosts.addAll(list);
    }

    public void setApplicationNameVersion(String nameVersion) {
        appNameVersion = nameVersion;
    }

    public String getIpByHttpDns(String host) {
        return null;
    }
}
