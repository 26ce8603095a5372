// Stand-in for the live SDK's ijk fork IjkMediaPlayer (outside code that no registry may serve here):
// hands on to the tv.danmaku ijk stand-in (no decoder; it goes through its states as driven) and
// restarts at completion when looping.
package com.danmaku.ijk.media.player;

import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoViewConfig;

import java.io.IOException;

public class IjkMediaPlayer implements IMediaPlayer {

    public static final int OPT_CATEGORY_PLAYER = tv.danmaku.ijk.media.player.IjkMediaPlayer.OPT_CATEGORY_PLAYER;

    private final tv.danmaku.ijk.media.player.IjkMediaPlayer p = new tv.danmaku.ijk.media.player.IjkMediaPlayer();
    private TaoLiveVideoViewConfig config;
    private volatile boolean looping;
    private OnCompletionListener onCompletion;

    public IjkMediaPlayer() {
        p.setOnCompletionListener(new tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(tv.danmaku.ijk.media.player.IMediaPlayer mp) {
                // The library's player loops inside its native code, while this stub loops by
                // restarting the inner player from its completion callback and skipping the
                // caller's listener.
                if (looping) {
                    p.start();
                    return;
                }
                if (onCompletion != null) onCompletion.onCompletion(IjkMediaPlayer.this);
            }
        });
    }

    public void setConfig(TaoLiveVideoViewConfig config) {
        this.config = config;
    }

    public void _setOption(int category, String name, long value) {
        p.setOption(category, name, value);
    }

    public void setDataSource(String path) throws IOException {
        try {
            p.setDataSource(path);
        } catch (IllegalStateException e) {
            throw new IOException(e.getMessage());
        }
    }

    public void prepareAsync() throws IjkMediaException {
        try {
            p.prepareAsync();
        } catch (IllegalStateException e) {
            throw new IjkMediaException(e.getMessage());
        }
    }

    public void start() {
        p.start();
    }

    public void pause() {
        p.pause();
    }

    public void stop() {
        p.stop();
    }

    public void release() {
        p.release();
    }

    public void reset() {
        p.reset();
    }

    public void resetListeners() {
        onCompletion = null;
        p.setOnPreparedListener(null);
        p.setOnErrorListener(null);
        p.setOnInfoListener(null);
        p.setOnSeekCompleteListener(null);
    }

    public void seekTo(long msec) {
        p.seekTo(msec);
    }

    public boolean isPlaying() {
        return p.isPlaying();
    }

    public long getDuration() {
        return p.getDuration();
    }

    public long getCurrentPosition() {
        return p.getCurrentPosition();
    }

    public void setVolume(float left, float right) {
        p.setVolume(left, right);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setOnPreparedListener(final OnPreparedListener l) {
        p.setOnPreparedListener(l == null ? null : new tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(tv.danmaku.ijk.media.player.IMediaPlayer mp) {
                l.onPrepared(IjkMediaPlayer.this);
            }
        });
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnErrorListener(final OnErrorListener l) {
        p.setOnErrorListener(l == null ? null : new tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(tv.danmaku.ijk.media.player.IMediaPlayer mp, int what, int extra) {
                return l.onError(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    public void setOnInfoListener(final OnInfoListener l) {
        p.setOnInfoListener(l == null ? null : new tv.danmaku.ijk.media.player.IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(tv.danmaku.ijk.media.player.IMediaPlayer mp, int what, int extra) {
                return l.onInfo(IjkMediaPlayer.this, what, extra);
            }
        });
    }
}
