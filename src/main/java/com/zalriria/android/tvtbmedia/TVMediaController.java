/*
 * Keeps one video view as the current one and prepares it 500 ms after it is handed in, on the
 * main thread, through a single shared instance. prepareVideo cancels any pending preparation,
 * releases the previous current view, stores the new view in lastVideoView and posts playRunnable
 * to load the path. startPlay and releaseVideo only act on the stored state when the given view
 * has the same hashCode as lastVideoView. releaseVideo always pauses and releases the given view,
 * and clears the current view only when it matches.
 */
package com.zalriria.android.tvtbmedia;

import android.os.Handler;
import android.os.Looper;

import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.zalriria.android.log.TVLog;

@Deprecated
public class TVMediaController {

    /**
     * The nested holder class is initialised only when getInstance first reads it, so the single
     * instance is created lazily and exactly once by class initialisation.
     */
    public static final class Holder {
        private static final TVMediaController instance = new TVMediaController();
    }

    private TVMediaController() {
    }

    public static TVMediaController getInstance() {
        return Holder.instance;
    }

    private TaoLiveVideoView lastVideoView;
    /**
     * Bound to the main looper, so the delayed preparation runs on the UI thread whichever thread
     * called prepareVideo.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable playRunnable;

    public void releaseVideo(TaoLiveVideoView videoView) {
        try {
            log("releaseVideo", videoView);
            videoView.pause();
            videoView.release();
            if (lastVideoView != null) {
                // Views are matched by hashCode, so releasing a view that is not current leaves
                // the pending preparation and lastVideoView untouched.
                if (lastVideoView.hashCode() == videoView.hashCode()) {
                    mainHandler.removeCallbacks(playRunnable);
                    lastVideoView = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startPlay(TaoLiveVideoView videoView) {
        log("startPlay", videoView);
        if (lastVideoView != null) {
            // A view that is not the current one is ignored silently, as is any call made before
            // prepareVideo.
            if (lastVideoView.hashCode() == videoView.hashCode()) {
                try {
                    videoView.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void prepareVideo(TaoLiveVideoView videoView, String path) {
        log("prepareVideo", videoView);
        // The old runnable is cancelled first, so a quick second call within 500 ms never prepares
        // the earlier view.
        if (playRunnable != null) {
            mainHandler.removeCallbacks(playRunnable);
        }
        if (lastVideoView != null) {
            releaseVideo(lastVideoView);
        }
        this.lastVideoView = videoView;
        playRunnable = new Runnable() {
            @Override
            public void run() {
                // Reads the field at run time, not the view captured at post time, and skips the
                // work if releaseVideo cleared it meanwhile.
                if (lastVideoView != null) {
                    log("prepareVideo start", lastVideoView);
                    lastVideoView.setVideoPath(path);
                    lastVideoView.prepareAsync();
                }
            }
        };
        mainHandler.postDelayed(playRunnable, 500);
    }

    /**
     * Writes e.g. "startPlay last:<hash>-<w>x<h> crt:null", with "null" standing in for a missing
     * view.
     */
    private void log(String tag, TaoLiveVideoView videoView) {
        TVLog.i("TVMedia", "MediaController",
                tag + " last:" + (lastVideoView != null
                ? (lastVideoView.hashCode() + "-"
                + lastVideoView.getWidth() + "x" + lastVideoView.getHeight())
                : "null")
                + " crt:" + (videoView != null
                ? (videoView.hashCode() + "-"
                + videoView.getWidth() + "x" + videoView.getHeight())
                : "null"));
    }

}
