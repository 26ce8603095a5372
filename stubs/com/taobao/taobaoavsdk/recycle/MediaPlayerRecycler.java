// Stand-in for the live video SDK's MediaPlayerRecycler (outside code that no registry may serve here):
// the player a video view holds.
package com.taobao.taobaoavsdk.recycle;

import java.util.List;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;

public class MediaPlayerRecycler {

    /** A view whose player the manager may take back (recycle) and give again. */
    public interface OnRecycleListener {
        void release(boolean isRecycle);

        int getDestoryState();

        AbstractMediaPlayer initPlayer();

        int getCurrentPosition();

        boolean isPlaying();
    }

    public String mToken;
    public AbstractMediaPlayer mMediaPlayer;
    public AbstractMediaPlayer mNextMediaPlayer;
    public List<OnRecycleListener> mRecycleListeners;
    /** The view's play state (-1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed). */
    public int mPlayState;
    public boolean mRecycled;
    public int mLastState;
    public int mLastPosition;

    public MediaPlayerRecycler(String token) {
        mToken = token;
    }

    public MediaPlayerRecycler(String token, OnRecycleListener listener) {
        this(token);
        mRecycleListeners = new java.util.ArrayList<OnRecycleListener>();
        if (listener != null) mRecycleListeners.add(listener);
    }
}
