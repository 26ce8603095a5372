// Stand-in for the TV platform media SDK's VideoView (outside code that no registry may serve here): a
// FrameLayout holding a render surface and the ijk player stand-in, which goes through prepared,
// started, paused and completed as the callers drive it and tells this view's listeners.
package com.yunos.tv.tvsdk.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.yunos.tv.tvsdk.media.IMediaPlayer;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoView extends FrameLayout {

    private IjkMediaPlayer player;
    private IMediaPlayer.OnPreparedListener onPrepared;
    private IMediaPlayer.OnCompletionListener onCompletion;
    private IMediaPlayer.OnErrorListener onError;
    private boolean startWhenPrepared;
    private boolean ignoreDestroy;
    private int mediaPlayerType;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new SurfaceView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMediaPlayerType(int type) {
        mediaPlayerType = type;
    }

    public void setIgnoreDestroy(boolean ignore) {
        ignoreDestroy = ignore;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onError = l;
    }

    public void setVideoPath(String path) {
        release();
        final IjkMediaPlayer p = new IjkMediaPlayer();
        player = p;
        p.setOnPreparedListener(new tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(tv.danmaku.ijk.media.player.IMediaPlayer mp) {
                if (onPrepared != null) onPrepared.onPrepared(mp);
                if (startWhenPrepared) start();
            }
        });
        p.setOnCompletionListener(new tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(tv.danmaku.ijk.media.player.IMediaPlayer mp) {
                if (onCompletion != null) onCompletion.onCompletion(mp);
            }
        });
        p.setOnErrorListener(new tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(tv.danmaku.ijk.media.player.IMediaPlayer mp, int what, int extra) {
                return onError != null && onError.onError(mp, what, extra);
            }
        });
        if (path != null) p.setDataSource(path);
        p.prepareAsync();
    }

    public void start() {
        if (player == null) return;
        IjkMediaPlayer.State s = player.getState();
        if (s == IjkMediaPlayer.State.PREPARED || s == IjkMediaPlayer.State.PAUSED || s == IjkMediaPlayer.State.COMPLETED) {
            startWhenPrepared = false;
            player.start();
        } else if (s == IjkMediaPlayer.State.PREPARING) {
            startWhenPrepared = true;
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (player != null && player.isPlaying()) player.pause();
    }

    public void seekTo(int msec) {
        if (player != null && player.getState() != IjkMediaPlayer.State.PREPARING && player.getState() != IjkMediaPlayer.State.IDLE)
            player.seekTo(msec);
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public int getDuration() {
        return player == null ? 0 : (int) player.getDuration();
    }

    public int getCurrentPosition() {
        return player == null ? 0 : (int) player.getCurrentPosition();
    }

    public void stopPlayback() {
        if (player != null) player.stop();
        release();
    }

    public void release() {
        if (player != null) player.release();
        player = null;
        startWhenPrepared = false;
    }
}
