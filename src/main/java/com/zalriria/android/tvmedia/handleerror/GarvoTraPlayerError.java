/*
 * Describes one player failure: its code, free-text info, the play hash it belongs to, a retry
 * limit and whether the video is live. Setting the code also derives the type from ErrorConst. The
 * chaining setters return this, so an error can be built in one expression before it is
 * dispatched.
 */
package com.zalriria.android.tvmedia.handleerror;

public class GarvoTraPlayerError {
    /**
     * Null until setErrorCode runs; ErrorDispatcher.dispatch calls getType().name(), so the code
     * must be set before dispatching.
     */
    private Type type;
    private int errorCode;
    private String info;
    private String playHash;
    /**
     * Handlers use this as their retry limit; it is 0 by default, and then each handler's own
     * floor applies.
     */
    private int retryTimes = 0;
    private boolean liveVideo = false;

    public Type getType() {
        return type;
    }

    /**
     * The first list that matches wins: -110 gives SRC_ERROR, 1004 gives NET_ERROR, and 42 gives
     * SYS_ERROR.
     */
    private void buildType() {
        if (ErrorConst.SRC_ERRORS.contains(errorCode)) {
            type = Type.SRC_ERROR;
        }else if (ErrorConst.NET_ERRORS.contains(errorCode)) {
            type = Type.NET_ERROR;
        }else if (ErrorConst.RUN_ENV_ERRORS.contains(errorCode)) {
            type = Type.RUN_ENV_ERROR;
        }else if (ErrorConst.IGNORE_ERROR.contains(errorCode)) {
            type = Type.IGNORE_ERROR;
        }else {
            type = Type.SYS_ERROR;
        }
    }

    public enum Type {
        SRC_ERROR,
        NET_ERROR,
        RUN_ENV_ERROR,
        SYS_ERROR,
        IGNORE_ERROR,
    }

    public int getErrorCode() {
        return errorCode;
    }

    public GarvoTraPlayerError setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        buildType();
        return this;
    }

    public GarvoTraPlayerError setPlayHash(String hash) {
        this.playHash = hash;
        return this;
    }

    public String getInfo() {
        return info;
    }

    public String getPlayHash() {
        return playHash;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public boolean isLiveVideo() {
        return liveVideo;
    }

    public void setLiveVideo(boolean liveVideo) {
        this.liveVideo = liveVideo;
    }

    public GarvoTraPlayerError setInfo(String info) {
        this.info = info;
        return this;
    }

    @Override
    public String toString() {
        return "GarvoTraPlayerError{" +
                "type=" + type +
                ", errorCode=" + errorCode +
                ", info='" + info + '\'' +
                ", playHash='" + playHash + '\'' +
                '}';
    }
}
