// Stand-in for the TV platform DRM service AIDL (com.yunos.adodrm), which no registry serves. asInterface only
// hands back a RemoteAdoDrm that lives in this process; a binder of another process is not spoken to (null).
package com.yunos.adodrm.aidl;

public class MediaSourceParams {
    public String sourceContentType;
    public String subtitles;
    public String language;
}
