// Stand-in for the live video SDK's MediaPlayerRecycler (outside code that no registry may serve here):
// the player a video view holds.
package com.taobao.taobaoavsdk.recycle;

import java.util.List;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;

public class MediaPlayerRecycler {

    public interface OnRecycleListener {
        void release(boolean isRecycle);
    }

    public String mToken;
    public AbstractMediaPlayer mMediaPlayer;
    public AbstractMediaPlayer mNextMediaPlayer;
    public List<OnRecycleListener> mRecycleListeners;

    public MediaPlayerRecycler(String token) {
        mToken = token;
    }
}
