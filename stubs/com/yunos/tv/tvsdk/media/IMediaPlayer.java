// Stand-in for the TV platform media SDK's IMediaPlayer listeners (outside code that no registry may
// serve here); the player is passed as a plain Object.
package com.yunos.tv.tvsdk.media;

public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(Object mp);
    }

    interface OnCompletionListener {
        void onCompletion(Object mp);
    }

    interface OnErrorListener {
        boolean onError(Object mp, int what, int extra);
    }
}
