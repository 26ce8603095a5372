/*
 * Hosts one video player inside a K2WebView and drives it from commands that name the player by a
 * byte-array id. Init adds a transparent, full-size container at child index 0 of the web view.
 * initVideo, first reached through AddVideoView, creates the player, a shared LifeMediaController
 * and a MediaCenterView overlay in a second layer. Most commands post a Runnable to the container,
 * so they run on its UI thread. Ids are compared through their Arrays.toString text, which also
 * keys the stored layout rectangles in mViewMap. Full-screen changes swap the controller and the
 * overlay, and a play request made while the player is stopping waits in VideoJsCallBackListener
 * until the player reports back.
 */
package com.taobao.K2WebView;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.K2WebView.VideoView.INotifyVideoEvent;
import com.taobao.K2WebView.VideoView.LifeMediaController;
import com.taobao.K2WebView.VideoView.VideoItem;
import com.taobao.K2WebView.VideoView.VideoViewInfo;
import com.taobao.K2WebView.common.CommonConfig;
import com.taobao.K2WebView.common.LDebug;
import com.taobao.K2WebView.common.VideoLog;
import com.yunos.tv.dmode.media.IMediaPlayer;
import com.yunos.tv.dmode.media.view.MediaCenterView;
import com.yunos.tv.dmode.media.view.YunosVideoView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoViewManager {

    private final String TAG = "VideoViewManager";
    private Context mContext;
    public String mVideoPath;
    private INotifyVideoEvent mINotifyVideoEvent;
    private FrameLayout mVideoLayout;
    private FrameLayout mMediaCenterViewLayout;
    private MediaCenterView mMediaCenterView;
    private K2WebView mWebView;
    /**
     * The only player instance; initVideo creates it and destroy clears it, and every command
     * checks it for null before acting.
     */
    private K2YunosVideoView mVideoView;
    /**
     * Maps an id's Arrays.toString text to its stored rectangle; for example id {1, 2} gives the
     * key "[1, 2]". AddVideoView, SetViewRect and ResizeViewTo fill it, and SetVideoPath applies
     * the entry to the player.
     */
    private Map<String, VideoViewInfo> mViewMap = new HashMap<>();
    /**
     * Last item given to play(). rePlay(boolean) starts it again when the player is neither
     * playing nor paused.
     */
    private VideoItem mCurPlayVideoInfos;
    /**
     * Episode list parsed by setXuanjiVideoList; it reaches the controller directly and again each
     * time full screen is entered.
     */
    private List<VideoItem> mItems;
    private LifeMediaController mController;
    /**
     * Name of a script function that is passed to the controller; it is stored here so
     * onAfterFullScreen can pass it again.
     */
    private String mXuanjiItemClickFunc;
    /**
     * Name of a script function; on a player error it is evaluated as name(what);.
     */
    private String mVideoErrorFunc;
    /**
     * Read once when the manager is built and given to each player that initVideo creates.
     */
    private int mPlayerType = CommonConfig.getPlayerType();
    /**
     * One listener for the manager's whole life; it is registered with each new player and holds
     * at most one pending item.
     */
    private VideoJsCallBackListener mJsCallBackListener = new VideoJsCallBackListener(this);

    /**
     * Defers a play request until the player calls onReceiveValue. The manager is held through a
     * WeakReference, so the player's reference to this listener does not keep the manager
     * reachable.
     */
    class VideoJsCallBackListener implements K2YunosVideoView.JsCallBackListener {
        private VideoItem mItem;
        private WeakReference<VideoViewManager> mrf;

        public VideoJsCallBackListener(VideoViewManager mr) {
            mrf = new WeakReference<VideoViewManager>(mr);
        }

        public VideoItem getItem() {
            return mItem;
        }

        /**
         * Replaces any earlier pending item, so only the latest deferred request survives; destroy
         * passes null here to cancel it.
         */
        public void setItem(VideoItem item) {
            mItem = item;
        }

        @Override
        public void onReceiveValue(String value) {
            VideoLog.i(TAG, "VideoViewManager.onReceiveValue.value = " + value);
            VideoViewManager m = mrf.get();
            if (m != null && mItem != null && m.getVideoView() != null) {
                VideoLog.i(TAG, "VideoViewManager.onReceiveValue.mItem = " + mItem);
                m.getVideoView().play(mItem);
                // Clearing the item means a later callback cannot start the same item a second
                // time.
                mItem = null;
            }
        }
    }

    /**
     * Only mVideoPath is set here. Until Init runs, mVideoLayout is null, so every posting command
     * and initVideo do nothing.
     */
    public VideoViewManager() {
        mVideoPath = "";
    }

    /**
     * Must run before the other methods. It captures the web view and its Context, which the
     * player, the controller and the layers later use.
     */
    public void Init(K2WebView inWebView) {
        VideoLog.i(TAG, ".Init....");
        mWebView = inWebView;
        mContext = inWebView.getContext();
        //加载容器
        mVideoLayout = new FrameLayout(mContext);
        // Fully transparent, so the container shows nothing but the player it hosts.
        mVideoLayout.setBackgroundColor(Color.parseColor("#00000000"));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mVideoLayout.setLayoutParams(lp);
        // Index 0 makes the container the web view's first child, so it is drawn beneath the web
        // view's other children.
        mWebView.addView(mVideoLayout, 0, lp);
    }

    public K2YunosVideoView getVideoView() {
        return mVideoView;
    }

    public LifeMediaController getMediacontroller() {
        return mController;
    }

    public MediaCenterView getmMediaCenterView() {
        return mMediaCenterView;
    }

    /**
     * The callback is handed over only when initVideo builds a player, so setting it later does
     * not reach a player that already exists.
     */
    public void setVideoEventCallBack(INotifyVideoEvent callback) {
        mINotifyVideoEvent = callback;
    }

    /**
     * Stored and, when a controller exists, forwarded at once. onAfterFullScreen also passes it
     * again each time full screen is entered.
     */
    public void setXuanjiItemClickFunc(String onXuanjiItemClickFunc) {
        mXuanjiItemClickFunc = onXuanjiItemClickFunc;
        VideoLog.i(TAG, ".setXuanjiItemClickFunc mXuanjiItemClickFunc=" + mXuanjiItemClickFunc);
        if (mController != null) {
            if (mController instanceof LifeMediaController) {
                mController.setXuanjiItemClick(mXuanjiItemClickFunc);
            }
        }
    }

    /**
     * Read only when an error happens, so it can be changed at any time.
     */
    public void setVideoErrorFunc(String videoErrorFunc) {
        mVideoErrorFunc = videoErrorFunc;
    }

    /**
     * Builds the second layer once; later calls see a non-null field and return. It is appended
     * after the existing children, so it is drawn above the video container.
     */
    public void initControllLayout() {
        if (mMediaCenterViewLayout == null) {
            mMediaCenterViewLayout = new FrameLayout(mContext);
            mMediaCenterViewLayout.setBackgroundColor(Color.parseColor("#00000000"));
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mMediaCenterViewLayout.setLayoutParams(lp);
            mWebView.addView(mMediaCenterViewLayout, lp);
        }
    }

    /**
     * Does nothing before Init. Each call builds a new player and a new MediaCenterView, but it
     * reuses an existing controller.
     */
    public void initVideo(final byte[] id) {
        VideoLog.i(TAG, ".initVideo id=" + Arrays.toString(id) + ", mPlayerType=" + mPlayerType);
        if (mVideoLayout != null) {
            mVideoView = new K2YunosVideoView(mContext, mWebView);
            mVideoView.setWebViewId(id);
            mVideoView.setFocusable(true);
            mVideoView.setBackgroundColor(Color.parseColor("#000000"));
            mVideoView.setVideoViewType(0);
            mVideoView.setMediaPlayerType(mPlayerType);
            mVideoView.setVideoEventCallBack(mINotifyVideoEvent);
            // The player starts at WRAP_CONTENT; SetVideoPath, SetViewRect or ResizeViewTo later
            // replace this with a stored rectangle.
            FrameLayout.LayoutParams videolp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mVideoView.setLayoutParams(videolp);
            mVideoLayout.addView(mVideoView, 0, videolp);
            // The player is told which group it sits in; this is the container added by Init.
            mVideoView.setContainGroupView(mVideoLayout);
            if (mMediaCenterViewLayout == null) {
                initControllLayout();
            }
            // The controller is created only once and shared by every player that initVideo
            // builds.
            if (mController == null) {
                mController = new LifeMediaController(mContext, mWebView);
            }
            // The overlay shares videolp with the player and stays bound to the player while it is
            // not full screen.
            mMediaCenterView = new MediaCenterView(mContext);
            mMediaCenterViewLayout.addView(mMediaCenterView, videolp);
            mMediaCenterView.setPlayer(mVideoView);
            // Both "before" callbacks only log the state and error code. The two "after" callbacks
            // decide whether the controller or the overlay drives the player.
            mVideoView.setFullScreenChangedListener(new YunosVideoView.FullScreenChangedListener() {
                @Override
                public void onBeforeUnFullScreen() {
                    int currentState = mVideoView.getCurrentState();
                    int errorCode = mVideoView.getErrorcode();
                    VideoLog.i(TAG, "VideoViewManager.onBeforeUnFullScreen.currentState = " + currentState + ".errorCode = " + errorCode);
                }

                @Override
                public void onBeforeFullScreen() {
                    int currentState = mVideoView.getCurrentState();
                    int errorCode = mVideoView.getErrorcode();
                    VideoLog.i(TAG, "VideoViewManager.onBeforeFullScreen.currentState = " + currentState + ".errorCode = " + errorCode);
                }

                // Leaving full screen hides and detaches the controller, then shows the overlay
                // again and binds it back to the player.
                @Override
                public void onAfterUnFullScreen() {
                    VideoLog.i(TAG, "VideoViewManager.FullScreenChangedListener.onAfterUnFullScreen");
                    if (mController != null) {
                        mController.hide();
                    }
                    mVideoView.setMediaController(null);
                    if (mMediaCenterView != null && mMediaCenterViewLayout != null) {
                        VideoLog.i(TAG, "VideoViewManager.FullScreenChangedListener.onAfterUnFullScreen mMediaCenterView=" + mMediaCenterView + "" +
                                ".currentState = " + mVideoView.getCurrentState());
                        mMediaCenterView.setVisibility(View.VISIBLE);
                        mMediaCenterView.setPlayer(mVideoView);
                    }
                }

                @Override
                public void onAfterFullScreen() {
                    VideoLog.i(TAG, "VideoViewManager.FullScreenChangedListener.onAfterFullScreen mController=" + mController + ".currentState = "
                                                                                             + mVideoView.getCurrentState());
                    // This key is only logged here.
                    String key = Arrays.toString(mVideoView.getWebViewId());
                    VideoLog.i(TAG, "VideoViewManager.FullScreenChangedListener.onAfterFullScreen key=" + key);
                    if (mController != null) {
                        mController.setVideoType(mVideoView.getVideoType());
                        mVideoView.setMediaController(mController);
                        mController.setXuanjiItemClick(mXuanjiItemClickFunc);
                        mController.setXuanjiVideoItems(mItems);
                    }
                    if (mMediaCenterView != null) {
                        mMediaCenterView.setVisibility(View.GONE);
                        mMediaCenterView.setPlayer(null);
                    }
                }
            });
            mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(Object mp, int what, int extra) {
                    // The network state is only written to the log; it does not change what is
                    // sent to the page.
                    LDebug.e(TAG, ".VideoViewManager what=" + what + ", extra=" + extra + ".mVideoErrorFunc = " + mVideoErrorFunc
                              + ", " + "networkState=" + isNetworkConnected());
                    if (mVideoErrorFunc != null) {
                        if (mWebView != null) {
                            mWebView.evaluateJavascript(mVideoErrorFunc + "(" + what + ");", null);
                        }
                    }
                    return false;
                }
            });
            // Without this step a play request parked by play() during stopping would never be
            // started.
            mVideoView.setJsCallBackListener(mJsCallBackListener);
            VideoLog.i(TAG, "VideoViewManager.initVideo end");
        }
    }

    /**
     * Returns true only when an active network exists and is both available and connected. A
     * missing network, or any exception thrown while asking for it, gives false.
     */
    private boolean isNetworkConnected() {
        boolean bConnected = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                bConnected = mNetworkInfo.isAvailable() && mNetworkInfo.isConnected();
            }
        } catch (Exception e) {
        }
        return bConnected;
    }

    /**
     * Runs on the caller's thread and ignores ids. It pauses only when the player can pause and is
     * playing.
     */
    public void pause() {
        VideoLog.i(TAG, "VideoViewManager.pause");
        if (mVideoView != null && mVideoView.canPause() && mVideoView.isPlaying()) {
            mVideoView.pause();
        }
    }

    public void stop() {
        VideoLog.i(TAG, "VideoViewManager.stop");
        if (mVideoView != null) {
            mVideoView.stop();
        }
    }

    /**
     * Delegates to the player; Resume posts a call to this method.
     */
    public void rePlay() {
        if (mVideoView != null) {
            mVideoView.rePlay();
        }
    }

    /**
     * Does nothing while playing. A paused player is resumed; otherwise the last item goes back
     * through play(). Only when no item is remembered and replay is true is the player's own
     * rePlay(true) used; with replay false and no item, nothing happens.
     */
    public void rePlay(boolean replay) {
        if (mVideoView != null && !mVideoView.isPlaying()) {
            if (mVideoView.isPause()) {
                mVideoView.resume();
            } else {
                if (mCurPlayVideoInfos != null) {
                    play(mCurPlayVideoInfos, null);
                } else {
                    if (replay) {
                        mVideoView.rePlay(replay);
                    }
                }
            }
        }
    }

    /**
     * Any pending item is cancelled first, so a late onReceiveValue cannot start playback.
     * Playback stops before the player is destroyed. The references are then cleared, so later
     * posting commands see a null container and do nothing.
     */
    public void destroy() {
        VideoLog.i(TAG, "VideoViewManager.destroy");
        if (mJsCallBackListener != null) {
            mJsCallBackListener.setItem(null);
        }
        if (mVideoView != null) {
            stop();
            mVideoView.destroy();
            mVideoView = null;
            if(mController != null) {
                mController.destroy();
            }
        }
        if (mViewMap != null) {
            mViewMap.clear();
        }
        if (mItems != null) {
            mItems.clear();
            mItems = null;
        }
        if (mController != null) {
            mController.destroy();
            mController = null;
        }
        if (mVideoLayout != null) {
            mVideoLayout.removeAllViews();
            mVideoLayout = null;
        }
        mMediaCenterView = null;
        mMediaCenterViewLayout = null;
        mWebView = null;
    }

    /**
     * First the controller gets either the index, when pos is non-null, or the item. With a player
     * present, the item is remembered and current playback stops. If the player then reports that
     * it is still stopping, the item is parked in the listener; otherwise it plays at once.
     * Without a player, only the controller is updated.
     */
    public void play(VideoItem item, Integer pos) {
        VideoLog.i(TAG, "VideoViewManager.play position=" + pos + ", item=" + item);
        if (mController != null) {
            if (pos != null) {
                mController.setCurrentPos(pos);
            } else {
                mController.setCurrentVideoItem(item);
            }
        }
        if (mVideoView != null) {
            mCurPlayVideoInfos = item;
            if (mVideoView.isPlaying()) {
                mVideoView.stop();
            }
            // This check is made right after the stop() above, so it covers the stop that was just
            // issued.
            if (mVideoView.isStoping()) {
                VideoLog.i(TAG, "VideoViewManager.play video is stoping");
                mJsCallBackListener.setItem(item);
            } else {
                VideoLog.i(TAG, "VideoViewManager.play video is not stoping");
                mVideoView.play(item);
            }
        }
    }

    /**
     * x, y, width and height are fractions of the container's size. The first call creates the
     * player; every call stores the rectangle under the id without applying it. For example, in a
     * 1920x1080 container, x = 0.25, y = 0.1, w = 0.5, h = 0.5 gives margins 480/108 and size
     * 960x540.
     */
    public void AddVideoView(final byte[] id, final float x, final float y, final float width, final float height) {
        VideoLog.i(TAG, "VideoViewManager.AddVideoView id=" + Arrays.toString(id) + ", x=" + x + ", y=" + y + ", width=" + width + ", height=" + height);
        if (mVideoLayout != null) {
            Runnable tr = new Runnable() {
                public void run() {
                    if (mVideoView == null) {
                        initVideo(id);
                    }
                    FrameLayout.LayoutParams lp = getLayoutParams(x, y, width, height);
                    VideoViewInfo info = new VideoViewInfo(lp);
                    mViewMap.put(Arrays.toString(id), info);
                }
            };
            mVideoLayout.post(tr);
        }
    }

    /**
     * Replaces the whole list. Null or unparsable text leaves mItems null, and that null is
     * forwarded to the controller.
     */
    public void setXuanjiVideoList(String menuInfo) {
        VideoLog.i(TAG, "VideoViewManager.setMenuInfo menuInfo=" + menuInfo);
        mItems = buildMenuInfoFromJson(menuInfo);
        if (mController != null) {
            if (mController instanceof LifeMediaController) {
                mController.setXuanjiVideoItems(mItems);
            }
        }
    }

    /**
     * The posted task stops any playback and plays a fresh item for the path through play(), so a
     * stopping player defers it. The player then takes this id, gets the id's stored rectangle
     * unless it is full screen, and is made visible. Nothing happens before AddVideoView has
     * created a player.
     */
    public void SetVideoPath(final byte[] id, final String path) {
        VideoLog.i(TAG, "VideoViewManager.SetVideoPath path=" + path + ", id = " + Arrays.toString(id));
        if (mVideoLayout != null) {
            Runnable tr = new Runnable() {
                public void run() {
                    if (mVideoView != null) {
                        if (mVideoView.isPlaying()) {
                            mVideoView.stopPlayback();
                        }
                        VideoLog.i(TAG, "VideoViewManager.SetVideoPath path=" + path + ", isPlaying = " + mVideoView.isPlaying());
                        VideoItem item = new VideoItem();
                        item.setVideo(path);
                        play(item, null);
                        mVideoView.setWebViewId(id);
                        VideoViewInfo info = mViewMap.get(Arrays.toString(id));
                        if (info != null) {
                            if (!mVideoView.isFullScreen()) {
                                mVideoView.setLayoutParams(info.getLayoutParams());
                                if (mMediaCenterView != null) {
                                    mMediaCenterView.setLayoutParams(info.getLayoutParams());
                                }
                            }
                        }
                        mVideoView.setVideoViewVisible();
                    }
                }
            };
            mVideoLayout.post(tr);
        }
    }

    public void SetAutoPlay(final byte[] id, final boolean isAutoPlay) {
        if (mVideoLayout != null) {
            Runnable tr = new Runnable() {
                public void run() {
                }
            };
            mVideoLayout.post(tr);
        }
    }

    public void SetLoop(final byte[] id, final boolean islooping) {
        if (mVideoLayout != null) {
            Runnable tr = new Runnable() {
                public void run() {
                }
            };
            mVideoLayout.post(tr);
        }
    }

    /**
     * Acts only when the id matches the player's current id. Unlike pause(), it does not check
     * canPause.
     */
    public void Pause(final byte[] id) {
        VideoLog.i(TAG, "VideoViewManager.Pause id=" + Arrays.toString(id));
        if (mVideoLayout != null) {
            Runnable tr = new Runnable() {
                public void run() {
                    if (mVideoView != null) {
                        if (Arrays.toString(id).equals(Arrays.toString(mVideoView.getWebViewId()))) {
                            mVideoView.pause();
                        }
                    }
                }
            };
            mVideoLayout.post(tr);
        }
    }

    /**
     * Hides the single player whatever id is given.
     */
    public void Hide(final byte[] id) {
        VideoLog.i(TAG, "VideoViewManager.hide id=" + Arrays.toString(id));
        if (mVideoLayout != null) {
            Runnable tr = new Runnable() {
                public void run() {
                    if (mVideoView != null) {
                        mVideoView.setVideoViewInvisible();
                    }
                }
            };
            mVideoLayout.post(tr);
        }
    }

    /**
     * Shows the single player whatever id is given.
     */
    public void Show(final byte[] id) {
        if (mVideoLayout != null) {
            Runnable tr = new Runnable() {
                public void run() {
                    if (mVideoView != null) {
                        mVideoView.setVideoViewVisible();
                    }
                }
            };
            mVideoLayout.post(tr);
        }
    }

    /**
     * Ignores the id and calls the no-argument rePlay() on the UI thread.
     */
    public void Resume(final byte[] id) {
        VideoLog.i(TAG, "VideoViewManager.Resume id=" + Arrays.toString(id));
        if (mVideoLayout != null) {
            Runnable tr = new Runnable() {
                public void run() {
                    rePlay();
                }
            };
            mVideoLayout.post(tr);
        }
    }

    /**
     * Starts playback only when the id matches the player's current id; a mismatch is logged and
     * dropped.
     */
    public void Play(final byte[] id) {
        VideoLog.i(TAG, "VideoViewManager.Play ---> id = " + Arrays.toString(id));
        if (mVideoLayout != null) {
            Runnable tr = new Runnable() {
                public void run() {
                    if (mVideoView != null) {
                        byte[] curId = mVideoView.getWebViewId();
                        if (Arrays.toString(id).equals(Arrays.toString(curId))) {
                            mVideoView.start();
                        } else {
                            VideoLog.i(TAG, "VideoViewManager.Play id=" + Arrays.toString(id) + "!=" + Arrays.toString(curId));
                        }
                    }
                }
            };
            mVideoLayout.post(tr);
        }
    }

    /**
     * Ignores the id and stops the single player through stopPlayback on the UI thread.
     */
    public void Stop(final byte[] id) {
        VideoLog.i(TAG, "VideoViewManager.Stop ---> id = " + Arrays.toString(id));
        if (mVideoLayout != null) {
            Runnable tr = new Runnable() {
                public void run() {
                    if (mVideoView != null) {
                        mVideoView.stopPlayback();
                    }
                }
            };
            mVideoLayout.post(tr);
        }
    }

    /**
     * Runs synchronously on the caller's thread. It gives 0 when there is no player, when the
     * player is not in a playback state, or when getDuration throws.
     */
    public int GetDuration(final byte[] id) {
        VideoLog.i(TAG, "VideoViewManager.GetDuration id=" + Arrays.toString(id));
        int duration = 0;
        if (mVideoView != null && mVideoView.isInPlaybackState()) {
            try {
                duration = mVideoView.getDuration();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return duration;
    }

    /**
     * Runs synchronously and gives 0 when there is no player. Unlike GetDuration, it does not
     * check the playback state.
     */
    public int GetCurrentPosition(final byte[] id) {
        VideoLog.i(TAG, "VideoViewManager.GetCurrentPosition id=" + Arrays.toString(id));
        int currentPosition = 0;
        if (mVideoView != null) {
            currentPosition = mVideoView.getCurrentPosition();
        }
        return currentPosition;
    }

    /**
     * Gives false when there is no player; the id is only logged.
     */
    public boolean IsPlaying(final byte[] id) {
        VideoLog.i(TAG, "VideoViewManager.IsPlaying id=" + Arrays.toString(id));
        boolean isPlaying = false;
        if (mVideoView != null) {
            isPlaying = mVideoView.isPlaying();
        }
        return isPlaying;
    }

    /**
     * Gives false when there is no player; the id is only logged.
     */
    public boolean IsPause(final byte[] id) {
        VideoLog.i(TAG, "VideoViewManager.IsPlaying id=" + Arrays.toString(id));
        boolean isPause = false;
        if (mVideoView != null) {
            isPause = mVideoView.isPause();
        }
        return isPause;
    }

    /**
     * Runs on the caller's thread, not posted, unlike ToggleScreen. The full-screen listener then
     * swaps the controller and the overlay.
     */
    public void Fullscreen(final byte[] id) {
        VideoLog.i(TAG, "VideoViewManager.Fullscreen id=" + Arrays.toString(id));
        if (mVideoView != null) {
            mVideoView.fullScreen();
        }
    }

    /**
     * Posted to the UI thread and ignores the id. The listener callbacks installed in initVideo do
     * the controller and overlay swap.
     */
    public void ToggleScreen(final byte[] id) {
        VideoLog.i(TAG, "VideoViewManager.ToggleScreen id=" + Arrays.toString(id));
        if (mVideoLayout != null) {
            Runnable tr = new Runnable() {
                public void run() {
                    if (mVideoView != null) {
                        mVideoView.toggleScreen();
                    }
                }
            };
            mVideoLayout.post(tr);
        }
    }

    /**
     * The position goes straight to seekTo on the UI thread, in whatever units the player uses.
     */
    public void SetCurrentPosition(final byte[] id, final int pos) {
        VideoLog.i(TAG, "VideoViewManager.SetCurrentPosition --->" + pos);
        if (mVideoLayout != null) {
            Runnable tr = new Runnable() {
                public void run() {
                    if (mVideoView != null) {
                        mVideoView.seekTo(pos);
                    }
                }
            };
            mVideoLayout.post(tr);
        }
    }

    /**
     * Applies the alpha to the single player whatever id is given.
     */
    public void setAlpha(final byte[] id, final float alpha) {
        if (mVideoLayout != null) {
            Runnable tr = new Runnable() {
                public void run() {
                    if (mVideoView != null) {
                        mVideoView.setAlpha(alpha);
                    }
                }
            };
            mVideoLayout.post(tr);
        }
    }

    /**
     * Enables or disables the single player whatever id is given.
     */
    public void setEnable(final byte[] id, final boolean isEnable) {
        if (mVideoLayout != null) {
            Runnable tr = new Runnable() {
                public void run() {
                    if (mVideoView != null) {
                        mVideoView.setEnabled(isEnable);
                    }
                }
            };
            mVideoLayout.post(tr);
        }
    }

    /**
     * Detaches the player from its parent but keeps mVideoView and the id's map entry, so later
     * commands still reach that player.
     */
    public void RemoveVideoView(final byte[] id) {
        if (mVideoLayout == null) {
            VideoLog.w(TAG, "VideoViewManager.RemoveVideoView RemoveVideoView is null");
        } else {
            Runnable tr = new Runnable() {
                public void run() {
                    if (mVideoView != null) {
                        if (mVideoView.getParent() != null) {
                            ((ViewGroup) mVideoView.getParent()).removeView(mVideoView);
                        }
                    }
                }
            };
            mVideoLayout.post(tr);
        }
    }

    /**
     * Acts only for an id that already has an entry. width and height are fractions of the
     * container's size, and the stored margins are kept. For example, 0.5 x 0.5 in a 1280x720
     * container gives 640x360. The size is applied at once only when the id is the player's
     * current id and the player is not full screen.
     */
    public void ResizeViewTo(final byte[] id, final float width, final float height) {
        VideoLog.i(TAG, "VideoViewManager.ResizeViewTo id=" + id + ", width=" + width + ", heith=" + height);
        if (mVideoLayout != null) {
            Runnable tr = new Runnable() {
                public void run() {
                    String key = Arrays.toString(id);
                    VideoViewInfo info = mViewMap.get(key);
                    if (info != null) {
                        // The int cast drops the fraction; for example, 1000 * 0.3339 = 333.9
                        // becomes 333.
                        int swidth = (int) (mVideoLayout.getWidth() * width);
                        int sheight = (int) (mVideoLayout.getHeight() * height);
                        FrameLayout.LayoutParams lp = info.getLayoutParams();
                        if (lp == null) {
                            lp = new FrameLayout.LayoutParams(swidth, sheight);
                        } else {
                            lp.width = swidth;
                            lp.height = sheight;
                        }
                        info.setLayoutParams(lp);
                        mViewMap.put(key, info);
                        if (mVideoView != null) {
                            if (key.equals(Arrays.toString(mVideoView.getWebViewId()))) {
                                if (!mVideoView.isFullScreen()) {
                                    VideoLog.i(TAG, "VideoViewManager.ResizeViewTo setLayoutParams lp=[" +
                                            lp.leftMargin + "," + lp.topMargin + "," + lp.rightMargin + "," + lp.bottomMargin + "][" + lp
                                            .width + ", " + lp.height + "]");
                                    mVideoView.setLayoutParams(lp);
                                    if (mMediaCenterView != null) {
                                        mMediaCenterView.setLayoutParams(lp);
                                    }
                                }
                            }
                        }
                    }
                }
            };
            mVideoLayout.post(tr);
        }
    }

    public void MoveViewTo(final byte[] id, final float xPos, final float yPos, final float width, final float height) {
        if (mVideoLayout != null) {
            Runnable tr = new Runnable() {
                public void run() {
                }
            };
            mVideoLayout.post(tr);
        }
    }

    /**
     * Unlike ResizeViewTo, this creates an entry when the id has none. The new rectangle reaches
     * the player and the overlay only for the current id when the player is not full screen;
     * otherwise it waits for SetVideoPath.
     */
    public void SetViewRect(final byte[] id, final float x, final float y, final float width, final float height) {
        VideoLog.i(TAG, "VideoViewManager.SetViewRect id=" + Arrays.toString(id) + ", x = " + x + ", y = " + y + ", width=" + width + ", heith=" + height);
        if (mVideoLayout != null) {
            Runnable tr = new Runnable() {
                public void run() {
                    FrameLayout.LayoutParams lp = getLayoutParams(x, y, width, height);
                    String key = Arrays.toString(id);
                    VideoViewInfo info = mViewMap.get(key);
                    if (info == null) {
                        info = new VideoViewInfo(lp);
                    } else {
                        info.setLayoutParams(lp);
                    }
                    mViewMap.put(key, info);
                    if (mVideoView != null) {
                        if (mVideoView.getWebViewId() != null) {
                            if (!mVideoView.isFullScreen()) {
                                if (key.equals(Arrays.toString(mVideoView.getWebViewId()))) {
                                    VideoLog.i(TAG, "VideoViewManager.SetViewRect setLayoutParams lp=[" + info.getLayoutParams().leftMargin +
                                            "," + info.getLayoutParams().topMargin + "," + info.getLayoutParams().rightMargin + "," + info.getLayoutParams().bottomMargin + "][" + info.getLayoutParams().width + ", " + info.getLayoutParams().height + "]");
                                    mVideoView.setLayoutParams(info.getLayoutParams());
                                    if (mMediaCenterView != null) {
                                        mMediaCenterView.setLayoutParams(info.getLayoutParams());
                                    }
                                }
                            }
                        }
                    }
                }
            };
            mVideoLayout.post(tr);
        }
    }

    /**
     * Gives null when there is no container. Sizes are cut down by the int cast while margins are
     * rounded: at a width of 1000, x = 0.3335 gives leftMargin 334 and w = 0.3335 gives width 333.
     * A container that has not been laid out yet reports 0, so every value becomes 0.
     */
    private FrameLayout.LayoutParams getLayoutParams(float x, float y, float width, float height) {
        FrameLayout.LayoutParams lp = null;
        if (mVideoLayout != null) {
            int swidth = (int) (mVideoLayout.getWidth() * width);
            int sheight = (int) (mVideoLayout.getHeight() * height);
            lp = new FrameLayout.LayoutParams(swidth, sheight);
            lp.width = swidth;
            lp.height = sheight;
            lp.leftMargin = Math.round(mVideoLayout.getWidth() * x);
            lp.topMargin = Math.round(mVideoLayout.getHeight() * y);
        }
        return lp;
    }

    /**
     * Accepts either an object whose "data" key holds an array or a bare array. Null input, an
     * object without "data", or text that is neither gives null. Items for which fromJson returns
     * null are skipped.
     */
    private List<VideoItem> buildMenuInfoFromJson(String menuInfo) {
        List<VideoItem> videos = null;
        if (null == menuInfo) {
            return videos;
        }
        try {
            JSONArray menujson;
            try {
                JSONObject json = new JSONObject(menuInfo);
                menujson = json.optJSONArray("data");
            } catch (JSONException e) {
                // Used when the text does not parse as an object; if it is not an array either,
                // the outer catch returns null.
                menujson = new JSONArray(menuInfo);
            }
            // The list exists before the loop, so if an element is not an object, getJSONObject
            // throws and the items read before it are returned. For example, with [obj, 5, obj]
            // only the first item is returned.
            if (menujson != null) {
                videos = new ArrayList<>();
                int count = menujson.length();
                for (int i = 0; i < count; i++) {
                    JSONObject itemJson = menujson.getJSONObject(i);
                    VideoItem item = VideoItem.fromJson(itemJson);
                    if (item != null) {
                        videos.add(item);
                    }
                }
            }
        } catch (JSONException e) {
        }
        return videos;
    }
}
