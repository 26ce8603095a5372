// Stand-in for the TV platform player service's AIDL (com.yunos.adoplayer), which no registry serves:
// the network retry settings that AdoPlayer hands to the service.
package com.yunos.adoplayer.aidl;

public class InputParameterParcel {
    private int retryTime;
    private int timeOutTime;

    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    public void setTimeOutTime(int timeOutTime) {
        this.timeOutTime = timeOutTime;
    }
}
