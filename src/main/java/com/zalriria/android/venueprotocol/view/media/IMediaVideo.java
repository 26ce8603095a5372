/*
 * Declares the operations a video player implementation exposes: init with a Context, prepare a
 * URL with a Bundle of media info, playback control, release, position and duration queries, and
 * the view to embed. A nested listener receives loading, error, prepared, first-frame and
 * completion events.
 */
package com.zalriria.android.venueprotocol.view.media;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public interface IMediaVideo {
    void setVolume(float leftVolume, float rightVolume);

    void setPlayListener(IPlayerListener iPlayerListener);

    void start();

    void stop();

    void release();

    void pause();

    void resume();

    void prepare(String url, Bundle mediaInfo);

    void init(Context context);

    long getCurrentPosition();

    long getDuration();

    View getPlayerView();

    interface IPlayerListener {
        void loading(boolean loading);

        void onError(int errorcode, String msg);

        void onPrepared();

        void onFirstFrame();

        void onComplete();
    }
}
