/*
 * Extends a YunOS video view so that a web page can play video through it. play() turns a
 * VideoItem into a JSON payload (uri, m3u8, starttime, vid, name) for the base player, choosing
 * the path by the item's type and reporting bad input as numbered custom errors. Each state change
 * updates statistics flags on the VideoDataManager and sends numbered events through
 * sendVideoData. It also takes or drops a wake lock that all instances share, and forwards the
 * state to the web view's native core through GL2JNILib.PostEvent with the byte id. Background
 * colour changes run as JavaScript in the weakly held K2WebView, and the callback for the black
 * background stops playback. Fullscreen transitions also check the network and re-apply a pending
 * custom error.
 */
package com.taobao.K2WebView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.taobao.K2WebView.VideoData.VideoData;
import com.taobao.K2WebView.VideoData.VideoDataAcquisition;
import com.taobao.K2WebView.VideoView.ChannelVideoInfo;
import com.taobao.K2WebView.VideoView.INotifyVideoEvent;
import com.taobao.K2WebView.VideoView.MTopVideoInfo;
import com.taobao.K2WebView.VideoView.MtopReponse;
import com.taobao.K2WebView.VideoView.VideoDataManager;
import com.taobao.K2WebView.VideoView.VideoItem;
import com.taobao.K2WebView.common.VideoLog;
import com.yunos.adoplayer.aidl.InfoExtend;
import com.yunos.tv.dmode.media.view.MediaController;
import com.yunos.tv.dmode.media.view.YunosVideoView;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import yunos.media.drm.interfc.DrmManager;

public class K2YunosVideoView extends YunosVideoView {
    private final String                TAG                      = "K2YunosVideoView";
    public static final int             VIDEO_TYPE_ZHIBO         = 1;
    public static final int             VIDEO_TYPE_DIANBO        = 2;
    public static final int             VIDEO_TYPE_SOHU          = 3;
    /**
     * These event ids share the GL2JNILib.PostEvent channel with the raw state numbers sent by
     * setCurrentState. They are public static but not final, so any code can reassign them.
     */
    public static int                   EVENT_SEEK_COMPLETE      = 7;
    public static int                   EVENT_VOLUME_CHANGED     = 8;
    public static int                   EVENT_FULLSCREEN         = 9;
    public static int                   EVENT_EXIT_FULLSCREEN    = 10;
    private boolean                     mIsCustomError           = false;
    /**
     * Holds the arguments last passed through this class's setVideoInfo override, and rePlay
     * re-applies them. play() resets it to null, and its own payloads go to super.setVideoInfo, so
     * they are not recorded here.
     */
    private Object[]                    mLastParams;
    /**
     * Set only when pause or stopPlayback runs while the player is playing. play() resets it to 0,
     * and rePlay(true) seeks back to it.
     */
    private int                         mLastPosition            = 0;                                   // 记录上次播放的位置
    private int                         mErrorCodeExtra;
    private Context                     mContext                 = null;
    /**
     * Only setVideoViewBg passes this callback to evaluateJavascript, so only the black-background
     * script leads to stopPlayback.
     */
    private JsCallBack                  mCallback                = new JsCallBack(this);
    private JsCallBackListener          mJsCallBackListener;
    /**
     * Passed with its length to every GL2JNILib.PostEvent call. When it is null or empty, no
     * native event is posted.
     */
    private byte[]                      mId;
    /**
     * True from stop() until the next stopPlayback(), so isStoping reports that an asynchronous
     * stop is still pending.
     */
    private boolean                     stoping                  = false;
    private int                         mVideoType               = 0;
    public static PowerManager.WakeLock mWakeLock;
    private boolean                     mHoldsWakeLock           = false;
    private DrmManager                  mDrmManager;
    /**
     * Weak, so this view never keeps the web view alive. Only the constructor that takes a
     * K2WebView and setWebView assign it; the attribute-based constructors leave it null.
     */
    private WeakReference<K2WebView>    mWebViewRef;
    private VideoDataManager            mDataManager;
    private VideoDataAcquisition        mDataAcquisition;
    /**
     * Weak reference to the no-network dialog. The dialog's listeners and notifyNetworkChanged
     * null it, and showSetNetworkDialog uses it to avoid stacking a second dialog.
     */
    private WeakReference<AlertDialog>  mAlertDialogRef;
    private INotifyVideoEvent           mINotifyVideoEvent;

    public K2YunosVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public K2YunosVideoView(Context context, K2WebView webView) {
        super(context);

        mWebViewRef = new WeakReference<K2WebView>(webView);
        init(context);
    }

    public K2YunosVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Every constructor calls this. It binds the manager returned by getInstance to this view and
     * creates a new acquisition object that destroy() later releases.
     */
    public void init(Context context) {
        VideoLog.i(TAG, "K2YunosVideoView.init");
        mContext = context;
        mDataManager = VideoDataManager.getInstance();
        mDataManager.init(this);
        mDataAcquisition = new VideoDataAcquisition();
    }

    public void setWebViewId(byte[] id) {
        mId = id;
    }

    public byte[] getWebViewId() {
        return mId;
    }

    @Override
    public void pause() {
        VideoLog.i(TAG, "K2YunosVideoView.pause ");
        // For type VIDEO_TYPE_ZHIBO, when a media controller exists, pause only hides the
        // controller and returns without pausing the player. For any other type the controller is
        // shown, and the method goes on to the real pause.
        if (mVideoType == K2YunosVideoView.VIDEO_TYPE_ZHIBO) {
            MediaController mediaCtrl = getMediaController();
            if (mediaCtrl != null) {
                mediaCtrl.hide();
                return;
            }
        } else {
            MediaController mediaCtrl = getMediaController();
            if (mediaCtrl != null) {
                mediaCtrl.show();
            }
        }
        // The base pause is skipped while an ad plays, and mLastPosition is left as it was.
        if (isAdPlaying()) {
            VideoLog.d(TAG, "invalid pause! ad is playing");
            return;
        }
        // The position is saved before super.pause(), so rePlay(true) can seek back to the exact
        // point.
        if (isPlaying()) {
            mLastPosition = getCurrentPosition();
            VideoLog.i(TAG, "K2YunosVideoView.pause mLastPosition=" + mLastPosition);
        }
        super.pause();
    }

    public void notifyNetworkChanged(boolean bIsConnected) {
        // Only a reconnect closes the dialog. Clearing the reference lets the next disconnect open
        // a new one.
        if (bIsConnected == true && mAlertDialogRef != null && mAlertDialogRef.get() != null) {
            mAlertDialogRef.get().dismiss();// 取消alertdialog
            mAlertDialogRef = null;
        }
    }

    public void customError(final int errorCode) {
        // The flag stops resume() and makes fullScreen/unFullScreen re-issue the error. play()
        // clears it.
        mIsCustomError = true;
        customError(errorCode, 0);
        // The black background runs its script with mCallback, so playback is stopped once the
        // script returns.
        setVideoViewBg();
    }

    @Override
    public void clearVideoViewBg() {
        VideoLog.i(TAG, "K2YunosVideoView.clearVideoViewBg");
        super.clearVideoViewBg();

        // Makes the first video element in the page transparent again. A null callback means this
        // never stops playback.
        K2WebView webView = mWebViewRef.get();
        if (webView != null) {
            webView.evaluateJavascript("document.getElementsByTagName(\"video\")[0].style.backgroundColor=\"transparent\";",
                    null);
        }
    }

    @Override
    public void setVideoViewBg() {
        VideoLog.i(TAG, "K2YunosVideoView.setVideoViewBg");
        super.setVideoViewBg();

        K2WebView webView = mWebViewRef.get();
        if (webView != null) {
            // When the script finishes, JsCallBack calls stopPlayback and then the
            // JsCallBackListener, so every caller of this method also ends playback.
            webView.evaluateJavascript("document.getElementsByTagName(\"video\")[0].style.backgroundColor=\"black\";",
                    mCallback);
        }
    }

    /**
     * Posted 100 ms after the view enters state 3, unless the media player type is 2. destroy()
     * cancels it.
     */
    private Runnable mClearBgRunnable = new Runnable() {
                                          @Override
                                          public void run() {
                                              clearVideoViewBg();
                                          }
                                      };

    // 加载超时
    private Runnable mLoadingRunnable  = new Runnable() {

                                             @Override
                                             public void run() {
                                                 // The two-argument base call does not set
                                                 // mIsCustomError or change the background, unlike
                                                 // customError(int).
                                                 customError(2006, 0);
                                             }
                                         };

    @Override
    public boolean onInfo(Object mp, int what, int extra) {
        VideoLog.i(TAG, "K2YunosVideoView.onInfo what=" + what);
        // The background is cleared only when info 702 arrives while the view is in playback
        // state. Everything is then passed to the base handler.
        if (702 == what && isInPlaybackState()) {
            clearVideoViewBg();
        }
        return super.onInfo(mp, what, extra);
    }

    public void play(VideoItem item) {
        VideoLog.i(TAG, "K2YunosVideoView.play item=" + item);
        // Clears the state of the previous item so that an error or a resume point from the
        // earlier video cannot carry over.
        mIsCustomError = false;
        mLastPosition = 0;
        mLastParams = null;
        // Stored before validation, so the manager sees the item even when it is rejected below.
        mDataManager.mItem = item;

        // A null item or an empty video string gives custom error 2001 before any type is checked.
        if (item == null || TextUtils.isEmpty(item.getVideo())) {
            VideoLog.w(TAG, "K2YunosVideoView.play item=" + item);
            customError(2001);
            return;
        }
        String video = item.getVideo();
        mVideoType = item.getType();
        switch (mVideoType) {

        case VIDEO_TYPE_DIANBO:// 点播
            VideoLog.d(TAG, "K2YunosVideoView.play dianbo");
            // Types VIDEO_TYPE_DIANBO and VIDEO_TYPE_ZHIBO need view type 0. It is set only when
            // it differs from that.
            if (getVideoViewType() != 0) {
                setVideoViewType(0);
            }
            String url = video;
            // A string wrapped in braces is read as a JSON response and must resolve to a video
            // URL. Any other string is used as the URL as is.
            if (video.startsWith("{") && video.endsWith("}")) {
                VideoLog.i(TAG, "K2YunosVideoView.play json");
                MtopReponse reponse = MtopReponse.fromJson(video);
                // Parsing goes response, then result object, then MTopVideoInfo. A null at any
                // step gives error 2004.
                if (reponse == null) {
                    VideoLog.w(TAG, "K2YunosVideoView.play json reponse is null ");
                    customError(2004);
                    return;
                }
                JSONObject obj = reponse.getResult();
                if (obj == null) {
                    VideoLog.w(TAG, "K2YunosVideoView.play json info object is null ");
                    customError(2004);
                    return;
                }
                MTopVideoInfo info = MTopVideoInfo.fromJson(obj);
                if (info == null) {
                    VideoLog.w(TAG, "K2YunosVideoView.play json MTopVideoInfo is null ");
                    customError(2004);
                    return;
                }
                if (mDataManager != null) {
                    // The DNS address is copied to the data manager before the DRM and URL checks,
                    // so it is set even when those checks fail.
                    mDataManager.dnsAddress = info.dnsAddress;
                }
                // Any non-empty DRM token ends play with error -100605, so such content never
                // reaches the player here.
                if (!TextUtils.isEmpty(info.drmToken)) {
                    VideoLog.i(TAG, "K2YunosVideoView.play drm");
                    customError(-100605);
                    return;
                }

                VideoLog.v(TAG, "K2YunosVideoView.play mediaPlayertype = " + getMediaPlayerType());
                url = info.getVideoUrl();
                // An empty URL from a parsed response gives error 2005.
                if (TextUtils.isEmpty(url)) {
                    VideoLog.w(TAG, "K2YunosVideoView.play  json error video=" + video
                            + ", mediaPlayertype = " + getMediaPlayerType());
                    customError(2005);
                    return;
                }
                // Every branch except type 3 builds this same five-key payload and differs only in
                // the uri value.
                JSONObject object = new JSONObject();
                try {
                    object.put("uri", url);
                    object.put("m3u8", item.getM3u8_data());
                    object.put("starttime", item.getStart());
                    object.put("vid", item.getId());
                    object.put("name", item.getTitle());

                    // Calls the base class directly, skipping this class's override, so
                    // mLastParams stays null after play().
                    super.setVideoInfo(object.toString());
                } catch (JSONException e) {
                }

            } else {
                // direct url
                VideoLog.i(TAG, "K2YunosVideoView.play other http");

                JSONObject object = new JSONObject();
                try {
                    object.put("uri", url);
                    object.put("m3u8", item.getM3u8_data());
                    object.put("starttime", item.getStart());
                    object.put("vid", item.getId());
                    object.put("name", item.getTitle());

                    super.setVideoInfo(object.toString());
                } catch (JSONException e) {
                }

            }
            VideoLog.i(TAG, "K2YunosVideoView.play to start");
            start();
            break;
        case VIDEO_TYPE_ZHIBO:// 直播
            VideoLog.d(TAG, "K2YunosVideoView.play zhibo.getVideoViewType = " + getVideoViewType());
            if (getVideoViewType() != 0) {
                setVideoViewType(0);
            }
            String url1 = video;
            // This branch uses the same brace test, but here a null result object gives 2005 where
            // the other branch gives 2004. The URL comes from getHttpUrl.
            if (video.startsWith("{") && video.endsWith("}")) {
                MtopReponse reponse = MtopReponse.fromJson(video);
                if (reponse == null) {
                    VideoLog.w(TAG, "K2YunosVideoView.play json reponse is null ");
                    customError(2004);
                    return;
                }
                JSONObject obj = reponse.getResult();
                if (obj == null) {
                    VideoLog.w(TAG, "K2YunosVideoView.play json reponse is null ");
                    customError(2005);
                    return;
                }
                ChannelVideoInfo info = ChannelVideoInfo.fromJson(obj);
                if (TextUtils.isEmpty(info.getHttpUrl())) {
                    customError(2005);
                    return;
                }
                url1 = info.getHttpUrl();
            }
            JSONObject object = new JSONObject();
            try {
                object.put("uri", url1);
                object.put("m3u8", item.getM3u8_data());
                object.put("starttime", item.getStart());
                object.put("vid", item.getId());
                object.put("name", item.getTitle());
                super.setVideoInfo(object.toString());
            } catch (JSONException e) {
            }
            start();

            break;
        case VIDEO_TYPE_SOHU:// 搜狐
            VideoLog.d(TAG, "K2YunosVideoView.play sohu vid=" + item.getId());
            // Items of type VIDEO_TYPE_SOHU must pass isUseFul, or error 2001 is raised. They use
            // view type 1.
            if (!item.isUseFul()) {
                customError(2001);
                return;
            }

            if (getVideoViewType() != 1) {
                setVideoViewType(1);
            }
            // Uses the video string when present, otherwise the id. The value goes through this
            // class's override with the plain string as the only argument.
            if (!TextUtils.isEmpty(item.getVideo())) {
                setVideoInfo(item.getVideo());
            } else if (!TextUtils.isEmpty(item.getId())) {
                setVideoInfo(item.getId());
            }
            start();
            break;
        default:
            // Any other type number sends the raw video string as the uri, with no JSON parsing.
            VideoLog.e(TAG, "K2YunosVideoView.play other type http");
            JSONObject object0 = new JSONObject();
            try {
                object0.put("uri", video);
                object0.put("m3u8", item.getM3u8_data());
                object0.put("starttime", item.getStart());
                object0.put("vid", item.getId());
                object0.put("name", item.getTitle());

                super.setVideoInfo(object0.toString());
            } catch (JSONException e) {
            }

            start();
            break;
        }
    }

    @Override
    public void setVideoInfo(Object... params) {
        VideoLog.i(TAG, "K2YunosVideoView.setVideoInfo.mLastParams = " + mLastParams
                + ".params = " + params);
        // Recorded before any check, so rePlay re-sends these arguments whatever their type.
        mLastParams = params;
        if (params != null) {
            // Only a VideoItem first argument is forwarded to the base class. Its video string is
            // parsed as a JSON response, and each failed step returns silently with no custom
            // error.
            if (params[0] instanceof VideoItem) {
                VideoItem item = (VideoItem) params[0];
                String video = item.getVideo();
                MtopReponse reponse = MtopReponse.fromJson(video);
                if (reponse == null) {
                    VideoLog.w(TAG, "K2YunosVideoView.play json reponse is null ");
                    return;
                }
                JSONObject obj = reponse.getResult();
                if (obj == null) {
                    VideoLog.w(TAG, "K2YunosVideoView.play json info object is null ");
                    return;
                }
                MTopVideoInfo info = MTopVideoInfo.fromJson(obj);
                if (info == null) {
                    VideoLog.w(TAG, "K2YunosVideoView.play json MTopVideoInfo is null ");
                    return;
                }
                JSONObject object = new JSONObject();
                try {
                    // This path uses hlsContentUrl directly, where play() uses getVideoUrl().
                    object.put("uri", info.hlsContentUrl);
                    object.put("m3u8", item.getM3u8_data());
                    object.put("starttime", item.getStart());
                    object.put("vid", item.getId());
                    object.put("name", item.getTitle());

                    super.setVideoInfo(object.toString());
                } catch (JSONException e) {
                }
            }
        }

    }

    @Override
    public void start() {
        // The base start runs first, so the state checks below see the state after starting.
        super.start();
        // If the player is in neither state 3 nor state 4, this marks the start of initialisation.
        // The next move to state 3 then sends 2001 once and clears the flag.
        if (getCurrentState() != 3 && getCurrentState() != 4) {
            mDataManager.initTime = System.currentTimeMillis();
            mDataManager.initing = true;
        }
        // Event 1001 is sent only while isInit is false on this manager, and setting it blocks
        // later repeats.
        if (mDataManager != null && !mDataManager.isInit) {
            sendVideoData(1001);
            mDataManager.isInit = true;
        }
    }

    public void sendVideoData(int eventId) {
        // The manager builds the payload for the event id. A null result sends nothing.
        VideoData videoData = mDataManager.getVideoData(eventId);
        if (videoData != null) {
            mDataManager.sendUTVideoData(eventId, videoData);
        }
    }

    @Override
    public void stopPlayback() {
        VideoLog.i(TAG, "K2YunosVideoView.stopPlayback");
        // The position is saved while playing, and the DRM session is shut down before the base
        // stop.
        if (isPlaying()) {
            mLastPosition = getCurrentPosition();
            VideoLog.i(TAG, "K2YunosVideoView.stopPlayback mLastPosition=" + mLastPosition
                    + ", getCurrentState=" + getCurrentState());
        }
        releaseDrm();
        boolean needSendVideoData = true;
        // The state is read before super.stopPlayback changes it. A view already in state 0 does
        // not send 2008.
        if (getCurrentState() == 0) {
            needSendVideoData = false;
        }
        super.stopPlayback();
        // Clears the flag that stop() set, because the stop it waited for has now happened.
        stoping = false;
        if (needSendVideoData) {
            sendVideoData(2008);
        }
    }

    @Override
    public boolean onError(Object mp, int what, int extra) {
        // The extra code is kept for getErrorCodeExtra, and 4001 is sent before the base class
        // handles the error.
        mErrorCodeExtra = extra;
        sendVideoData(4001);
        return super.onError(mp, what, extra);
    }

    @Override
    public void onRequestTs(InfoExtend info) {
        super.onRequestTs(info);
        if (mDataManager != null) {
            // Stored even when null, so the manager always holds the latest report.
            mDataManager.mInfoExtend = info;
            if (info != null) {
                try {
                    // The top 8 bits of the 64-bit value choose the event. For example,
                    // 0x0200000000000000 shifted right by 56 gives 2, which sends 4003. Values
                    // other than 0, 1 and 2 send nothing.
                    int seizing = (int) (info.getTsBitRate() >> 56);
                    switch (seizing) {
                    case 0:
                        sendVideoData(3005);
                        break;
                    case 1:
                        sendVideoData(4002);
                        break;
                    case 2:
                        sendVideoData(4003);
                        break;

                    default:
                        break;
                    }
                } catch (Exception e) {
                }
            }
        }

    }

    @Override
    public void resume() {
        // A view that showed a custom error stays stopped on resume until play() clears the flag.
        if (mIsCustomError == false) {
            super.resume();
        }

    }

    public void stop() {
        VideoLog.i(TAG, "K2YunosVideoView.stop ");
        // Playback does not stop here. Setting the black background makes JsCallBack call
        // stopPlayback once the script returns.
        stoping = true;
        setVideoViewBg();
    }

    public void rePlay() {
        rePlay(false);
    }

    public void rePlay(boolean seek) {
        VideoLog.i(TAG, "K2YunosVideoView.rePlay seek=" + seek + ", mLastPosition=" + mLastPosition);
        // When not paused, the player is reloaded from the recorded params and, if asked, seeks to
        // mLastPosition. When paused, start() alone continues from where playback stopped.
        if (!isPause()) {
            setVideoInfo(mLastParams);
            if (seek) {
                seekTo(mLastPosition);
            }
        }
        start();
    }

    /**
     * Receives the script result after JsCallBack has already stopped playback.
     */
    public interface JsCallBackListener {
        void onReceiveValue(String value);
    }

    /**
     * Holds the view weakly, so a pending script callback cannot keep a dropped view alive. It
     * does nothing if the view is gone.
     */
    static class JsCallBack implements ValueCallback<String> {
        private WeakReference<K2YunosVideoView> video;

        public JsCallBack(K2YunosVideoView videoView) {
            video = new WeakReference<K2YunosVideoView>(videoView);
        }

        @Override
        public void onReceiveValue(String value) {
            K2YunosVideoView videoView = video.get();
            VideoLog.i("JsCallBack", "JsCallBack.onReceiveValue.value = " + value + ",videoView = " + videoView);
            if (videoView != null) {
                videoView.stopPlayback();
                if (videoView.getJsCallBackListener() != null) {
                    videoView.getJsCallBackListener().onReceiveValue(value);
                }
            }

        }

    }

    @Override
    public void onBufferingUpdate(Object mp, int percent) {
        super.onBufferingUpdate(mp, percent);
        // Nothing is built unless a listener is set. For example, percent 40 yields a JSON object
        // with percent 40, the current state, position and duration, plus videoId when it is
        // non-empty.
        if (mINotifyVideoEvent != null) {
            int currentState = getCurrentState();
            int currentPosition = getCurrentPosition();
            try {
                JSONObject obj = new JSONObject();
                String videoId = mDataManager.getVideoId();
                if (!TextUtils.isEmpty(videoId)) {
                    obj.put("videoId", videoId);
                }
                obj.put("percent", percent);
                obj.put("state", currentState);
                obj.put("currentPosition", currentPosition);
                obj.put("duration", getDuration());

                String jsonString = obj.toString();
                // Delivered under the event name onNewactivityVideoLoading with the JSON as a
                // string.
                mINotifyVideoEvent.onProcessVideoEvent("onNewactivityVideoLoading", jsonString);
            } catch (JSONException e) {
                VideoLog.printStackTrace(TAG, e);

            }
        }
    }

    @Override
    public void onSeekComplete() {
        VideoLog.i(TAG, "onSeekComplete...");
        super.onSeekComplete();

        // The seek-complete event reaches the native core only when the web view is still alive
        // and the id is non-empty.
        if (mWebViewRef != null) {
            K2WebView webView = mWebViewRef.get();
            if (webView != null && mId != null && mId.length > 0) {
                GL2JNILib.PostEvent(webView.getCoreContextIndex(), EVENT_SEEK_COMPLETE, mId,
                        mId.length);
            }
        }
    }

    @Override
    public void onFirstFrame() {
        VideoLog.i(TAG, "K2YunosVideoView.onFirstFrame");
        super.onFirstFrame();
        // The first rendered frame removes the black background right away, with no 100 ms delay.
        clearVideoViewBg();
    }

    @Override
    public void setCurrentState(int state) {
        VideoLog.i(TAG, "K2YunosVideoView.setCurrentState state=" + state);
        if (mDataManager != null) {
            // The old state and a timestamp are saved before the base update, so lastState holds
            // the state being left.
            mDataManager.lastState = getCurrentState();
            mDataManager.pauseStartTime = System.currentTimeMillis();
        }
        super.setCurrentState(state);
        // Every change cancels the loading timeout. Only entering state 6 posts it again.
        removeCallbacks(mLoadingRunnable);
        switch (state) {
        case 3:
            if (getMediaPlayerType() != 2) {
                postDelayed(mClearBgRunnable, 100);
            }
            if (mDataManager != null) {
                // Each flag sends its event once, then resets. Leaving state 4 for 3 sends 2010,
                // and the seeking and seizing flags are cleared in the same pass.
                if (mDataManager.initing) {
                    sendVideoData(2001);
                    mDataManager.initing = false;
                }
                if (mDataManager.lastState == 4) {
                    sendVideoData(2010);
                }
                if (mDataManager.seeking) {
                    sendVideoData(2011);
                    mDataManager.seeking = false;
                }
                if (mDataManager.seizing) {
                    sendVideoData(3001);
                    mDataManager.seizing = false;
                }
            }
            break;
        case 4:
            sendVideoData(2003);
            break;
        case 5:
            sendVideoData(2008);
            break;
        case 6:
            // 2 * 60 * 1000 = 120000 ms. If no other state change happens within two minutes of
            // entering state 6, mLoadingRunnable raises error 2006.
            postDelayed(mLoadingRunnable, 2 * 60 * 1000);
            // Only a move from state 3 into 6 that is not caused by a seek counts. It sends 3002
            // and 3004 and records when it began, and the next return to state 3 sends 3001.
            if (mDataManager != null && mDataManager.lastState == 3
                    && !mDataManager.seeking) {
                sendVideoData(3002);
                mDataManager.seizing = true;
                mDataManager.seizingStartTime = System.currentTimeMillis();
                sendVideoData(3004);
            }
            break;
        default:
            break;
        }

        // The wake lock is static, so all instances share it. Any state other than 0 or -1
        // acquires it once for this instance. 0 or -1 releases this instance's hold, so the lock
        // stays held while another instance still needs it.
        if (state != 0 && state != -1) {
            // Created once with the context of the first instance that needs it, then reused by
            // all instances.
            if (mWakeLock == null) {
                PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
                mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                        | PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());
            }
            // The per-instance flag keeps repeated state changes from stacking acquires on the
            // reference-counted lock, so one release() per instance is enough.
            if (!mHoldsWakeLock) {
                mWakeLock.acquire();
                mHoldsWakeLock = true;
            }
            VideoLog.i(TAG, "K2YunosVideoView.setCurrentState mWakeLock lock");
        } else {
            // The isHeld check makes sure this view never releases a lock that is no longer held.
            if (mHoldsWakeLock && mWakeLock != null && mWakeLock.isHeld() == true) {
                mWakeLock.release();
            }
            mHoldsWakeLock = false;
            VideoLog.i(TAG, "K2YunosVideoView.setCurrentState mWakeLock unlock");
        }

        if (mWebViewRef != null) {
            K2WebView webView = mWebViewRef.get();
            // Every state number is forwarded to the native core under this view's id.
            if (webView != null && mId != null && mId.length > 0 && webView != null) {
                GL2JNILib.PostEvent(webView.getCoreContextIndex(), state, mId, mId.length);
            }
        }
    }

    @Override
    public void fullScreen() {
        super.fullScreen();
        // Event 2005 is sent before the network and error checks, even if the method returns early
        // below.
        sendVideoData(2005);
        requestFocus();
        if (mWebViewRef != null) {
            K2WebView webView = mWebViewRef.get();
            if (webView != null) {
                if (mId != null && mId.length > 0 && webView != null) {
                    GL2JNILib.PostEvent(webView.getCoreContextIndex(), EVENT_FULLSCREEN, mId,
                            mId.length);
                }

                // For type VIDEO_TYPE_ZHIBO with a controller, the method only hides it and
                // returns, so the network dialog and the error re-issue below are skipped.
                if (mVideoType == VIDEO_TYPE_ZHIBO) {
                    MediaController mediaCtrl = getMediaController();
                    if (mediaCtrl != null) {
                        mediaCtrl.hide();
                        return;
                    }
                }

                boolean bLinked = isNetworkConnected();
                if (!bLinked) {
                    showSetNetworkDialog(mContext);
                }
                // Both the local flag and the base class must still report a custom error. The
                // base error code is then applied again through customError(int), which also sets
                // the black background again.
                if (mIsCustomError == true) {
                    if (isCustomError()) {
                        int errCode = getErrorcode();
                        customError(errCode);
                    }
                }
            }
        }
    }

    @Override
    public void unFullScreen() {
        super.unFullScreen();
        sendVideoData(2006);
        // Unlike fullScreen, this method stops early when the web view is gone, so no key events
        // or dialogs follow.
        K2WebView webView = mWebViewRef.get();
        if (webView == null) {
            VideoLog.w(TAG, "K2YunosVideoView.unFullScreen webview is null ");
            return;
        }
        if (mId != null && mId.length > 0) {
            GL2JNILib.PostEvent(webView.getCoreContextIndex(), EVENT_EXIT_FULLSCREEN, mId,
                    mId.length);
        }

        // 向内核模拟一次back按键
        GL2JNILib.keydown(webView.getCoreContextIndex(), KeyEvent.KEYCODE_BACK);
        GL2JNILib.keyup(webView.getCoreContextIndex(), KeyEvent.KEYCODE_BACK);
        // A back key down and up is sent into the native core, and focus is handed back to the web
        // view so key input goes to the page again.
        webView.requestFocus();

        // As in fullScreen, a missing network opens the settings dialog, and a pending custom
        // error is applied again.
        boolean bLinked = isNetworkConnected();
        if (!bLinked) {
            showSetNetworkDialog(mContext);
        }
        if (mIsCustomError == true) {
            if (isCustomError()) {
                int errCode = getErrorcode();
                customError(errCode);
            }
        }
    }

    public K2WebView getWebView() {
        return mWebViewRef == null ? null : mWebViewRef.get();
    }

    public void setWebView(K2WebView webview) {
        mWebViewRef = new WeakReference<K2WebView>(webview);
    }

    public void releaseDrm() {
        // Any exception from shutDown is swallowed, so stopPlayback always goes on to the base
        // stop.
        try {
            if (mDrmManager != null) {
                mDrmManager.shutDown();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends 1002 and cancels both pending runnables, so neither can run on a destroyed view, and
     * lets go of this view's hold on the wake lock.
     */
    public void destroy() {
        sendVideoData(1002);
        if (mDataAcquisition != null) {
            // The acquisition object created in init is released here.
            mDataAcquisition.destroy();
        }
        removeCallbacks(mClearBgRunnable);
        removeCallbacks(mLoadingRunnable);
        if (mHoldsWakeLock && mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        mHoldsWakeLock = false;
    }

    public int getErrorCodeExtra() {
        return mErrorCodeExtra;
    }

    public void setErrorCodeExtra(int mErrorCodeExtra) {
        this.mErrorCodeExtra = mErrorCodeExtra;
    }

    public VideoDataManager getDataManager() {
        return mDataManager;
    }

    public void setDataManager(VideoDataManager dataManager) {
        this.mDataManager = dataManager;
    }

    public JsCallBackListener getJsCallBackListener() {
        return mJsCallBackListener;
    }

    public void setJsCallBackListener(JsCallBackListener callBackListener) {
        this.mJsCallBackListener = callBackListener;
    }

    public boolean isStoping() {
        return stoping;
    }

    public int getVideoType() {
        return mVideoType;
    }

    public void setVideoType(int videoType) {
        this.mVideoType = videoType;
    }

    public void setVideoEventCallBack(INotifyVideoEvent callback) {
        mINotifyVideoEvent = callback;
    }

    /**
     * Counts as connected only when an active network is both available and connected. A missing
     * service or any exception counts as not connected.
     */
    private boolean isNetworkConnected() {
        boolean bLinked = false;
        try {
            ConnectivityManager cmgr =
                    (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = cmgr.getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isAvailable() && mNetworkInfo.isConnected()) {
                bLinked = true;
            }
        } catch (Exception e) {
            bLinked = false;
        }
        return bLinked;
    }

    /**
     * Records whether this view saw the key-down for the key-up that follows.
     */
    private boolean mHasDown = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            mHasDown = true;
        }

        if (event.getAction() == KeyEvent.ACTION_UP) {
            // A key-up whose key-down was never dispatched to this view is consumed, so a press
            // that began elsewhere cannot act here.
            if (!mHasDown) {
                return true;
            }

            mHasDown = false;
            // 直播时消费确认键抬起事件，不再向下分发
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                if (mVideoType == VIDEO_TYPE_ZHIBO) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void setSystemNetwork(Context context) {
        try {
            // Opens the system network settings with a FinishMode extra of BACK. If no activity
            // can be started, a long toast is shown instead.
            Intent intent = new Intent("android.settings.NETWORK_SETTINGS");
            Bundle bnd = new Bundle();
            bnd.putString("FinishMode", "BACK");
            intent.putExtras(bnd);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "无网络连接，请检查网络...", Toast.LENGTH_LONG).show();
        }
    }

    private void showSetNetworkDialog(final Context context) {
        // Returns at once while the tracked dialog is still showing, so repeated fullscreen
        // changes cannot stack dialogs.
        if (mAlertDialogRef != null && mAlertDialogRef.get() != null
                && mAlertDialogRef.get().isShowing()) {
            return;
        }
        // The style is looked up first in the android package, then in com.yunos. If neither has
        // it, ids stays 0 and the builder uses the context's default alert theme.
        int ids = context.getResources().getIdentifier("Theme.Ali.TV.Dialog.Alert.SetNetwork",
                "style", "android");
        if (ids == 0) {
            ids = context.getResources().getIdentifier("Theme.Ali.TV.Dialog.Alert.SetNetwork",
                    "style", "com.yunos");
        }
        android.app.AlertDialog.Builder build = new android.app.AlertDialog.Builder(context, ids);
        build.setTitle("无网络连接");
        build.setMessage("请设置网络或稍后重试");
        build.setPositiveButton("设置网络", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The reference is cleared before the settings screen opens, so a later disconnect
                // can show a new dialog.
                mAlertDialogRef = null;
                setSystemNetwork(context);
            }
        });
        // Builder.setOnDismissListener exists only from API 17. On older versions only the cancel
        // and button paths clear the reference.
        if (Build.VERSION.SDK_INT >= 17) {
            build.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mAlertDialogRef = null;
                }
            });
        }
        build.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mAlertDialogRef = null;
            }
        });
        // The dialog is held only through the weak reference, and is shown right after it is
        // created.
        mAlertDialogRef = new WeakReference<AlertDialog>(build.create());
        mAlertDialogRef.get().show();
    }

}
