/*
 * Wraps one IjkMediaPlayer with prepared and play-when-prepared flags, so callers can ask to play
 * before preparation finishes. init must run first: it creates the player and installs the
 * internal prepared listener. That listener sets prepared, calls the caller's prepared listener,
 * and starts playback if play was requested. openRemoteFile resets prepared and starts
 * asynchronous preparation, while start, pause and seekTo do nothing until prepared. After
 * onDestroy the player is null and the player-checking methods do nothing.
 */
package com.ixravan.panorama.player;

import android.content.Context;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The panorama screens' player: one ijk player for a remote video, prepared on open and started when prepared
 * (play), with the listeners the screen sets handed on.
 */
public class MediaPlayerWrapper {

    private IjkMediaPlayer player;
    /**
     * Set by play and never cleared, so every later preparation on this wrapper also starts
     * playback on its own.
     */
    private boolean playWhenPrepared;
    private boolean prepared;
    /**
     * -1 means no pending seek; seekTo stores the target and seekToStart clears it again.
     */
    private long seekStartPosition = -1;
    /**
     * Stored here and called from the listener init installs, so the wrapper's own flags are still
     * updated on every preparation.
     */
    private IMediaPlayer.OnPreparedListener preparedListener;

    /** Makes the player; hardware decoding when the device may use it. */
    public void init(Context context, boolean supportHardwareEncode) {
        player = new IjkMediaPlayer();
        // 1 enables mediacodec hardware decoding; 0 keeps software decoding.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", supportHardwareEncode ? 1 : 0);
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Set before the caller's listener runs, so start, pause or seekTo called from
                // inside it take effect.
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
                if (playWhenPrepared) {
                    mp.start();
                }
            }
        });
    }

    public IMediaPlayer getPlayer() {
        return player;
    }

    public void openRemoteFile(String url) {
        if (player == null) {
            return;
        }
        try {
            // Cleared before setDataSource so controls are ignored during the new preparation. If
            // setDataSource throws, prepared stays false and the exception is only printed.
            prepared = false;
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Starts now if prepared, else once prepared. */
    public void play() {
        // Recorded first so that a preparation still in flight starts playback when it ends.
        playWhenPrepared = true;
        if (prepared) {
            player.start();
        }
    }

    public void start() {
        if (player != null && prepared) {
            player.start();
        }
    }

    public void pause() {
        if (player != null && prepared) {
            player.pause();
        }
    }

    /** Seeks; the player starts again from there when the seek completes (seekToStart). */
    public void seekTo(long msec) {
        if (player != null && prepared) {
            // Saved only when the seek is actually issued, so a seekToStart after an ignored seek
            // does nothing.
            seekStartPosition = msec;
            player.seekTo(msec);
        }
    }

    /** After a seek asked for by seekTo: plays on from the new position. */
    public void seekToStart() {
        // For example, seekTo(5000) followed by seekToStart() resets the position to -1 and starts
        // playback; a second seekToStart then does nothing.
        if (seekStartPosition >= 0) {
            seekStartPosition = -1;
            start();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public long getDuration() {
        // Returns 0 before init or after onDestroy instead of touching a missing player.
        return player == null ? 0 : player.getDuration();
    }

    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public void setPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        if (player != null) {
            player.setOnInfoListener(listener);
        }
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        if (player != null) {
            player.setOnCompletionListener(listener);
        }
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        if (player != null) {
            player.setOnSeekCompleteListener(listener);
        }
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        if (player != null) {
            player.setOnErrorListener(listener);
        }
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        if (player != null) {
            player.registerOnBufferingUpdateListener(listener);
        }
    }

    /**
     * Only pauses; the player and its prepared state are kept so playback can resume.
     */
    public void onStop() {
        pause();
    }

    public void onDestroy() {
        if (player != null) {
            player.release();
            // Nulled so later calls to the guarded methods become no-ops instead of reaching a
            // released player.
            player = null;
        }
    }
}
