/*
 * Drives playback for one TVMediaView at a time from a single process-wide instance. start stops
 * the previous view, records the new view, its key and its resolved path, then prepares the player
 * now or after a 300 ms delay. The player callback built at each start moves crtPlayStatus through
 * prepare, onPrepared, onStarted and onError, and forwards each event to an optional external
 * listener. All timers run on one main-looper Handler, which removePlayRunnable clears before each
 * new start, stop, retry or switch. Plays, stops, errors and slow first frames are reported as log
 * scenes and track events built from the view's media data and bundle.
 */
package com.zalriria.android.tvmedia.control;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.log.sls.TVLogSLSBuilder;
import com.zalriria.android.tvmedia.TVMediaConfig;
import com.zalriria.android.tvmedia.TVMediaView;
import com.zalriria.android.tvmedia.callback.IMediaPlayer;
import com.zalriria.android.tvmedia.delegater.IMediaTrackData;
import com.zalriria.android.tvmedia.delegater.NetworkBroadcastReceiver;
import com.zalriria.android.tvmedia.delegater.TVMedia;
import com.zalriria.android.tvmedia.handleerror.ErrorDispatcher;
import com.zalriria.android.tvmedia.handleerror.GarvoTraPlayerError;
import com.zalriria.android.tvmedia.model.MediaData;
import com.zalriria.android.tvmedia.prepath.PrePathManager;
import com.zalriria.android.tvmedia.prepath.TVMediaPrePathCache;
import com.zalriria.android.tvmedia.profile.ProfileTimer;
import com.zalriria.android.tvmedia.util.SmartConfigTypeSelect;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the connectivity callback so that a stream cut off by a network drop can be restarted
 * when the connection returns.
 */
public class TVMediaController implements NetworkBroadcastReceiver.OnConnectCallback {

    /**
     * Holder is initialised on first access, and JVM class initialisation makes that lazy creation
     * thread-safe.
     */
    public static TVMediaController getInstance() {
        return Holder.INSTANCE;
    }

    public static final class Holder {
        private static final TVMediaController INSTANCE = new TVMediaController();
    }

    /**
     * Private so that Holder.INSTANCE is the only instance.
     */
    private TVMediaController() {
    }

    /**
     * Shows the loading indicator 500 ms after a buffering notification, unless a later
     * notification cancels it first.
     */
    private Runnable bufferRunnable;
    /**
     * Polls the playback position every 500 ms while playing. It is removed on completion and by
     * removePlayRunnable.
     */
    private Runnable positionRunnable;
    /**
     * Holds the delayed prepare from start or retryPlay, so that removePlayRunnable can cancel it
     * before it runs.
     */
    private Runnable retryRunnable;
    /**
     * Replaced at each start and retry, so its timings and buffer counts cover one play attempt
     * only.
     */
    private ProfileTimer profileTimer;
    /**
     * Keys of media that were prepared and not yet stopped or completed. start and
     * realPrepareMedia add a key only if absent. relaStopPlay uses membership to decide whether a
     * stop is needed.
     */
    private List<String> mediaStatusList = new LinkedList<>();
    /**
     * The view currently driven by the controller. It is set in start and cleared only by release
     * of that same view.
     */
    private TVMediaView crtMediaView;
    /**
     * The view's key captured at start. Callbacks and stop compare it with the view's current key
     * to detect a view that has moved on to other data.
     */
    private String crtMediaKey;
    /**
     * Every delayed task runs on the main thread. removePlayRunnable calls
     * removeCallbacksAndMessages(null), which also drops a pending switchVideo post.
     */
    private Handler checkHandler = new Handler(Looper.getMainLooper());
    /**
     * The path given to prepareAsync. It may be a preloaded path, and resetPreLoadPath replaces it
     * with the real media path after a source error.
     */
    private String crtVideoPath;
    /**
     * The controller's own callback installed on the player. playerCallback is the external
     * listener that receives forwarded events.
     */
    private IMediaPlayer.ICallback crtPlayerCallback;
    private IMediaPlayer.ICallback playerCallback;
    private ValueAnimator easeInVolumeAnimator;
    /**
     * Set by retryPlay, so easeInVolume applies full volume at once instead of fading in again.
     */
    private boolean isRetryPlay = false;
    /**
     * The last volume applied by the fade. An update is applied only when it exceeds this value by
     * more than 0.1.
     */
    private float lastAnimVolume = 0f;
    /**
     * Holds one of "IDLE", "prepare", "onPrepared", "onStarted", "onStop" or "onError". Some
     * checks compare case-insensitively and others exactly.
     */
    private String crtPlayStatus = "IDLE";
    /**
     * Registered on the first start with the application context. release closes it and clears it,
     * so the next start registers again.
     */
    private NetworkBroadcastReceiver networkBroadcastReceiver;
    /**
     * The key that was playing when the network dropped. It is empty if nothing was started at
     * that moment.
     */
    private String lastKeyOnNetDisconnect;
    /**
     * Starts true. retryPlay does nothing while it is false, so playback is not retried while
     * offline.
     */
    private boolean lastConnectFlag = true;
    /**
     * The key of the last stop report. reportSLSStop skips repeats for the same key, and
     * reportSLSStartPlay clears it.
     */
    private String lastSLSMediaDataKey = "";
    private TVMediaPrePathCache prePathCache = new TVMediaPrePathCache();

    public TVMediaPrePathCache getPrePathCache() {
        return prePathCache;
    }


    /**
     * A retry happens only on a transition from offline to online, and only if the key recorded at
     * disconnect still matches the current key. The flag is set true before retryPlay, because
     * retryPlay refuses to act while it is false. Example: a key is playing, the network drops
     * (lastKey is set, flag is false), the player reports an error (status is onError), the
     * network returns, and retryPlay re-prepares at once with delay 0.
     */
    @Override
    public void onConnectChanged(boolean isConnect) {
        if (isConnect) { //只在从断网到联网时处理
            if (!lastConnectFlag && !TextUtils.isEmpty(crtMediaKey) && crtMediaView != null) {
                if (crtMediaKey.equalsIgnoreCase(lastKeyOnNetDisconnect)) {
                    lastConnectFlag = true;
                    retryPlay(crtMediaKey, crtMediaView.getConfig(), 0);
                }
            }
        } else {
            // Only a drop during actual playback arms the reconnect retry. A drop during preparing
            // or after an error clears the key.
            if ("onStarted".equalsIgnoreCase(crtPlayStatus)) { //播放中断网记录播放的mediaview
                lastKeyOnNetDisconnect = crtMediaKey;
            } else {
                lastKeyOnNetDisconnect = "";
            }
        }
        // Recorded for both directions. The reconnect branch above has already set it, so that
        // retryPlay could run.
        lastConnectFlag = isConnect;
    }

    /**
     * The listener has a single slot, so binding replaces any previous listener.
     */
    public void bindPlayerCallback(IMediaPlayer.ICallback callback) {
        playerCallback = callback;
    }

    public void releaseCallback() {
        playerCallback = null;
    }

    public String getCrtPlayStatus() {
        return crtPlayStatus;
    }

    /**
     * Returns null before the first start and after release of the current view.
     */
    public synchronized TVMediaView getCrtMediaView() {
        return crtMediaView;
    }

    /**
     * Returns false when no view is current.
     */
    public boolean isPlaying() {
        if (crtMediaView != null) {
            return crtMediaView.isPlaying();
        }
        return false;
    }

    /**
     * Returns false when no view is current, so callers cannot tell "no view" apart from "release
     * not finished".
     */
    public boolean isReleaseFinish() {
        if (crtMediaView != null) {
            return crtMediaView.isReleaseFinish();
        }
        return false;
    }

    /**
     * Delegates to the view only. crtPlayStatus, the handler tasks and mediaStatusList are left as
     * they were.
     */
    public void stopPlay() {
        if (crtMediaView != null) {
            crtMediaView.stopPlay();
        }
    }

    /**
     * The steps run in order: reset the retry flag, register the network receiver once, clear
     * pending tasks, stop the previous view with its old key, start a new timer, capture the new
     * view and key, resolve the path, install a fresh callback, then prepare. The previous view
     * must be stopped before crtMediaView and crtMediaKey are overwritten, or its key would be
     * lost.
     */
    public void start(final TVMediaView mediaView, final String videoPath, Bundle bundle) {
        isRetryPlay = false;
        if (networkBroadcastReceiver == null) {
            networkBroadcastReceiver = NetworkBroadcastReceiver.toggleOpen(mediaView.getContext().getApplicationContext(), this);
        }
        removePlayRunnable();
        if (crtMediaView != null) {
            relaStopPlay(crtMediaView, crtMediaKey);
        }
        profileTimer = new ProfileTimer();
        crtPlayStatus = "prepare";
        this.crtMediaView = mediaView;
        this.crtMediaKey = mediaView.getMediaDataKey();

        // Cleared first so a path from the previous view cannot survive. A preloaded path is used
        // only when the config asks for it and PrePathManager returns a non-empty value; otherwise
        // the caller's videoPath is used.
        this.crtVideoPath = "";
        TVMediaConfig config = crtMediaView.getConfig();
        if (config != null && config.isNeedPreLoadPath()) {
            this.crtVideoPath = PrePathManager.getPrePath(videoPath);
        }
        if (TextUtils.isEmpty(this.crtVideoPath)) {
            this.crtVideoPath = videoPath;
        }

        boolean result = SmartConfigTypeSelect.isSpecialNeedDelayPlay();
        TVLog.i("TVMedia", "TVMediaController::start ", " HD:" + TVMedia.get().isSupportHD() + " delay:" + result, "path:" + crtVideoPath);
        if (!mediaStatusList.contains(mediaView.getMediaDataKey())) {
            mediaStatusList.add(mediaView.getMediaDataKey());
        }

        // Each start gets a new callback bound to the current key, so late events from an earlier
        // media show up as a key mismatch.
        crtPlayerCallback = buildCallback();
        IMediaPlayer mediaPlayer = crtMediaView.getMediaPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.setCallback(crtPlayerCallback);
        }

        // When SmartConfigTypeSelect asks for a delay, the prepare runs 300 ms later. It is held
        // in retryRunnable so a stop or a new start within that window cancels it.
        if (result) {
            retryRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mediaView != null) {
                        realPrepareMedia(mediaView.getMediaDataKey());
                    }
                }
            };
            checkHandler.postDelayed(retryRunnable, 300);
        } else {
            realPrepareMedia(mediaView.getMediaDataKey());
        }
    }

    /**
     * Removes the three tracked runnables, then everything else queued on the handler. Cancelling
     * a running volume animator fires its cancel and end listeners, which set full volume on that
     * animator's key if it is still playing.
     */
    private void removePlayRunnable() {
        if (positionRunnable != null) {
            checkHandler.removeCallbacks(positionRunnable);
            positionRunnable = null;
        }
        if (bufferRunnable != null) {
            checkHandler.removeCallbacks(bufferRunnable);
            bufferRunnable = null;
        }
        if (retryRunnable != null) {
            checkHandler.removeCallbacks(retryRunnable);
            retryRunnable = null;
        }
        checkHandler.removeCallbacksAndMessages(null);
        if (easeInVolumeAnimator != null) {
            easeInVolumeAnimator.cancel();
            easeInVolumeAnimator = null;
        }
    }

    /**
     * Stops and releases the player; the release flag defaults to true.
     */
    private void relaStopPlay(TVMediaView mediaView, String mediaDataKey) {
        relaStopPlay(mediaView, mediaDataKey, true);
    }

    /**
     * Does nothing when the view or its player is null. The player is stopped only if the key is
     * still listed, the player is playing, or the status is onStarted or onPrepared; otherwise
     * nothing is stopped or reported. onStop(false) is skipped after an error, so the view is not
     * told of a stop that follows its error notice.
     */
    private void relaStopPlay(TVMediaView mediaView, String mediaDataKey, boolean isRelease) {
        if (mediaView != null) {
            IMediaPlayer mediaPlayer = mediaView.getMediaPlayer();
            if (mediaPlayer == null) {
                return;
            }
            boolean checkStatus = mediaStatusList.contains(mediaDataKey) || mediaPlayer.isPlaying()
                    || "onStarted".equalsIgnoreCase(crtPlayStatus)
                    || "onPrepared".equalsIgnoreCase(crtPlayStatus);
            TVLog.i("TVMedia", "TVMediaController::stopPlay", getMediaDataHashCodeLog(mediaView), "checkStatus:" + checkStatus, "mediaDataKey:" + mediaDataKey);
            if (checkStatus) {
                mediaPlayer.stop(isRelease);
                mediaStatusList.remove(mediaDataKey);
                if (!"onError".equals(crtPlayStatus)) {
                    mediaView.onStop(false);
                }
                reportSLSStop(mediaView, false);
            }
        }
    }

    /**
     * Stops and releases the player; the release flag defaults to true.
     */
    public void stop(final TVMediaView mediaView) {
        stop(mediaView, true);
    }

    /**
     * Acts only when mediaView is the current view and its key still equals crtMediaKey; a stop
     * for any other view is ignored. The status is set to "onStop" first. After that,
     * relaStopPlay's check depends on list membership or isPlaying, and the view does receive
     * onStop(false).
     */
    public void stop(final TVMediaView mediaView, boolean isRelease) {
        if (mediaView == null) {
            return;
        }
        boolean sameMediaView = isSameMediaViewAndData(crtMediaView, mediaView);
        TVLog.i("TVMedia", "TVMediaController::stop", getMediaDataHashCodeLog(mediaView), "sameMediaView:" + sameMediaView);
        if (sameMediaView) {
            crtPlayStatus = "onStop";
            removePlayRunnable();
            relaStopPlay(mediaView, mediaView.getMediaDataKey(), isRelease);
        }
    }

    /**
     * Timers are cleared and crtMediaView is nulled only when mediaView is the current view, but
     * any non-null view has its player stopped and destroyed. crtMediaKey is kept. The network
     * receiver is closed on every release of a non-null view, whether or not it is current.
     */
    public void release(final TVMediaView mediaView) {
        TVLog.i("TVMedia", "TVMediaController::release", getMediaDataHashCodeLog(mediaView));
        boolean sameMediaView = isSameMediaView(crtMediaView, mediaView);
        if (sameMediaView) {
            removePlayRunnable();
        }
        if (mediaView == null) {
            return;
        }
        IMediaPlayer mediaPlayer = mediaView.getMediaPlayer();
        relaStopPlay(mediaView, mediaView.getMediaDataKey());
        if (mediaPlayer != null) {
            mediaPlayer.destroy();
        }
        if (sameMediaView) {
            crtMediaView = null;
        }

        if (networkBroadcastReceiver != null) {
            networkBroadcastReceiver.toggleClose();
            networkBroadcastReceiver = null;
        }
    }

    /**
     * Does nothing without a current view and a non-empty path. The player always prepares
     * crtVideoPath of crtMediaView; mediaDataKey only feeds mediaStatusList and the log.
     * Exceptions and Errors from prepareAsync are logged and swallowed, so the start report is
     * still sent.
     */
    private void realPrepareMedia(String mediaDataKey) {
        TVLog.i("TVMedia", "TVMediaController::realPrepareMedia", getMediaDataHashCodeLog(null), "mediaDataKey:" + mediaDataKey);
        if (profileTimer != null) {
            profileTimer.onPrepareVideo();
        }
        if (crtMediaView != null && !TextUtils.isEmpty(crtVideoPath)) {
            if (!mediaStatusList.contains(mediaDataKey)) {
                mediaStatusList.add(mediaDataKey);
            }
            crtMediaView.onPrepare();
            IMediaPlayer mediaPlayer = crtMediaView.getMediaPlayer();
            if (mediaPlayer != null) {
                TVMediaConfig config = crtMediaView.getConfig();
                try {
                    mediaPlayer.prepareAsync(crtVideoPath, config);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    TVLog.e("TVMedia", "", "error excption=" + exception.getMessage());
                } catch (Error error) {
                    error.printStackTrace();
                    TVLog.e("TVMedia", "", "error=" + error.getMessage());
                }
            }
            reportSLSStartPlay(crtMediaView);
        }
    }

    /**
     * Runs from onPrepared when the key matches. It may reject the video by its size; otherwise it
     * sets the status to onPrepared, mutes the player, resumes from the last stop position and
     * starts playback.
     */
    private void realStartMedia(int videoWidth, int videoHeight) {
        TVLog.i("TVMedia", "TVMediaController::realStartMedia", getMediaDataHashCodeLog(null), "size:" + videoWidth + "x" + videoHeight);
        if (crtMediaView == null) {
            return;
        }
        TVMediaConfig config = crtMediaView.getConfig();
        boolean isNeedCheckOrientation = false;
        if (config != null) {
            int orientation = config.getPlayOrientation();
            // reject the video when its size does not fit the configured play orientation
            if (orientation != 0) {
                // Orientation 1 rejects width >= height, and orientation 2 rejects width <=
                // height. Example: orientation 1 with 1920x1080 is rejected, and a square video is
                // rejected by both. Orientation 0 skips the check.
                isNeedCheckOrientation = (orientation == 1
                        && videoWidth >= videoHeight)
                        || (orientation == 2
                        && videoWidth <= videoHeight);
            }
            if (isNeedCheckOrientation) {
                TVLog.i("TVMedia", "TVMediaController::realStartMedia", getMediaDataHashCodeLog(crtMediaView), "intercept orientation:" + orientation, "videoSize:" + videoWidth + "x" + videoHeight);
                crtPlayStatus = "onError";
                crtMediaView.onError(-5678, "videoSize:" + videoWidth + "x" + videoHeight);
                return;
            }
        }
        crtPlayStatus = "onPrepared";
        IMediaPlayer mediaPlayer = crtMediaView.getMediaPlayer();
        if (mediaPlayer != null) {
            // Starts muted. onStarted restores the volume through easeInVolume. A failed seek is
            // only printed, and playback still starts from the beginning.
            mediaPlayer.setVolume(0, 0);
            try {
                long time = crtMediaView.getLastStopPosition();
                if (time > 0) {
                    mediaPlayer.seekTo((int) time);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer.start();
        }
    }

    /**
     * Requires the same view and a non-empty crtMediaKey equal to that view's current key.
     */
    private boolean isSameMediaViewAndData(TVMediaView crtMedia, TVMediaView mediaView) {
        return isSameMediaView(crtMedia, mediaView) && !TextUtils.isEmpty(crtMediaKey) && crtMediaKey.equals(mediaView.getMediaDataKey());
    }

    /**
     * Identity is decided by equal hashCode values, and null on either side means not the same.
     */
    private boolean isSameMediaView(TVMediaView crtMedia, TVMediaView mediaView) {
        return crtMedia != null && mediaView != null && mediaView.hashCode() == crtMedia.hashCode();
    }

    /**
     * Each handler forwards to playerCallback first, before any key or status check, so the
     * external listener also sees events from a stale media. mediaHashCode is the key of the media
     * the callback was built for.
     */
    private IMediaPlayer.ICallback buildCallback() {
        return new ControllerCallback(crtMediaView.getMediaDataKey()) {
            @Override
            public void onPrepared(int videoWidth, int videoHeight) {
                if (playerCallback != null) {
                    playerCallback.onPrepared(videoWidth, videoHeight);
                }
                TVLog.i("TVMedia", "TVMediaController::onPrepared", getMediaDataHashCodeLog(crtMediaView), "hashCode:" + mediaHashCode + " videoWidth" + videoWidth + " videoHeight" + videoHeight);
                // A prepare finishing for a media the view has since left is ignored, so only the
                // current key can start playback.
                if (crtMediaView != null && mediaHashCode.equals(crtMediaView.getMediaDataKey())) {
                    realStartMedia(videoWidth, videoHeight);
                }
            }

            @Override
            public void onStarted(int videoWidth, int videoHeight) {
                if (playerCallback != null) {
                    playerCallback.onStarted(videoWidth, videoHeight);
                }
                if (crtMediaView == null) {
                    return;
                }
                TVLog.i("TVMedia", "TVMediaController::onStarted", getMediaDataHashCodeLog(crtMediaView));
                crtPlayStatus = "onStarted";
                crtMediaView.onStart();
                easeInVolume();
                onPlayGapTime();
                startPositionRunnable();
                if (playerCallback != null) {
                    playerCallback.onFirstFrame(profileTimer.getFirstFrameTimeMap());
                }
            }

            @Override
            public void onError(int errorType, String errorMsg) {
                if (playerCallback != null) {
                    playerCallback.onError(errorType, errorMsg);
                }
                // The error's type decides the handling. IGNORE_ERROR returns before the status
                // changes. Any other type sets onError, which retryPlay requires.
                GarvoTraPlayerError error = new GarvoTraPlayerError();
                error.setErrorCode(errorType);
                error.setInfo(errorMsg);
                TVLog.i("TVMedia", "TVMediaController::onError ", error.getType().name(), getMediaDataHashCodeLog(null), "hashCode:" + mediaHashCode);
                if (error.getType() == GarvoTraPlayerError.Type.IGNORE_ERROR) {
                    return;
                }
                crtPlayStatus = "onError";
                if (crtMediaView != null) {
                    MediaData mediaData = crtMediaView.getCrtMediaData();
                    if (mediaData != null) {
                        error.setLiveVideo(mediaData.isLive());
                    } else {
                        error.setLiveVideo(false);
                    }
                    String playHash = crtMediaView.getMediaDataKey();
                    error.setPlayHash(playHash);
                    // On a source error, if a preloaded path was in use and differs from the real
                    // path, the path switches and the error is marked with one retry.
                    if (error.getType() == GarvoTraPlayerError.Type.SRC_ERROR) {
                        if (resetPreLoadPath()) { //切换源路径
                            error.setRetryTimes(1);
                        }
                    }
                    // Only when the dispatcher does not handle the error is the view notified, and
                    // only if the key still matches; the error is reported either way. Failures
                    // while reporting are swallowed.
                    if (!ErrorDispatcher.get().dispatch(error)) {
                        if (mediaHashCode.equals(playHash)) {
                            crtMediaView.onError(errorType, errorMsg);
                        }

                        try {
                            reportSLSError(crtMediaView, errorType, errorMsg);
                        } catch (Exception e) {

                        }
                    }

                }

            }

            @Override
            public void onComplete() {
                if (playerCallback != null) {
                    playerCallback.onComplete();
                }
                TVLog.i("TVMedia", "TVMediaController::onComplete", getMediaDataHashCodeLog(null), "hashCode:" + mediaHashCode);
                if (positionRunnable != null) {
                    checkHandler.removeCallbacks(positionRunnable);
                    positionRunnable = null;
                }
                if (crtMediaView != null && mediaHashCode.equals(crtMediaView.getMediaDataKey())) {
                    IMediaPlayer mediaPlayer = crtMediaView.getMediaPlayer();
                    if (mediaPlayer != null) {
                        long duration = mediaPlayer.getDuration();
                        crtMediaView.onProcess((int) duration);
                    }
                    mediaStatusList.remove(mediaHashCode);
                    crtMediaView.onStop(true);
                    reportSLSStop(crtMediaView, true);
                }
            }

            @Override
            public void onSeekComplete() {
                if (playerCallback != null) {
                    playerCallback.onSeekComplete();
                }
                if (crtMediaView != null) {
                    crtMediaView.onSeekComplete();
                }
            }

            @Override
            public void onInfo(long type, String msg) {
                super.onInfo(type, msg);
                if (playerCallback != null) {
                    playerCallback.onInfo(type, msg);
                }
                // Buffer timing starts and ends only while started. Because the branches are
                // else-if, 701 or 702 before start fall through to the later checks and match none
                // of them.
                if ("onStarted".equalsIgnoreCase(crtPlayStatus) && type == 701) {
                    if (profileTimer != null) {
                        profileTimer.onBufferLoadStart();
                    }
                } else if ("onStarted".equalsIgnoreCase(crtPlayStatus) && type == 702) {
                    if (profileTimer != null) {
                        profileTimer.onBufferLoadEnd();
                    }
                } else if (type == 715) { // SEI data received
                    if (crtMediaView != null) {
                        crtMediaView.onReceiveSEIData(msg);
                    }
                } else if (type == 721) { // player release finished
                    if (crtMediaView != null) {
                        crtMediaView.releaseFinish();
                    }
                } else if (type == 711) { // stream time
                    if (profileTimer != null) {
                        profileTimer.onStreamTime(msg);
                    }
                } else if (type == 730) { // http connect time
                    if (profileTimer != null) {
                        profileTimer.onHttpTime(msg);
                    }
                } else if (type == 3) { // first frame decode time
                    if (profileTimer != null) {
                        profileTimer.onFirstFrameDecodeTime(msg);
                    }
                } else if ("onStarted".equalsIgnoreCase(crtPlayStatus)) {
                    // Both branches apply only while started. 907 restarts the 500 ms delay before
                    // the loading indicator shows, and 908 cancels it and hides the indicator.
                    // Example: 907 followed by 908 within 300 ms never shows the indicator.
                    if (type == 907) {
                        if (bufferRunnable == null) {
                            bufferRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (crtMediaView != null) {
                                        crtMediaView.showLoading(true);
                                    }
                                }
                            };
                        } else {
                            checkHandler.removeCallbacks(bufferRunnable);
                        }
                        checkHandler.postDelayed(bufferRunnable, 500);
                    } else if (type == 908) {
                        if (bufferRunnable != null) {
                            checkHandler.removeCallbacks(bufferRunnable);
                            bufferRunnable = null;
                        }
                        if (crtMediaView != null) {
                            crtMediaView.showLoading(false);
                        }
                    }
                }
            }
        };
    }

    /**
     * Switches to the real media path only when preloading is enabled and the current path differs
     * from it. It also clears the cached preloaded path for that real path. Example: with
     * preloaded path P and real path R, the first source error sets R and returns true; a second
     * error finds R equal and returns false.
     */
    private boolean resetPreLoadPath() {
        if (crtMediaView != null && !TextUtils.isEmpty(crtVideoPath)) {
            TVMediaConfig config = crtMediaView.getConfig();
            MediaData mediaData = crtMediaView.getCrtMediaData();
            if (mediaData == null) {
                return false;
            }
            String realMediaPath = mediaData.getRealMediaPath();
            if (config != null && config.isNeedPreLoadPath() && !crtVideoPath.equals(realMediaPath)) {
                crtVideoPath = realMediaPath;
                PrePathManager.clearPrePath(realMediaPath);
                TVLog.i("TVMedia", "TVMediaController:onError ", "rest redirect url " + crtVideoPath);
                return true;
            }
        }
        return false;
    }

    /**
     * A previous fade is cancelled first; its cancel listener sets full volume for its own key.
     * The maximum is 1.0 for live configs and 0.5 otherwise. The fade runs on first plays only,
     * from half to full volume over 800 ms. Retries, or a config without fading, get full volume
     * at once.
     */
    private void easeInVolume() {
        if (easeInVolumeAnimator != null) {
            easeInVolumeAnimator.cancel();
            easeInVolumeAnimator = null;
        }
        if (crtMediaView == null || crtMediaView.getConfig() == null || crtMediaView.getMediaPlayer() == null) {
            return;
        }
        boolean easeInVolume = crtMediaView.getConfig().isEaseInVolume();
        IMediaPlayer mediaPlayer = crtMediaView.getMediaPlayer();
        final float maxVolume = getMaxVolume(crtMediaView.getConfig().isLive());
        if (easeInVolume && !isRetryPlay) {
            mediaPlayer.setVolume(0f, 0f);
            final String crtMediaDataKey = crtMediaView.getMediaDataKey();
            lastAnimVolume = 0f;
            easeInVolumeAnimator = ValueAnimator.ofFloat(maxVolume / 2f, maxVolume);
            easeInVolumeAnimator.setDuration(800);
            easeInVolumeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float volume = (Float) animation.getAnimatedValue();
                    // Applies a new value only when it is more than 0.1 above the last one.
                    // Example: with maximum 0.5, 0.25 is applied first, then roughly 0.36 and
                    // 0.47, and the end listener sets 0.5.
                    if (volume - lastAnimVolume > 0.1) {
                        setMediaPlayAlphaVolume(crtMediaDataKey, volume);
                        lastAnimVolume = volume;
                    }
                }
            });
            easeInVolumeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setMediaPlayAlphaVolume(crtMediaDataKey, maxVolume);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    setMediaPlayAlphaVolume(crtMediaDataKey, maxVolume);
                }
            });
            easeInVolumeAnimator.start();
        } else {
            mediaPlayer.setVolume(maxVolume, maxVolume);
        }

    }

    /**
     * Applies the volume only if the key is still current and the player is playing, so a fade
     * belonging to an earlier media cannot change the new one. Exceptions are printed and ignored.
     */
    private void setMediaPlayAlphaVolume(String mediaDataKey, float volume) {
        try {
            if (crtMediaView != null && mediaDataKey.equalsIgnoreCase(crtMediaView.getMediaDataKey())) {
                IMediaPlayer mediaPlayer = crtMediaView.getMediaPlayer();
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.setVolume(volume, volume);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only if a prepare time was recorded. It records the first frame and reports a
     * FIRST_FRAME profile when the first-frame time exceeds 1000. It then clears the dispatcher's
     * error history, since playback has succeeded.
     */
    private void onPlayGapTime() {
        if (profileTimer != null && profileTimer.startPreparedTime > 0 && crtMediaView != null) {
            profileTimer.onFirstFrame();
            TVLog.i("TVMedia", "TVMediaController::onPlayGapTime", getMediaDataHashCodeLog(null), profileTimer.getFirstFrameTimeTip());
            long firstFrameTime = profileTimer.firstFrameTime;
            if (firstFrameTime > 1000) {
                Map<String, String> scene = new HashMap<>();
                scene.put("play_status", crtPlayStatus);
                scene.putAll(profileTimer.getFirstFrameTimeMap());
                reportSLSProfile(crtMediaView, "FIRST_FRAME", scene);
            }
            ErrorDispatcher.get().removeHistoryErrorList();
        }
    }

    /**
     * Replaces any earlier poll. Each run reports the position and schedules itself again 500 ms
     * later, but only while a view and a player exist, so polling stops by itself once either is
     * gone.
     */
    private void startPositionRunnable() {
        if (positionRunnable != null) {
            checkHandler.removeCallbacks(positionRunnable);
            positionRunnable = null;
        }
        positionRunnable = new Runnable() {
            @Override
            public void run() {
                if (crtMediaView != null) {
                    IMediaPlayer mediaPlayer = crtMediaView.getMediaPlayer();
                    if (mediaPlayer != null) {
                        long currentPosition = mediaPlayer.getCurrentPosition();
                        crtMediaView.onProcess((int) currentPosition);
                        checkHandler.postDelayed(this, 500);
                    }
                }
            }
        };
        checkHandler.postDelayed(positionRunnable, 500);
    }

    /**
     * Acts only when the status is exactly "onError" and the network flag is connected. It stops
     * the current player and prepares the same view again. realPrepareMedia needs crtMediaView, so
     * the crtMediaKey fallback only matters for logging. With a delay, the retry flag and the new
     * timer are set when the task runs, and a stop or new start before then cancels it.
     */
    public void retryPlay(String playHash, TVMediaConfig config, long delay) {
        if (TextUtils.isEmpty(playHash) || config == null) {
            return;
        }
        TVLog.i("TVMedia", "TVMediaController::retryPlay", "playHash:" + playHash, "status:" + crtPlayStatus);
        if ("onError".equals(crtPlayStatus) && lastConnectFlag) {
            removePlayRunnable();
            relaStopPlay(crtMediaView, crtMediaKey);
            final String mediaDataKey = crtMediaView != null ? crtMediaView.getMediaDataKey() : crtMediaKey;
            if (delay > 0) {
                retryRunnable = new Runnable() {
                    @Override
                    public void run() {
                        isRetryPlay = true;
                        profileTimer = new ProfileTimer();
                        realPrepareMedia(mediaDataKey);
                    }
                };
                checkHandler.postDelayed(retryRunnable, delay);
            } else {
                profileTimer = new ProfileTimer();
                isRetryPlay = true;
                realPrepareMedia(mediaDataKey);
            }
        }
    }

    public void switchVideo(boolean isNext) {
        switchVideo(isNext, 0);
    }

    /**
     * Clears all pending tasks, then posts the switch; a delay of 0 still runs on a later
     * message-loop pass. Any later removePlayRunnable cancels a switch that has not yet run.
     */
    public void switchVideo(final boolean isNext, long delayTime) {
        removePlayRunnable();
        TVLog.i("TVMedia", "TVMediaController::switchVideo", isNext + " " + "delay:" + delayTime + "ms");
        checkHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (crtMediaView != null) {
                    crtMediaView.onSwitchVideo(isNext);
                }
            }
        }, delayTime);
    }

    /**
     * Ignored unless the key is the current one. With auto-advance, the next video is requested
     * 1000 ms after the error view is shown.
     */
    public void showErrorView(String mediaDataKey, String errorMsg, boolean isAutoPlayNext) {
        if (TextUtils.isEmpty(mediaDataKey)) {
            return;
        }
        if (mediaDataKey.equals(crtMediaKey) && crtMediaView != null) {
            crtMediaView.showErrorView(errorMsg, isAutoPlayNext);
            if (isAutoPlayNext) {
                switchVideo(true, 1000);
            }
        }
    }

    /**
     * Builds a log fragment with the current key and the given view's key, using "-1" for a null
     * view.
     */
    private String getMediaDataHashCodeLog(TVMediaView view) {
        StringBuilder log = new StringBuilder();
        log.append(" CRTMediaView:" + crtMediaKey);
        log.append(",");
        log.append("mediaView: " + (view == null ? "-1" : view.getMediaDataKey()));
        log.append(" ");
        return log.toString();
    }

    /**
     * Clears the last stop key, so this play's stop is reported even if the same key was reported
     * before. Without MediaData the builder is null, and neither the log nor the play_start track
     * event is sent.
     */
    private void reportSLSStartPlay(TVMediaView mediaView) {
        if (mediaView == null) {
            return;
        }
        lastSLSMediaDataKey = "";
        TVLogSLSBuilder slsBuilder = getSLSBuilderWithMedia(mediaView, "PLAY");
        if (slsBuilder == null) {
            return;
        }
        TVLog.reportNormal(slsBuilder);

        Map<String, Serializable> map = new HashMap<>();
        map.put("play_times", mediaView.getPlayTimes());
        MediaData data = mediaView.getCrtMediaData();
        if (data != null) {
            map.put("play_path", data.getRealMediaPath());
        }
        IMediaTrackData mediaTrackData = TVMedia.get().getMediaTrackData();
        if (mediaTrackData != null) {
            mediaTrackData.onTrackData("play_start", map);
        }
    }


    /**
     * The error is always logged when MediaData exists. The play_error track event is skipped for
     * codes -1, 0 and 1. Example: -1 is logged only, while 2 is also tracked.
     */
    private void reportSLSError(TVMediaView mediaView, int errorCode, String errorMsg) {
        if (mediaView == null) {
            return;
        }
        TVLogSLSBuilder slsBuilder = getSLSBuilderWithMedia(mediaView, "ERROR");
        if (slsBuilder == null) {
            return;
        }
        slsBuilder.withSceneData("error", "" + errorCode);
        slsBuilder.withSceneData("errorMsg", errorMsg);
        TVLog.reportError(slsBuilder);
        if (errorCode > -2 && errorCode < 2) {
            return;
        }
        Map<String, Serializable> map = new HashMap<>();
        map.put("error", errorCode);
        map.put("errorMsg", errorMsg);
        map.put("play_times", mediaView.getPlayTimes());
        map.put("duration_time", Math.max(0L, mediaView.getDurationAfterFinish()));
        MediaData data = mediaView.getCrtMediaData();
        if (data != null) {
            map.put("play_path", data.getRealMediaPath());
        }
        IMediaTrackData mediaTrackData = TVMedia.get().getMediaTrackData();
        if (mediaTrackData != null) {
            mediaTrackData.onTrackData("play_error", map);
        }
    }

    /**
     * Reports once per key. A stop after a completion of the same key returns early, and a new
     * start clears the key. It sends a FREQUENCY profile and a play_end event, plus play_frequency
     * when buffering happened more than once.
     */
    private void reportSLSStop(TVMediaView mediaView, boolean isComplete) {
        if (mediaView == null) {
            return;
        }

        if (mediaView.getMediaDataKey().equals(lastSLSMediaDataKey)) {
            return;
        }
        if (playerCallback != null)
            playerCallback.onFrequency(profileTimer.getFrequencyMap());
        lastSLSMediaDataKey = mediaView.getMediaDataKey();
        Map<String, String> scene = new HashMap<>();
        if (profileTimer != null) {
            scene.putAll(profileTimer.getFrequencyMap());
        }
        scene.put("complete", "" + isComplete);
        reportSLSProfile(mediaView, "FREQUENCY", scene);

        IMediaTrackData mediaTrackData = TVMedia.get().getMediaTrackData();
        Map<String, Serializable> map = new HashMap<>();
        if (mediaView != null) {
            map.put("play_times", mediaView.getPlayTimes());
            map.put("duration_time", Math.max(0L, mediaView.getDurationAfterFinish()));//可能为负数
            MediaData data = mediaView.getCrtMediaData();
            if (data != null) {
                map.put("play_path", data.getRealMediaPath());
            }
        }
        if (mediaTrackData != null) {
            mediaTrackData.onTrackData("play_end", map);
        }


        if (profileTimer != null && profileTimer.bufferLoadCounter > 1) {
            Map<String, Serializable> map1 = new HashMap<>();
            map1.put("frequency_count", profileTimer.bufferLoadCounter);
            map1.put("frequency_difftime", profileTimer.bufferLoadTime);
            if (mediaView != null) {
                MediaData data = mediaView.getCrtMediaData();
                if (data != null) {
                    map1.put("play_path", data.getRealMediaPath());
                }
            }
            if (mediaTrackData != null) {
                mediaTrackData.onTrackData("play_frequency", map1);
            }
        }

    }

    /**
     * Sends nothing when the view has no MediaData. The given scene entries are added to the
     * media's track info before the profiler report is sent.
     */
    private void reportSLSProfile(TVMediaView mediaView, String sceneType, Map<String, String> scene) {
        if (mediaView == null) {
            return;
        }
        TVLogSLSBuilder slsBuilder = getSLSBuilderWithMedia(mediaView, sceneType);
        if (slsBuilder == null) {
            return;
        }
        slsBuilder.withSceneData(scene);
        TVLog.reportProfiler(slsBuilder);
    }

    /**
     * Returns null without MediaData. The scene name is the type prefixed by live or video status;
     * for example "ERROR" on a live stream becomes "LIVE_ERROR".
     */
    private TVLogSLSBuilder getSLSBuilderWithMedia(TVMediaView mediaView, String sceneType) {
        if (mediaView == null) {
            return null;
        }
        MediaData mediaData = mediaView.getCrtMediaData();
        if (mediaData == null) {
            return null;
        }
        TVLogSLSBuilder slsBuilder = TVLogSLSBuilder.build(mediaView.getContext());
        slsBuilder.withScene("PLAYER", (mediaData.isLive() ? "LIVE_" : "VIDEO_") + sceneType);
        slsBuilder.withSceneData(getMediaTrackInfoMap(mediaView));
        return slsBuilder;
    }

    /**
     * The view's bundle is copied as strings after the built-in keys, so a bundle key such as
     * "play_path" overwrites them. Null values are skipped and toString failures are ignored.
     */
    private Map<String, String> getMediaTrackInfoMap(TVMediaView mediaView) {
        Map<String, String> map = new HashMap<>();
        if (mediaView == null) {
            return map;
        }
        MediaData data = mediaView.getCrtMediaData();
        if (data == null) {
            return map;
        }
        map.put("play_path", data.getRealMediaPath());
        map.put("duration_time", "" + Math.max(0L, mediaView.getDurationAfterFinish()));
        map.put("play_times", "" + mediaView.getPlayTimes());
        Bundle bundle = mediaView.getCrtBundle();
        if (bundle != null) {
            Set<String> keySet = bundle.keySet();
            for (String key : keySet) {
                Object object = bundle.get(key);
                if (object != null) {
                    try {
                        map.put(key, object.toString());
                    } catch (Exception e) {

                    }
                }
            }
        }
        return map;
    }


    /**
     * Live streams play at full volume and other videos at half; easeInVolume fades towards this
     * value.
     */
    public float getMaxVolume(boolean isLive) {
        if (isLive) {
            return 1.0f;
        } else {
            return 0.5f;
        }
    }

    /**
     * Playback lifecycle events for a host. Except onLoading, they share names with the
     * notifications this controller sends to the current view, which also receives loading changes
     * through showLoading.
     */
    public interface Callback {

        void onPrepare();

        void onStart();

        void onStop(boolean isComplete);

        void onProcess(int position);

        void onLoading(boolean isShow);

        void onSeekComplete();

        void onError(int errorCode, String errorMsg);

        void onSwitchVideo(boolean isNext);
    }

}
