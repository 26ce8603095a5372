// Stand-in for the TV platform media SDK's VideoView (outside code that no registry may serve here): a
// FrameLayout holding a render surface and the ijk player stand-in, which goes through prepared,
// started, paused and completed as the callers drive it and tells this view's listeners. Media player
// type 2 is the platform's own player: the view plays through yunos.media.AdoPlayer, which binds the
// platform player service (absent here, so it reports the service as gone).
package com.yunos.tv.tvsdk.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.yunos.tv.tvsdk.media.IMediaPlayer;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import yunos.media.AdoPlayer;

public class VideoView extends FrameLayout {

    private IjkMediaPlayer player;
    private AdoPlayer adoPlayer;
    private boolean adoPrepared;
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
        if (mediaPlayerType == 2) {
            playOnAdoPlayer(path);
            return;
        }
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

    private void playOnAdoPlayer(String path) {
        final AdoPlayer p = new AdoPlayer(getContext());
        adoPlayer = p;
        p.setOnPreparedListener(new AdoPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(AdoPlayer mp) {
                adoPrepared = true;
                if (onPrepared != null) onPrepared.onPrepared(mp);
                if (startWhenPrepared) start();
            }
        });
        p.setOnCompletionListener(new AdoPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(AdoPlayer mp) {
                if (onCompletion != null) onCompletion.onCompletion(mp);
            }
        });
        p.setOnErrorListener(new AdoPlayer.OnErrorListener() {
            @Override
            public boolean onError(AdoPlayer mp, int what, int extra) {
                return onError != null && onError.onError(mp, what, extra);
            }
        });
        try {
            if (path != null) p.setDataSource(path);
        } catch (Exception e) {
            if (onError != null) onError.onError(p, AdoPlayer.MEDIA_ERROR_SOURCE, 0);
            return;
        }
        p.setDisplay(((SurfaceView) getChildAt(0)).getHolder());
        p.prepareAsync();
    }

    public void start() {
        if (adoPlayer != null) {
            if (adoPrepared) adoPlayer.start();
            else startWhenPrepared = true;
            return;
        }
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
        if (adoPlayer != null) adoPlayer.pause();
        if (player != null && player.isPlaying()) player.pause();
    }

    public void seekTo(int msec) {
        if (adoPlayer != null) adoPlayer.seekTo(msec);
        if (player != null && player.getState() != IjkMediaPlayer.State.PREPARING && player.getState() != IjkMediaPlayer.State.IDLE)
            player.seekTo(msec);
    }

    public boolean isPlaying() {
        if (adoPlayer != null) return adoPlayer.isPlaying();
        return player != null && player.isPlaying();
    }

    public int getDuration() {
        if (adoPlayer != null) return adoPrepared ? adoPlayer.getDuration() : 0;
        return player == null ? 0 : (int) player.getDuration();
    }

    public int getCurrentPosition() {
        if (adoPlayer != null) return adoPlayer.getCurrentPosition();
        return player == null ? 0 : (int) player.getCurrentPosition();
    }

    public void stopPlayback() {
        if (adoPlayer != null) adoPlayer.stop();
        if (player != null) player.stop();
        release();
    }

    public void release() {
        if (adoPlayer != null) adoPlayer.release();
        adoPlayer = null;
        adoPrepared = false;
        if (player != null) player.release();
        player = null;
        startWhenPrepared = false;
    }
}
