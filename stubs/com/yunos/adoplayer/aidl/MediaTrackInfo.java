// Stand-in for the TV platform player service's AIDL (com.yunos.adoplayer), which no registry serves:
// one track of the media as the service lists it.
package com.yunos.adoplayer.aidl;

public class MediaTrackInfo {
    private String language;
    private int trackType;

    public String getLanguage() {
        return language;
    }

    public int getTrackType() {
        return trackType;
    }
}
