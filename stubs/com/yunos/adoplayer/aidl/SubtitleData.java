// Stand-in for the TV platform player service's AIDL (com.yunos.adoplayer), which no registry serves:
// one subtitle sample, its text and its bytes.
package com.yunos.adoplayer.aidl;

public class SubtitleData {
    private String subtitleText;
    private byte[] data;

    public String getSubtitleText() {
        return subtitleText;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
