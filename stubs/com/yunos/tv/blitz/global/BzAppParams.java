// Stand-in for the Blitz SDK's BzAppParams (outside code that no registry may serve here): the app's
// identity that it gives the web-app container.
package com.yunos.tv.blitz.global;

public class BzAppParams {
    public String imei;
    public String imsi;
    public String appKey;
    public String ttid;
    public String appTag;
    public String appVersion;
    public String uuid;
}
