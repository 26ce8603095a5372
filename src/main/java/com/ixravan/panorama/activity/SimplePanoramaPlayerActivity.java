/*
 * Plays a video in the panorama view: onCreate opens the media player wrapper on the intent's URI
 * or a fallback stream and starts it, and the progress bar is hidden once the player reports it is
 * prepared. The VR library built in createVRLibrary gives its video surface to the player when
 * that surface is ready, and its directors come from the nested factory. Playback is paused and
 * restarted with the activity, and the player is released when the activity is destroyed.
 */
package com.ixravan.panorama.activity;

import android.os.Bundle;
import android.view.Surface;

import com.asha.vrlib.MD360Director;
import com.asha.vrlib.MD360DirectorFactory;
import com.asha.vrlib.MDVRLibrary;
import com.ixravan.panorama.client.R;
import com.ixravan.panorama.player.MediaPlayerWrapper;
import com.ixravan.panorama.tool.TvMallConstant;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class SimplePanoramaPlayerActivity extends SimpleMD360PlayerActivity {

    /**
     * Created with the activity rather than in onCreate, because super.onCreate calls
     * createVRLibrary, whose surface callback refers to this wrapper.
     */
    private MediaPlayerWrapper mMediaPlayerWrapper = new MediaPlayerWrapper();

    /**
     * Set only when onPause stopped a playing video, so onResume does not start a video that was
     * not playing.
     */
    private boolean mPausedByScreen = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMediaPlayerWrapper.init(this,false);
        // The video the intent names (startVideo), else the sample stream from the points service host.
        mMediaPlayerWrapper.openRemoteFile(getUri() != null ? getUri().toString() : TvMallConstant.PIONT_SERVICE_HOST + "/201508270528174780.m3u8");
        // The progress bar stays visible until the player is prepared, and then cancelBusy hides
        // it.
        mMediaPlayerWrapper.setPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                cancelBusy();
            }
        });
        mMediaPlayerWrapper.play();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMediaPlayerWrapper.getPlayer().isPlaying()) {
            mMediaPlayerWrapper.getPlayer().pause();
            mPausedByScreen = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPausedByScreen) {
            mPausedByScreen = false;
            mMediaPlayerWrapper.getPlayer().start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy has already destroyed the VR library and shut down the move
        // thread.
        mMediaPlayerWrapper.getPlayer().release();
    }

    @Override
    protected MDVRLibrary createVRLibrary() {

        // The surface-ready callback is the only link between the library and the player: it
        // passes the library's surface to the player.
        return MDVRLibrary.with(this)
                .displayMode(3)
                .directorFactory(new DirectorFactory())
                .interactiveMode(5)
                .video(
                        new MDVRLibrary.IOnSurfaceReadyCallback(){
                            @Override
                            public void onSurfaceReady(Surface surface) {

                                SimplePanoramaPlayerActivity.this
                                                .mMediaPlayerWrapper
                                                .getPlayer()
                                                .setSurface(surface);
                            }
                        }

                )
                .build(R.id.surface_view1);
    }

    private static class DirectorFactory extends MD360DirectorFactory {
        @Override
        public MD360Director createDirector(int index) {
            // Both directors use angle -90 and near scale 1.1; for index 1 the eye and look points
            // are also moved by -2 on x, and every other index gets the plain director.
            switch (index){
                case 1:
                    return MD360Director.builder()
                            .setAngle(-90)
                            .setNearScale(1.1f)
                            .setEyeX(-2f)
                            .setLookX(-2f)
                            .build();
                default:
                    return MD360Director.builder()
                            .setAngle(-90).setNearScale(1.1f).build();
            }
        }
    }
}
