/*
 * Plays the URL from the "url" intent extra on a full-screen SurfaceView through a
 * MediaPlayerWrapper. onCreate builds the player with hardware decoding off, opens the URL and
 * asks it to play. The video surface is attached only once the holder reports it created. onStop
 * pauses the player and onDestroy releases it.
 */
package com.ixravan.panorama.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixravan.panorama.player.MediaPlayerWrapper;

/** The video wall's flat player: plays the "url" extra full screen. */
public class PlayActivity extends Activity {

    private final MediaPlayerWrapper mMediaPlayerWrapper = new MediaPlayerWrapper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        // init must come before the surface callback and openRemoteFile, since both use the player
        // it creates; false turns mediacodec off.
        mMediaPlayerWrapper.init(this, false);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (mMediaPlayerWrapper.getPlayer() != null) {
                    mMediaPlayerWrapper.getPlayer().setSurface(holder.getSurface());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        // Preparation is asynchronous: play only marks the wrapper to start when preparation ends,
        // which can happen before or after the surface exists.
        mMediaPlayerWrapper.openRemoteFile(getIntent().getStringExtra("url"));
        mMediaPlayerWrapper.play();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mMediaPlayerWrapper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMediaPlayerWrapper.onDestroy();
    }
}
