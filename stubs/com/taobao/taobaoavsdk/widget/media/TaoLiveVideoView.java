// Stand-in for the live video SDK's TaoLiveVideoView (outside code that no registry may serve here): a
// FrameLayout holding a render surface and the ijk player stand-in, which goes through prepared,
// started, paused and completed as the callers drive it; the registered listeners hear each step.
package com.taobao.taobaoavsdk.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.taobao.taobaoavsdk.recycle.MediaPlayerRecycler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class TaoLiveVideoView extends FrameLayout {

    /** Told when the video's surface comes and goes. */
    public interface SurfaceListener {
        void onSurfaceCreated();

        void onSurfaceDestroyed();
    }

    public interface OnStartListener {
        void onStart(IMediaPlayer mp);
    }

    public interface OnPauseListener {
        void onPause(IMediaPlayer mp);
    }

    private final CopyOnWriteArrayList<IMediaPlayer.OnPreparedListener> prepared = new CopyOnWriteArrayList<IMediaPlayer.OnPreparedListener>();
    private final CopyOnWriteArrayList<IMediaPlayer.OnCompletionListener> completion = new CopyOnWriteArrayList<IMediaPlayer.OnCompletionListener>();
    private final CopyOnWriteArrayList<IMediaPlayer.OnErrorListener> errors = new CopyOnWriteArrayList<IMediaPlayer.OnErrorListener>();
    private final CopyOnWriteArrayList<IMediaPlayer.OnInfoListener> infos = new CopyOnWriteArrayList<IMediaPlayer.OnInfoListener>();
    private final CopyOnWriteArrayList<OnStartListener> starts = new CopyOnWriteArrayList<OnStartListener>();
    private final CopyOnWriteArrayList<OnPauseListener> pauses = new CopyOnWriteArrayList<OnPauseListener>();
    private final Map<Integer, Long> properties = new HashMap<Integer, Long>();

    private TaoLiveVideoViewConfig config;
    private final SurfaceRenderView renderView;
    private MediaPlayerRecycler recycler;
    private String videoPath;
    private boolean startWhenPrepared;

    public TaoLiveVideoView(Context context) {
        this(context, null);
    }

    public TaoLiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderView = new SurfaceRenderView(context);
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void initConfig(TaoLiveVideoViewConfig config) {
        this.config = config;
    }

    public TaoLiveVideoViewConfig getConfig() {
        return config;
    }

    public void setScenarioType(int type) {
        if (config != null) config.mScenarioType = type;
    }

    /**
     * Values are only stored here and never reach the player, unlike the SDK view, which hands
     * them to its ijk player.
     */
    public void setPropertyLong(int key, long value) {
        properties.put(key, value);
    }

    public IRenderView getRenderView() {
        return renderView;
    }

    public MediaPlayerRecycler getMediaPlayerRecycler() {
        return recycler;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String path) {
        videoPath = path;
        openVideo();
    }

    public void switchVideoPath(String path, boolean startNow) {
        startWhenPrepared = startNow;
        release();
        setVideoPath(path);
    }

    private void openVideo() {
        release();
        if (videoPath == null) return;
        // No render callback is added and the player is never given the render view's surface, so
        // no picture shows, unlike the SDK view, which binds its player to that surface.
        IjkMediaPlayer player = new IjkMediaPlayer();
        // The recycler is made here rather than obtained from MediaPlayerManager, so the manager
        // never counts or takes back this player, unlike the SDK view.
        recycler = new MediaPlayerRecycler(config == null ? null : config.mBusinessId);
        recycler.mMediaPlayer = player;
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                for (IMediaPlayer.OnPreparedListener l : prepared) l.onPrepared(mp);
                if (startWhenPrepared) start();
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                for (IMediaPlayer.OnCompletionListener l : completion) l.onCompletion(mp);
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                boolean handled = false;
                for (IMediaPlayer.OnErrorListener l : errors) handled |= l.onError(mp, what, extra);
                return handled;
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, long what, long arg1, long arg2, Object obj) {
                for (IMediaPlayer.OnInfoListener l : infos) l.onInfo(mp, what, arg1, arg2, obj);
                return true;
            }
        });
        player.setDataSource(videoPath);
        player.prepareAsync();
    }

    private IjkMediaPlayer player() {
        return recycler == null ? null : (IjkMediaPlayer) recycler.mMediaPlayer;
    }

    public void prepareAsync() {
        if (player() == null) openVideo();
    }

    public void start() {
        IjkMediaPlayer p = player();
        if (p == null) {
            startWhenPrepared = true;
            openVideo();
            return;
        }
        IjkMediaPlayer.State s = p.getState();
        if (s == IjkMediaPlayer.State.PREPARING || s == IjkMediaPlayer.State.INITIALIZED) {
            startWhenPrepared = true;
            return;
        }
        if (s == IjkMediaPlayer.State.PREPARED || s == IjkMediaPlayer.State.PAUSED || s == IjkMediaPlayer.State.COMPLETED) {
            p.start();
            for (OnStartListener l : starts) l.onStart(p);
        }
    }

    public void pause() {
        startWhenPrepared = false;
        IjkMediaPlayer p = player();
        if (p != null && p.isPlaying()) {
            p.pause();
            for (OnPauseListener l : pauses) l.onPause(p);
        }
    }

    public void release() {
        IjkMediaPlayer p = player();
        if (p != null) p.release();
        recycler = null;
    }

    public boolean isPlaying() {
        IjkMediaPlayer p = player();
        return p != null && p.isPlaying();
    }

    public int getDuration() {
        IjkMediaPlayer p = player();
        return p == null ? 0 : (int) p.getDuration();
    }

    public int getCurrentPosition() {
        IjkMediaPlayer p = player();
        return p == null ? 0 : (int) p.getCurrentPosition();
    }

    public void seekTo(int msec) {
        IjkMediaPlayer p = player();
        if (p != null) p.seekTo(msec);
    }

    public void registerOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        prepared.addIfAbsent(l);
    }

    public void unregisterOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        prepared.remove(l);
    }

    public void registerOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        completion.addIfAbsent(l);
    }

    public void unregisterOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        completion.remove(l);
    }

    public void registerOnErrorListener(IMediaPlayer.OnErrorListener l) {
        errors.addIfAbsent(l);
    }

    public void unregisterOnErrorListener(IMediaPlayer.OnErrorListener l) {
        errors.remove(l);
    }

    public void registerOnInfoListener(IMediaPlayer.OnInfoListener l) {
        infos.addIfAbsent(l);
    }

    public void unregisterOnInfoListener(IMediaPlayer.OnInfoListener l) {
        infos.remove(l);
    }

    public void registerOnStartListener(OnStartListener l) {
        starts.addIfAbsent(l);
    }

    public void unregisterOnStartListener(OnStartListener l) {
        starts.remove(l);
    }

    public void registerOnPauseListener(OnPauseListener l) {
        pauses.addIfAbsent(l);
    }

    public void unregisterOnPauseListener(OnPauseListener l) {
        pauses.remove(l);
    }
}
