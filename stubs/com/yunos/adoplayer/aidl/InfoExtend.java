// Stand-in for the TV platform player's InfoExtend (com.yunos.adoplayer), which no registry serves: the
// player's extended playback info as a plain bean; nothing fills it until a player sets it.
package com.yunos.adoplayer.aidl;

public class InfoExtend {
    private String traceId;
    private long tsBitRate;
    private long tsDuration;
    private long tsFirstBackTime;
    private long tsFirstSendTime;
    private long tsLastBackTime;
    private long tsLength;
    private boolean dtsAudio;
    private int netServerStatus;
    private int progressPrecent;
    private long currentDownRatio;

    public String getTraceId() { return traceId; }
    public void setTraceId(String traceId) { this.traceId = traceId; }
    public long getTsBitRate() { return tsBitRate; }
    public void setTsBitRate(long tsBitRate) { this.tsBitRate = tsBitRate; }
    public long getTsDuration() { return tsDuration; }
    public void setTsDuration(long tsDuration) { this.tsDuration = tsDuration; }
    public long getTsFirstBackTime() { return tsFirstBackTime; }
    public void setTsFirstBackTime(long tsFirstBackTime) { this.tsFirstBackTime = tsFirstBackTime; }
    public long getTsFirstSendTime() { return tsFirstSendTime; }
    public void setTsFirstSendTime(long tsFirstSendTime) { this.tsFirstSendTime = tsFirstSendTime; }
    public long getTsLastBackTime() { return tsLastBackTime; }
    public void setTsLastBackTime(long tsLastBackTime) { this.tsLastBackTime = tsLastBackTime; }
    public long getTsLength() { return tsLength; }
    public void setTsLength(long tsLength) { this.tsLength = tsLength; }
    public boolean isDtsAudio() { return dtsAudio; }
    public int getNetServerStatus() { return netServerStatus; }
    public int getProgressPrecent() { return progressPrecent; }
    public long getCurrentDownRatio() { return currentDownRatio; }
}
