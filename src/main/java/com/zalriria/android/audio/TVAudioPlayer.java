/*
 * Plays one audio source through a single IjkMediaPlayer created in the constructor, adapting it
 * to the IAudio interface. Callers set the data source and listeners, call prepareAsync, then
 * start playback with play, because the player is configured not to start by itself once prepared.
 * Listener callbacks are wrapped so they receive this wrapper rather than the underlying player.
 * Exceptions from setup are logged and not rethrown.
 */
package com.zalriria.android.audio;

import com.danmaku.ijk.media.player.IjkMediaException;
import com.danmaku.ijk.media.player.IjkMediaPlayer;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoViewConfig;
import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvmedia.sound.IAudio;

import java.io.IOException;

/**
 * 简单音频播放器
 */
public class TVAudioPlayer implements IAudio {
    private static final String TAG = "TVAudioPlayer";
    private IjkMediaPlayer mediaPlayer;
    /**
     * Cached copy of the last looping request, returned by isLooping without querying the player;
     * volatile so reads on other threads see the latest write.
     */
    private volatile boolean isLooping;

    public TVAudioPlayer() {
        createMediaPlayer();
    }

    @Override
    public void setDataSource(String audioPath) {
        // An IOException here is only logged, so the caller gets no signal from this method.
        try {
            mediaPlayer.setDataSource(audioPath);
        } catch (IOException e) {
            TVLog.e(TAG, e);
        }
    }

    @Override
    public void prepareAsync() {
        try {
            mediaPlayer.prepareAsync();
        } catch (IjkMediaException e) {
            TVLog.e(TAG, e);
        }
    }

    @Override
    public void play() {
        mediaPlayer.start();
    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            // Listeners are cleared before release so callbacks registered through this wrapper
            // are dropped before the native player is freed.
            mediaPlayer.resetListeners();
            mediaPlayer.release();
        }
    }

    @Override
    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    @Override
    public void seekTo(int msec) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(msec);
        }
    }

    @Override
    public void setLooping(boolean isLooping) {
        // The flag is stored even without a player, so isLooping reflects the last request.
        this.isLooping = isLooping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(isLooping);
        }
    }

    @Override
    public void setVolume(float left, float right) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }


    @Override
    public boolean isLooping() {
        return isLooping;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void setOnPrepareListener(OnAudioPrepareListener onPrepareListener) {
        if (mediaPlayer != null) {
            // The lambda hands this wrapper, not the raw player, to the listener.
            mediaPlayer.setOnPreparedListener(player -> onPrepareListener.onPrepare(this));
        }
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener onCompleteListener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(mediaPlayer -> {
                onCompleteListener.onCompletion(this);
            });
        }
    }

    @Override
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                onErrorListener.onError(this, what, extra);
                // Returning false reports the error to the player as not handled.
                return false;
            });
        }
    }

    private void createMediaPlayer() {
        mediaPlayer = new IjkMediaPlayer();
        // A value of 0 turns hardware decoding off, leaving decoding to software.
        mediaPlayer._setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
        // OpenSL ES output is disabled.
        mediaPlayer._setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
        mediaPlayer._setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        // With 0, preparing does not start playback; play must be called, typically from the
        // prepare listener.
        mediaPlayer._setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

        TaoLiveVideoViewConfig config = new TaoLiveVideoViewConfig("TVTBAudio");
        mediaPlayer.setConfig(config);
    }


}
