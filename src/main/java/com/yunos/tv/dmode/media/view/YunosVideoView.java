/*
 * Wraps the platform VideoView so that each playback step writes one state field and reports it to
 * the single state listener. The constructor registers the view's own prepared, completion and
 * error listeners on the superclass, while the public setters only store the caller's listeners,
 * so the view records a change before the caller hears of it. States move roughly 0 → 1
 * (setVideoPath) → 2 (prepared) → 3/4 (start/pause), with 6 while buffering, 5 at completion, -1
 * on any error and 0 after stopPlayback. Player errors and owner-raised errors fill the same error
 * fields and are told apart by isCustomError. Full screen moves the view between its activity's
 * content frame and the holder given to setContainGroupView.
 */
package com.yunos.tv.dmode.media.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONObject;

import com.yunos.adoplayer.aidl.InfoExtend;
import com.yunos.tv.dmode.media.IMediaPlayer;
import com.yunos.tv.tvsdk.media.view.VideoView;

/**
 * The dmode video view: the platform VideoView that keeps its play state (-1 error, 0 idle,
 * 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed) and the last error, and tells them
 * to its overlay (MediaCenterView). The video view type (0, 1, 3 ...) names the source of the
 * video for the error text.
 */
public class YunosVideoView extends VideoView implements IVideo {

    /**
     * Starts idle (0), so isInPlaybackState is false until the player has prepared.
     */
    private int mCurrentState = 0;
    /**
     * Stays -1 until the owner calls setVideoViewType.
     */
    private int mVideoViewType = -1;
    /**
     * Kept here as well as handed to the superclass, so getMediaPlayerType answers from this copy.
     */
    private int mMediaPlayerType;
    /**
     * Only customError and onError write the three error fields, so after a later successful play
     * they still hold the last error.
     */
    private int mErrorCode;
    private int mErrorExtend;
    private boolean mCustomError;
    /**
     * One listener at a time; setting another replaces it.
     */
    private VideoStateChangeListener mStateListener;
    /** For the players built on this view that report loading progress and advert time. */
    protected IMediaPlayer.OnInfoExtendListener mInfoExtendListener;
    protected OnAdRemainTimeListener mAdRemainTimeListener;
    private IMediaPlayer.OnBufferingUpdateListener mBufferingListener;
    private MediaController mMediaController;
    private ViewGroup mContainGroup;
    private FullScreenChangedListener mFullScreenListener;
    private boolean mFullScreen;
    private String mPath;
    /**
     * Start position in ms from setVideoInfo, used once by the prepared listener and then reset to
     * 0.
     */
    private int mStartTime;
    /**
     * The caller's listeners; the listeners fixed in the constructor call them after updating
     * state.
     */
    private com.yunos.tv.tvsdk.media.IMediaPlayer.OnPreparedListener mOnPrepared;
    private com.yunos.tv.tvsdk.media.IMediaPlayer.OnCompletionListener mOnCompletion;
    private com.yunos.tv.tvsdk.media.IMediaPlayer.OnErrorListener mOnError;

    public YunosVideoView(Context context) {
        this(context, null);
    }

    /**
     * Goes through the two-argument constructor, so the listener wiring runs whichever constructor
     * is used.
     */
    public YunosVideoView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public YunosVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered on super because this class's own setOnPreparedListener only stores its
        // argument and would never reach the player.
        super.setOnPreparedListener(new com.yunos.tv.tvsdk.media.IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(Object mp) {
                // Marked prepared before the seek and before the caller is told, so both see state
                // 2.
                setCurrentState(2);
                // Example: {"uri":"...","starttime":15000} seeks to 15 s once; the reset keeps a
                // later prepare from seeking again.
                if (mStartTime > 0) {
                    seekTo(mStartTime);
                    mStartTime = 0;
                }
                if (mOnPrepared != null) mOnPrepared.onPrepared(mp);
            }
        });
        super.setOnCompletionListener(new com.yunos.tv.tvsdk.media.IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(Object mp) {
                setCurrentState(5);
                if (mOnCompletion != null) mOnCompletion.onCompletion(mp);
            }
        });
        super.setOnErrorListener(new com.yunos.tv.tvsdk.media.IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(Object mp, int what, int extra) {
                // Sends player errors through onError so they are recorded the same way as errors
                // raised by hand.
                return YunosVideoView.this.onError(mp, what, extra);
            }
        });
    }

    /** An error found by the view's owner (bad video data, load timeout ...) rather than the player. */
    public void customError(int what, int extra) {
        mErrorCode = what;
        mErrorExtend = extra;
        mCustomError = true;
        setCurrentState(-1);
        // The caller gets a null player here, and its return value is ignored.
        if (mOnError != null) mOnError.onError(null, what, extra);
    }

    public boolean onError(Object mp, int what, int extra) {
        mErrorCode = what;
        mErrorExtend = extra;
        mCustomError = false;
        setCurrentState(-1);
        // Returns the caller's answer, or false when no error listener is set.
        return mOnError != null && mOnError.onError(mp, what, extra);
    }

    @Override
    public void setOnPreparedListener(com.yunos.tv.tvsdk.media.IMediaPlayer.OnPreparedListener l) {
        mOnPrepared = l;
    }

    @Override
    public void setOnCompletionListener(com.yunos.tv.tvsdk.media.IMediaPlayer.OnCompletionListener l) {
        mOnCompletion = l;
    }

    @Override
    public void setOnErrorListener(com.yunos.tv.tvsdk.media.IMediaPlayer.OnErrorListener l) {
        mOnError = l;
    }

    /** The video as the page gives it: JSON with "uri" and, optionally, "starttime" (ms). */
    public void setVideoInfo(String json) {
        try {
            // Any failure (unparsable JSON or an exception from setVideoPath) ends in
            // customError(2004, 0), which sets state -1. A missing "starttime" gives 0, so no
            // seek; a missing "uri" passes null on.
            JSONObject obj = new JSONObject(json);
            mStartTime = obj.optInt("starttime", 0);
            setVideoPath(obj.optString("uri", null));
        } catch (Exception e) {
            customError(2004, 0);
        }
    }

    public void setVideoInfo(Object... params) {
        // Only the first argument is used, as text; a null or empty array, or a null first
        // element, does nothing at all.
        if (params != null && params.length > 0 && params[0] != null) {
            setVideoInfo(params[0].toString());
        }
    }

    @Override
    public void setVideoPath(String path) {
        mPath = path;
        // State 1 is set before super.setVideoPath, so the listener sees "preparing" before any
        // callback the player may fire.
        setCurrentState(1);
        super.setVideoPath(path);
    }

    @Override
    public void start() {
        super.start();
        // If the player is not playing right after start (for instance still preparing), the state
        // is left unchanged.
        if (isPlaying()) {
            setCurrentState(3);
        }
    }

    /** Goes on from a pause. */
    public void resume() {
        // Acts only in state 4; from buffering (6) or any other state this does nothing.
        if (isPause()) start();
    }

    @Override
    public void seekTo(int msec) {
        super.seekTo(msec);
        // Called as soon as the seek is requested, not when the player reports the seek finished.
        onSeekComplete();
    }

    /** 701: buffering started (state 6); 702: buffering ended, back to playing. */
    public boolean onInfo(Object mp, int what, int extra) {
        // 701 always moves to 6; 702 only leaves 6, choosing 3 or 4 from isPlaying, so a 702
        // outside buffering leaves the state alone. Every code is passed to the info-extend
        // listener with a null obj, and its answer is returned.
        if (what == 701) {
            setCurrentState(6);
        } else if (what == 702 && getCurrentState() == 6) {
            setCurrentState(isPlaying() ? 3 : 4);
        }
        return mInfoExtendListener != null && mInfoExtendListener.onInfoExtend(mp, what, extra, null);
    }

    public void onBufferingUpdate(Object mp, int percent) {
        if (mBufferingListener != null) mBufferingListener.onBufferingUpdate(mp, percent);
    }

    /** Hooks for the players that report them; the kit's view acts on them. */
    public void onRequestTs(InfoExtend info) {
    }

    public void onSeekComplete() {
    }

    public void onFirstFrame() {
    }

    @Override
    public void pause() {
        // Read before super.pause, since isPlaying is false afterwards; only a real
        // playing-to-paused change sets state 4.
        boolean wasPlaying = isPlaying();
        super.pause();
        if (wasPlaying) {
            setCurrentState(4);
        }
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        // Back to idle, so isInPlaybackState turns false and resume does nothing.
        setCurrentState(0);
    }

    public boolean isPause() {
        return mCurrentState == 4;
    }

    @Override
    public boolean isInPlaybackState() {
        // True for 2, 3, 4, 5 and 6: every state except error, idle and preparing.
        return mCurrentState != -1 && mCurrentState != 0 && mCurrentState != 1;
    }

    @Override
    public boolean canPause() {
        // Answers true in every state, including idle and error.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioType() {
        // Always -1, so the play bar marks no DTS or Dolby kind for this view.
        return -1;
    }

    @Override
    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        mBufferingListener = l;
    }

    /** The player behind the view; this platform view keeps it to itself. */
    public Object getIMediaPlayer() {
        return null;
    }

    public String getNetSourceURL() {
        // The last path given to setVideoPath, which may be null.
        return mPath;
    }

    public String getCodecInfo() {
        // Always null here, and getSourceBitrate always 0.
        return null;
    }

    public long getSourceBitrate() {
        return 0;
    }

    /** The download speed (bytes a second) where the player reports it, else 0. */
    public long getRadio() {
        return 0;
    }

    public String getHttpHeader() {
        return null;
    }

    public void setMediaController(MediaController controller) {
        // Binds the controller both ways; passing null only clears the reference.
        mMediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setAnchorView(this);
        }
    }

    public MediaController getMediaController() {
        return mMediaController;
    }

    public void setVideoViewBg() {
        setBackgroundColor(Color.BLACK);
    }

    public void clearVideoViewBg() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setVideoViewVisible() {
        setVisibility(View.VISIBLE);
    }

    public void setVideoViewInvisible() {
        setVisibility(View.INVISIBLE);
    }

    /** The window-mode holder: the view goes back into it when it leaves full screen. */
    public void setContainGroupView(ViewGroup group) {
        // Only stored; the view is added to it when leaving full screen.
        mContainGroup = group;
    }

    public void setFullScreenChangedListener(FullScreenChangedListener l) {
        mFullScreenListener = l;
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    public void toggleScreen() {
        if (mFullScreen) unFullScreen();
        else fullScreen();
    }

    /** Moves the view from its holder onto the whole window of its activity. */
    public void fullScreen() {
        // Does nothing when already full screen or when the context is not an Activity (a wrapping
        // context does not count).
        if (mFullScreen || !(getContext() instanceof Activity)) return;
        if (mFullScreenListener != null) mFullScreenListener.onBeforeFullScreen();
        ViewGroup content = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);
        ViewGroup parent = (ViewGroup) getParent();
        // Detached first because a view that still has a parent cannot be added to another
        // ViewGroup (addView throws).
        if (parent != null) parent.removeView(this);
        content.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mFullScreen = true;
        // Takes focus so key presses reach the video once it fills the window.
        requestFocus();
        if (mFullScreenListener != null) mFullScreenListener.onAfterFullScreen();
    }

    public void unFullScreen() {
        if (!mFullScreen) return;
        if (mFullScreenListener != null) mFullScreenListener.onBeforeUnFullScreen();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) parent.removeView(this);
        // Put back at index 0, under the holder's other children. With no holder set, the view
        // stays detached yet counts as not full screen.
        if (mContainGroup != null) mContainGroup.addView(this, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mFullScreen = false;
        if (mFullScreenListener != null) mFullScreenListener.onAfterUnFullScreen();
    }

    public interface FullScreenChangedListener {
        void onBeforeFullScreen();

        void onAfterFullScreen();

        void onBeforeUnFullScreen();

        void onAfterUnFullScreen();
    }

    /**
     * Public so players and subclasses can set states; the listener is told on every call, even
     * when the state does not change.
     */
    public void setCurrentState(int state) {
        mCurrentState = state;
        if (mStateListener != null) {
            mStateListener.onStateChange(state);
        }
    }

    @Override
    public int getCurrentState() {
        return mCurrentState;
    }

    public void setVideoViewType(int type) {
        mVideoViewType = type;
    }

    public int getVideoViewType() {
        return mVideoViewType;
    }

    @Override
    public void setMediaPlayerType(int type) {
        mMediaPlayerType = type;
        // The superclass receives the type too, for choosing the player it builds.
        super.setMediaPlayerType(type);
    }

    @Override
    public int getMediaPlayerType() {
        return mMediaPlayerType;
    }

    @Override
    public void setOnVideoStateChangeListenerForMediaCenterview(VideoStateChangeListener l) {
        mStateListener = l;
    }

    @Override
    public void setOnInfoExtendListener(IMediaPlayer.OnInfoExtendListener l) {
        mInfoExtendListener = l;
    }

    @Override
    public void setOnAdRemainTimeListenerForMediaCenterView(OnAdRemainTimeListener l) {
        mAdRemainTimeListener = l;
    }

    @Override
    public int getErrorcode() {
        return mErrorCode;
    }

    @Override
    public int getErrorExtend() {
        return mErrorExtend;
    }

    @Override
    public InfoExtend getErrorInfoExtend() {
        return null;
    }

    @Override
    public boolean isCustomError() {
        return mCustomError;
    }

    /** This view plays no advert of its own. */
    @Override
    public boolean isAdPlaying() {
        return false;
    }
}
