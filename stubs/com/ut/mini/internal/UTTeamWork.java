// Stand-in for the UT analytics SDK's UTTeamWork (outside code that no registry may serve here): keeps
// the hosts it is given (nothing is sent to them) and the session id of this run.
package com.ut.mini.internal;

import android.content.Context;

import java.util.Map;
import java.util.UUID;

public class UTTeamWork {

    private static final UTTeamWork INSTANCE = new UTTeamWork();
    private final String utsid = UUID.randomUUID().toString();
    private volatile String host4Https, host4TimeAdjust;
    private volatile Map<String, String> realTimeDebug;

    public static UTTeamWork getInstance() {
        return INSTANCE;
    }

    public void setHost4Https(Context context, String host) {
        host4Https = host;
    }

    public void clearHost4Https(Context context) {
        host4Https = null;
    }

    public void setHost4TimeAdjustService(Context context, String host) {
        host4TimeAdjust = host;
    }

    public void clearHost4TimeAdjustService(Context context) {
        host4TimeAdjust = null;
    }

    public void turnOnRealTimeDebug(Map<String, String> params) {
        realTimeDebug = params;
    }

    public String getUtsid() {
        return utsid;
    }
}
