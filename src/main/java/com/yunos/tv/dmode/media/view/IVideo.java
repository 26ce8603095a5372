package com.yunos.tv.dmode.media.view;

import com.yunos.adoplayer.aidl.InfoExtend;
import com.yunos.tv.dmode.media.IMediaPlayer;

/**
 * A dmode video as MediaCenterView, its loading/pause/error overlay, follows it.
 */
public interface IVideo extends IBaseVideo {

    interface VideoStateChangeListener {
        void onStateChange(int status);
    }

    void setOnVideoStateChangeListenerForMediaCenterview(VideoStateChangeListener l);

    void setOnInfoExtendListener(IMediaPlayer.OnInfoExtendListener l);

    void setOnAdRemainTimeListenerForMediaCenterView(OnAdRemainTimeListener l);

    int getCurrentState();

    int getMediaPlayerType();

    int getErrorcode();

    int getErrorExtend();

    InfoExtend getErrorInfoExtend();

    boolean isCustomError();

    boolean isAdPlaying();

    void start();

    void pause();

    void resume();

    void stopPlayback();

    void seekTo(int msec);

    boolean isPlaying();

    boolean isInPlaybackState();

    int getDuration();

    int getCurrentPosition();

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();

    /** The audio track's kind: 0..4 the DTS and Dolby kinds the play bar marks, -1 any other. */
    int getAudioType();

    void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l);
}
