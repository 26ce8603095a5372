// Stand-in for the TV platform player service's AIDL (com.yunos.adoplayer), which no registry serves:
// the values that the service's player reports on request.
package com.yunos.adoplayer.aidl;

public class OutputParameterParcel {
    private long videoCurBitrate;
    private String videoUrl;
    private int darWidth;
    private int darHeight;
    private String urlResponseHeader;

    public long getVideoCurBitrate() {
        return videoCurBitrate;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getDarWidth() {
        return darWidth;
    }

    public int getDarHeight() {
        return darHeight;
    }

    public String getUrlResponseHeader() {
        return urlResponseHeader;
    }
}
