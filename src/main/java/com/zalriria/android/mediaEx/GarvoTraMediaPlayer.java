/*
 * Wraps Android's MediaPlayer behind IMediaPlayer and draws it into a TextureView or SurfaceView
 * held in a measuring FrameLayout. init must run first: it builds the frame and the render view,
 * and the render view's surface callbacks attach the current player whenever a surface appears.
 * Each prepareAsync tears down the old player and builds a fresh one. Every listener compares its
 * MediaPlayer with the player field, so late events from a replaced player are dropped. A small
 * state integer gates start, seek and the position queries, and RenderFrame reads the shared
 * config to size the render view.
 */
package com.zalriria.android.mediaEx;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.zalriria.android.tvmedia.TVMediaConfig;
import com.zalriria.android.tvmedia.callback.IMediaPlayer;
import com.zalriria.android.tvmedia.callback.VideoCaptureCallback;
import com.zalriria.android.tvmedia.delegater.ILogAdapter;

/**
 * Description: TVMediaView 通过类名加载的播放器，基于系统 MediaPlayer。
 * <p>
 * prepareAsync 每次新建一个 MediaPlayer；准备好后回调 onPrepared(宽, 高)，由 TVMediaController 调用 start，
 * 开始后回调 onStarted。错误码取 MediaPlayer 的 extra（为 0 时取 what），缓冲和首帧的 info 码原样透传（701/702/3）。
 * </p>
 */
public class GarvoTraMediaPlayer implements IMediaPlayer {

    private static final String TAG = "GarvoTraMediaPlayer";
    /**
     * The states are ordered because checks such as state >= STATE_PREPARED cover prepared,
     * started, paused and completed at once; reordering the values would change start, seekTo and
     * the position getters.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_STARTED = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    private Context context;
    private TVMediaConfig config;
    private RenderFrame renderFrame;
    private View renderView;
    /**
     * Only one of surface and surfaceHolder is set, depending on the render type; prepareAsync
     * attaches whichever exists.
     */
    private Surface surface;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer player;
    private ICallback callback;
    private ILogAdapter logAdapter;
    private int state = STATE_IDLE;
    /**
     * Makes onStarted fire once per prepareAsync rather than on every start call.
     */
    private boolean startNotified = false;
    private String videoPath;
    /**
     * Bound to the main looper, so onStarted reaches the callback on the main thread after start
     * has returned.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public View getView() {
        return renderFrame;
    }

    @Override
    public void init(Context context, TVMediaConfig config) {
        this.context = context;
        this.config = config;
        this.logAdapter = config.getLogAdapter();
        // prepareAsync and the other methods use renderFrame without a null check, so init has to
        // run before them.
        renderFrame = new RenderFrame(context);
        if (!config.isTransparentBg()) {
            renderFrame.setBackgroundColor(Color.BLACK);
        }
        if (config.getRenderType() == TVMediaConfig.RENDER_TYPE_TEXTURE) {
            TextureView textureView = new TextureView(context);
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                    // If no player exists yet, prepareAsync picks up this Surface later.
                    surface = new Surface(texture);
                    if (player != null) {
                        player.setSurface(surface);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                    // Returning true lets the TextureView release the SurfaceTexture itself once
                    // the player and Surface are detached.
                    releaseSurface();
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                }
            });
            renderView = textureView;
        } else {
            SurfaceView surfaceView = new SurfaceView(context);
            surfaceView.setZOrderMediaOverlay(config.isZOrderMediaOverlay());
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    surfaceHolder = holder;
                    if (player != null) {
                        player.setDisplay(holder);
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // Clearing the holder stops a later prepareAsync from attaching a destroyed
                    // display.
                    surfaceHolder = null;
                    if (player != null) {
                        player.setDisplay(null);
                    }
                }
            });
            renderView = surfaceView;
        }
        // The child starts out filling the frame; RenderFrame.onMeasure then sets its real size,
        // and the CENTER gravity keeps it centred.
        renderFrame.addView(renderView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    public void prepareAsync(String video, TVMediaConfig config) {
        // A null config keeps the one from init or from an earlier call.
        if (config != null) {
            this.config = config;
        }
        // Also resets state to idle, so only one MediaPlayer is live at a time.
        releasePlayer();
        videoPath = video;
        startNotified = false;
        // A zero size makes onMeasure fall back to the other ratio sources until the new video
        // reports its size.
        renderFrame.setVideoSize(0, 0);
        log("prepareAsync " + video);
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build());
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                // Ignores a player that a later prepareAsync or stop has already replaced.
                if (p != player) {
                    return;
                }
                state = STATE_PREPARED;
                renderFrame.setVideoSize(p.getVideoWidth(), p.getVideoHeight());
                // the start offset is given in seconds, -1 for none
                int initPosition = GarvoTraMediaPlayer.this.config.getInitStartPosition();
                // For example, a configured start of 90 seeks to 90000 ms before the callback
                // hears onPrepared.
                if (initPosition > 0) {
                    p.seekTo(initPosition * 1000);
                }
                if (callback != null) {
                    callback.onPrepared(p.getVideoWidth(), p.getVideoHeight());
                }
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer p, int width, int height) {
                if (p == player) {
                    renderFrame.setVideoSize(width, height);
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                // After an error or a release the state is idle, so any completion that arrives
                // then is ignored.
                if (p != player || state == STATE_IDLE) {
                    return;
                }
                state = STATE_COMPLETED;
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                if (p == player) {
                    // For example, what=100 with extra=0 reports code 100, while any nonzero extra
                    // is reported instead of what.
                    notifyError(extra != 0 ? extra : what, "what:" + what + " extra:" + extra);
                }
                // handled here, so no onCompletion follows
                return true;
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer p, int what, int extra) {
                if (p == player && callback != null) {
                    callback.onInfo(what, String.valueOf(extra));
                }
                return false;
            }
        });
        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer p) {
                if (p == player && callback != null) {
                    callback.onSeekComplete();
                }
            }
        });
        // If setDataSource fails, the error is reported as MEDIA_ERROR_IO with the state idle, and
        // the unprepared player stays in the field until the next release.
        try {
            mp.setDataSource(context, Uri.parse(video));
            mp.setLooping(this.config.isLoopPlay());
            // If neither surface exists yet, the surface callbacks attach one when it is created.
            if (surface != null) {
                mp.setSurface(surface);
            } else if (surfaceHolder != null) {
                mp.setDisplay(surfaceHolder);
            }
            // Setting PREPARING before prepareAsync makes a start call that comes before
            // onPrepared return early.
            state = STATE_PREPARING;
            mp.prepareAsync();
        } catch (Exception e) {
            log("prepareAsync failed " + e);
            notifyError(MediaPlayer.MEDIA_ERROR_IO, String.valueOf(e.getMessage()));
        }
    }

    /**
     * The state goes idle first, so start, seek, the getters and completion handling are all
     * blocked after an error.
     */
    private void notifyError(int code, String msg) {
        state = STATE_IDLE;
        if (callback != null) {
            callback.onError(code, msg);
        }
    }

    @Override
    public void destroy() {
        releasePlayer();
        releaseSurface();
        handler.removeCallbacksAndMessages(null);
        callback = null;
    }

    @Override
    public void releaseSurface() {
        // The player is detached before the Surface is released, so it is never left pointing at a
        // freed Surface.
        if (player != null) {
            player.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Override
    public void start() {
        // Does nothing before onPrepared, after an error or after stop; from COMPLETED it plays
        // again, because COMPLETED is greater than PREPARED.
        if (player == null || state < STATE_PREPARED) {
            return;
        }
        player.start();
        state = STATE_STARTED;
        if (!startNotified) {
            startNotified = true;
            // The captured player lets the posted runnable skip the callback if prepareAsync
            // replaced the player before the runnable ran.
            final MediaPlayer started = player;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (started == player && callback != null) {
                        callback.onStarted(started.getVideoWidth(), started.getVideoHeight());
                    }
                }
            });
        }
    }

    @Override
    public void stop(boolean isReset) {
        releasePlayer();
        if (isReset) {
            renderFrame.setAspectRatio(0, 0);
        }
    }

    private void releasePlayer() {
        // The field is cleared before reset and release, so listeners fired during teardown see p
        // != player and return; if reset throws, the failure is logged and release still runs.
        state = STATE_IDLE;
        if (player != null) {
            MediaPlayer old = player;
            player = null;
            try {
                old.reset();
            } catch (Exception e) {
                log("reset failed " + e);
            }
            old.release();
        }
    }

    @Override
    public long getCurrentPosition() {
        // Returns 0 until the player is prepared and again after an error or stop.
        if (player != null && state >= STATE_PREPARED) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (player != null && state >= STATE_PREPARED) {
            return player.getDuration();
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        // Needs both this class's own state and the player's own playing flag.
        return player != null && state == STATE_STARTED && player.isPlaying();
    }

    @Override
    public void seekTo(int progress) {
        if (player != null && state >= STATE_PREPARED) {
            player.seekTo(progress);
        }
    }

    @Override
    public void setLogAdapter(ILogAdapter logAdapter) {
        this.logAdapter = logAdapter;
    }

    @Override
    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    @Override
    public void changeConfig(TVMediaConfig config) {
        if (config == null) {
            return;
        }
        this.config = config;
        // Looping is applied live only to a player that has a source; otherwise the next
        // prepareAsync reads it from config.
        if (player != null && state != STATE_IDLE) {
            player.setLooping(config.isLoopPlay());
        }
        // The new config may change the aspect ratio or scale type, so the frame is measured
        // again.
        renderFrame.requestLayout();
    }

    @Override
    public void resetVideoSize(int widthAspectRatio, int heightAspectRatio) {
        renderFrame.setAspectRatio(widthAspectRatio, heightAspectRatio);
    }

    @Override
    public void videoCapture(VideoCaptureCallback callback) {
        if (callback == null) {
            return;
        }
        // isAvailable is false until the SurfaceTexture exists; in that case null is passed, just
        // as for a SurfaceView.
        if (renderView instanceof TextureView && ((TextureView) renderView).isAvailable()) {
            callback.onVideoCapture(((TextureView) renderView).getBitmap());
        } else {
            // a SurfaceView frame cannot be read back
            callback.onVideoCapture(null);
        }
    }

    @Override
    public void keepScreenOn(boolean keep) {
        renderFrame.setKeepScreenOn(keep);
    }

    @Override
    public void setVolume(float left, float right) {
        if (player != null) {
            player.setVolume(left, right);
        }
    }

    @Override
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        // A TextureView has no z-order setting, so the call is ignored for it.
        if (renderView instanceof SurfaceView) {
            ((SurfaceView) renderView).setZOrderMediaOverlay(isMediaOverlay);
        }
    }

    /**
     * The adapter is used first; without one, logcat is used only when the config enables logging,
     * with hashCode added to tell instances apart.
     */
    private void log(String msg) {
        if (logAdapter != null) {
            logAdapter.onLogI(TAG, msg);
        } else if (config != null && config.isOpenLog()) {
            Log.i(TAG, hashCode() + " " + msg);
        }
    }

    /**
     * 按视频宽高（或 resetVideoSize 给出的宽高比、配置的 aspectRatio）与 scaleType 摆放渲染 View。
     */
    private class RenderFrame extends FrameLayout {
        /**
         * All four values are zero when unset; onMeasure treats zero as absent.
         */
        private int videoWidth;
        private int videoHeight;
        private int ratioWidth;
        private int ratioHeight;

        RenderFrame(Context context) {
            super(context);
        }

        void setVideoSize(int width, int height) {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        }

        void setAspectRatio(int width, int height) {
            ratioWidth = width;
            ratioHeight = height;
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // The frame itself always takes the full size from its parent; only the children are
            // resized.
            setMeasuredDimension(width, height);
            float ratio = 0f;
            // The ratio comes from resetVideoSize first, then the configured aspect ratio, then
            // the video size; with none of these the child fills the frame.
            if (ratioWidth > 0 && ratioHeight > 0) {
                ratio = (float) ratioWidth / ratioHeight;
            } else if (config != null && config.getAspectRatio() > 0) {
                ratio = config.getAspectRatio();
            } else if (videoWidth > 0 && videoHeight > 0) {
                ratio = (float) videoWidth / videoHeight;
            }
            // Without a config the scale type is fit XY, which stretches the child to the whole
            // frame.
            int scaleType = config != null ? config.getScaleType() : TVMediaConfig.SCALE_TYPE_FIT_XY;
            int childWidth = width;
            int childHeight = height;
            if (ratio > 0 && width > 0 && height > 0 && scaleType != TVMediaConfig.SCALE_TYPE_FIT_XY) {
                // Example: a 1920x1080 frame (about 1.78) showing 4:3 video (1.33) gives
                // wider=false. Fit center takes the else branch: width round(1080*1.333)=1440,
                // height 1080. Center crop takes the first branch: height round(1920/1.333)=1440
                // at full width, and the overflow is cut.
                boolean wider = ratio > (float) width / height;
                // fit center keeps the whole picture inside, center crop fills and cuts the rest
                if (wider == (scaleType == TVMediaConfig.SCALE_TYPE_FIT_CENTER)) {
                    childHeight = Math.round(width / ratio);
                } else {
                    childWidth = Math.round(height * ratio);
                }
            }
            // Each child is measured exactly to the computed size, whatever its own layout params
            // ask for.
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
            }
        }
    }
}
