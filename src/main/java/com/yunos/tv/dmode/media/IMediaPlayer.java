package com.yunos.tv.dmode.media;

/**
 * Listeners of the dmode player. The player is handed on as a plain Object.
 */
public interface IMediaPlayer {

    /**
     * what 304 carries the loading progress (obj is an InfoExtend). Returns whether the info was used.
     */
    interface OnInfoExtendListener {
        boolean onInfoExtend(Object mp, int what, int extra, Object obj);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(Object mp, int percent);
    }

    /** The platform player's error listener, under this SDK's name. */
    interface OnErrorListener extends com.yunos.tv.tvsdk.media.IMediaPlayer.OnErrorListener {
    }
}
