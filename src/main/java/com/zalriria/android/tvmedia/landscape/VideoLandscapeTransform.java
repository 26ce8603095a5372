/*
 * Switches a bound TVMediaView between fullscreen and small window when the media mode changes.
 * Mode 3 runs the fullscreen path: stop playback, apply the video size from MediaData when both
 * dimensions are nonzero, then stretch the media view to fill its parent with no margins. For both
 * modes the view's media mode is switched, a render type is chosen again and the listener is told.
 * The view can be passed at construction or later through setTvMediaView.
 */
package com.zalriria.android.tvmedia.landscape;

import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.tvmedia.TVMediaView;
import com.zalriria.android.tvmedia.callback.IMediaModeCallback;
import com.zalriria.android.tvmedia.model.MediaData;
import com.zalriria.android.tvmedia.util.SmartConfigTypeSelect;

/**
 * 全屏画面变换;用于小窗转大窗
 */
public class VideoLandscapeTransform implements IMediaModeCallback {

    /**
     * Not final and may stay null; while unbound, onTransform skips all view work and only the
     * listener fires.
     */
    private TVMediaView tvMediaView;
    private final OnLandscapeModeCallback onLandscapeModeCallback;

    public VideoLandscapeTransform(OnLandscapeModeCallback onLandscapeModeCallback) {
        this.onLandscapeModeCallback = onLandscapeModeCallback;
    }

    public VideoLandscapeTransform(TVMediaView tvMediaView, OnLandscapeModeCallback onLandscapeModeCallback) {
        this.tvMediaView = tvMediaView;
        this.onLandscapeModeCallback = onLandscapeModeCallback;
    }

    /**
     * 绑定TVMediaView
     */
    public void setTvMediaView(TVMediaView tvMediaView) {
        this.tvMediaView = tvMediaView;
    }

    private void onTransform(boolean isLandscape, Object data) {
        if (tvMediaView != null) {
            // Only the fullscreen direction touches size and layout here; going back to small
            // window changes no layout params in this class.
            if (isLandscape) {
                //防止重复停止了
                if (tvMediaView.isPlaying()) {
                    tvMediaView.stopPlay();
                }
                if (data instanceof MediaData) {
                    MediaData mediaData = (MediaData) data;
                    int videoWidth = mediaData.getVideoWidth();
                    int videoHeight = mediaData.getVideoHeight();
                    // A zero dimension, such as a MediaData whose size was never set (fields
                    // default to 0), skips the resize and keeps the current video size.
                    if (videoWidth != 0 && videoHeight != 0) {
                        tvMediaView.resetVideoSize(videoWidth, videoHeight);
                    }
                }

                View mediaView = tvMediaView.getMediaView();
                if (mediaView != null) {
                    // This cast needs the media view to carry MarginLayoutParams or a subclass;
                    // other params types throw ClassCastException.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mediaView.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    // Margins are cleared so the MATCH_PARENT size fills the parent edge to edge.
                    layoutParams.setMargins(0, 0, 0, 0);
                    mediaView.setLayoutParams(layoutParams);
                }
            }
            tvMediaView.changeMediaMode(isLandscape);

            // Runs after every mode switch in both directions, so the render type is chosen again
            // each time.
            tvMediaView.getConfig().setRenderType(SmartConfigTypeSelect.selectRenderType());
        }

        // Fires even when no TVMediaView is bound.
        if (onLandscapeModeCallback != null) {
            onLandscapeModeCallback.onLandscapeMode(isLandscape);
        }
    }

    /**
     * Mode values other than 3 and 0 are ignored: no view change and no listener call.
     */
    @Override
    public void onModeChanged(int mode, Object data) {
        // 3: 全屏, 0: 小窗
        if (mode == 3) {
            onTransform(true, data);
        } else if (mode == 0) {
            onTransform(false, data);
        }
    }

    /**
     * Only onLandscapeMode is called by this class; getLandscapeShowSize is not used here.
     */
    public interface OnLandscapeModeCallback {
        int getLandscapeShowSize(boolean isHeight);

        void onLandscapeMode(boolean isLandscape);
    }
}
