package com.yunos.tv.dmode.media.view;

import android.content.Context;
import android.util.AttributeSet;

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

    private int mCurrentState = 0;
    private int mVideoViewType = -1;
    private int mMediaPlayerType;
    private int mErrorCode;
    private int mErrorExtend;
    private boolean mCustomError;
    private VideoStateChangeListener mStateListener;
    /** For the players built on this view that report loading progress and advert time. */
    protected IMediaPlayer.OnInfoExtendListener mInfoExtendListener;
    protected OnAdRemainTimeListener mAdRemainTimeListener;
    private com.yunos.tv.tvsdk.media.IMediaPlayer.OnPreparedListener mOnPrepared;
    private com.yunos.tv.tvsdk.media.IMediaPlayer.OnCompletionListener mOnCompletion;
    private com.yunos.tv.tvsdk.media.IMediaPlayer.OnErrorListener mOnError;

    public YunosVideoView(Context context) {
        this(context, null);
    }

    public YunosVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPreparedListener(new com.yunos.tv.tvsdk.media.IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(Object mp) {
                setCurrentState(2);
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
                return YunosVideoView.this.onError(mp, what, extra);
            }
        });
    }

    public boolean onError(Object mp, int what, int extra) {
        mErrorCode = what;
        mErrorExtend = extra;
        mCustomError = false;
        setCurrentState(-1);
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

    @Override
    public void setVideoPath(String path) {
        setCurrentState(1);
        super.setVideoPath(path);
    }

    @Override
    public void start() {
        super.start();
        if (isPlaying()) {
            setCurrentState(3);
        }
    }

    @Override
    public void pause() {
        boolean wasPlaying = isPlaying();
        super.pause();
        if (wasPlaying) {
            setCurrentState(4);
        }
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        setCurrentState(0);
    }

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
