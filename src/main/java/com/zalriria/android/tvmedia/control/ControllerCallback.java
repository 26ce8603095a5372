/*
 * No-op IMediaPlayer.ICallback that keeps the identifier of the player it was created for. A
 * subclass overrides only the events it needs and can read that identifier from the protected
 * field.
 */
package com.zalriria.android.tvmedia.control;

import com.zalriria.android.tvmedia.callback.IMediaPlayer;

import java.util.Map;

/**
 * Description: 持有所属播放器标识的播放回调空实现
 */
public class ControllerCallback implements IMediaPlayer.ICallback {

    protected String mediaHashCode;

    public ControllerCallback(String mediaHashCode) {
        this.mediaHashCode = mediaHashCode;
    }

    @Override
    public void onPrepared(int width, int height) {

    }

    @Override
    public void onError(int code, String msg) {

    }

    @Override
    public void onStarted(int width, int height) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onSeekComplete() {

    }

    /**
     * Here the parameter mediaHashCode shadows the field, so an override must use
     * this.mediaHashCode to reach the stored value.
     */
    @Override
    public void onInfo(long position, String mediaHashCode) {

    }

    @Override
    public void onFirstFrame(Map<String, String> map) {

    }

    @Override
    public void onFrequency(Map<String, String> map) {

    }
}
