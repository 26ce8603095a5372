/*
 * Hosts a video render view inside a FrameLayout and drives a media player kept in a
 * MediaPlayerRecycler, which is either private to this view or shared by token through
 * MediaPlayerManager. initConfig must run first: most methods do nothing, or return defaults,
 * while mConfig or the recycler is null. prepareAsync and start open a player through openVideo,
 * which picks a player core from config and falls back to another core when opening throws. Player
 * callbacks pass through the internal listeners into the registered listener lists and update the
 * play state on the recycler, while surface callbacks, activity lifecycle and connectivity
 * broadcasts finish, pause, resume or reopen playback. Two switch methods prepare a second player,
 * the frame-synced one also a second render view, and swap them in once ready.
 */
package com.zalriria.android.mediaEx;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.taobao.adapter.ConfigAdapter;
import com.taobao.adapter.CustomLibLoader;
import com.taobao.adapter.FirstRenderAdapter;
import com.taobao.adapter.LogAdapter;
import com.taobao.adapter.MonitorAdapter;
import com.taobao.media.MediaAdapteManager;
import com.taobao.taobaoavsdk.cache.ApplicationUtils;
import com.taobao.taobaoavsdk.recycle.MediaPlayerManager;
import com.taobao.taobaoavsdk.recycle.MediaPlayerRecycler;
import com.taobao.taobaoavsdk.util.AndroidUtils;
import com.taobao.taobaoavsdk.widget.extra.TaobaoABTestAdapter;
import com.taobao.taobaoavsdk.widget.media.IRenderView;
import com.taobao.taobaoavsdk.widget.media.SurfaceRenderView;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoViewConfig;
import com.taobao.taobaoavsdk.widget.media.TextureRenderView;
import com.zalriria.android.tvtbmedia.R;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaException;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.MonitorMediaPlayer;
import tv.danmaku.ijk.media.player.NativeMediaPlayer;
import tv.danmaku.ijk.media.player.TaobaoMediaPlayer;

/**
 * Serves MediaPlayerRecycler as the player's owner through the overridden initPlayer,
 * release(boolean), getCurrentPosition, isPlaying and getDestoryState, and also listens to
 * application-wide activity lifecycle callbacks, registered by openVideo for a main player and
 * unregistered by release(boolean). The play-state numbers used on the recycler are 0 idle or
 * released, 1 preparing, 2 prepared, 3 started, 4 paused, 5 completed and -1 error; mTargetState
 * holds the state the caller asked for.
 */
public class FixLiveVideoView extends FrameLayout implements MediaPlayerRecycler.OnRecycleListener, Application.ActivityLifecycleCallbacks {
    /**
     * Reports 0 to the recycler; nothing in this view varies it.
     */
    @Override
    public int getDestoryState() {
        return 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if(mContext==activity) {
            mStartTime=System.currentTimeMillis();
        }
        if (mConfig != null && mConfig.mbEnableRecycle) {
            if (mContext == activity && bAutoPause) {
                start();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // mStartTime is cleared for a pause of any activity, not only this view's own; the
        // automatic pause below is limited to this view's activity and to recycling mode.
        mStartTime=0;
        if (mConfig != null && mConfig.mbEnableRecycle) {
            if (mContext == activity) {
                pause(false);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public String getMediaPlayUrl() {
        return mPlayUrl;
    }

    public void setPlayRate(float rate) {
        if (mMediaPlayerRecycler != null && mMediaPlayerRecycler.mMediaPlayer != null) {
            mMediaPlayerRecycler.mMediaPlayer.setPlayRate(rate);
        }
    }

    /**
     * Reached from mCompletionListener. Marks both the recycler state and the target as completed
     * (5), lets the manager reorder its least-recently-used players when recycling, then notifies
     * the deprecated single listener before the registered list. Needs the recycler created by
     * initConfig.
     */
    public void onCompletion(){
        if (mLogAdapter != null) {
            mLogAdapter.onLogi("AVSDK", "player onCompletion");
        }
        if (mConfig != null && mConfig.mbEnableRecycle) {
            MediaPlayerManager.getInstance().reorderLruMediaPlayer();
        }
        mMediaPlayerRecycler.mPlayState = 5;
        mTargetState = 5;
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(mMediaPlayerRecycler.mMediaPlayer);
        }
        if (mOnCompletionListeners != null) {
            for (IMediaPlayer.OnCompletionListener listener: mOnCompletionListeners) {
                if (listener != null) {
                    listener.onCompletion(mMediaPlayerRecycler.mMediaPlayer);
                }
            }
        }
    }


    /**
     * Holder surfaces are released before rebinding, and when destroyed, only on API levels below
     * this value; see releaseHolderSurface.
     */
    public static int SDK_INT_FOR_OPTIMIZE = 23;

    CustomLibLoader mCustomLibLoader;

    public void setCustomLibLoader(CustomLibLoader loader) {
        mCustomLibLoader = loader;
    }

    //渲染view相关
    IRenderView mRenderView;
    /**
     * Last known video size and sample aspect ratio, with zero meaning not yet known.
     * _setRenderType and setNextRenderView copy nonzero values into each new render view so a
     * rebuilt view keeps the picture's shape.
     */
    View mRenderUIView;
    int mVideoWidth;
    int mVideoHeight;
    int mVideoSarNum;
    int mVideoSarDen;
    /**
     * Set from info event 10001 and applied to every render view created afterwards.
     */
    int mVideoRotationDegree;
    int mCurrentBufferPercentage;

    //适配器对象
    TaoLiveVideoViewConfig mConfig;
    /**
     * When null, openVideo uses the literal default written beside each lookup, and the
     * hardware-decode and pcdn switches stay off.
     */
    ConfigAdapter mConfigAdapter;
    LogAdapter mLogAdapter;

    //播放相关
    MediaPlayerRecycler mMediaPlayerRecycler;
    /**
     * Seek position in milliseconds waiting for the player to reach a playback state; onPrepared
     * or the surface callbacks apply it, and it is cleared once executed. Zero means nothing is
     * pending.
     */
    int mSeekWhenPrepared;
    private String mSeiData;
    /**
     * Properties set while no player exists are queued here by id, a later value for the same id
     * replacing the earlier one; openVideo replays them onto the next Ijk or Taobao player and
     * then clears them.
     */
    private SparseArray<Long> mPropertyLong;
    private SparseArray<Float> mPropertyFloat;
    /**
     * Passed to the next player openVideo builds and then dropped, so it reaches only one player.
     */
    private Map<String, String> mExtInfo;
    /**
     * True only after an automatic pause from the activity lifecycle; start() and pause() clear
     * it, and onActivityResumed reads it to decide whether to restart.
     */
    boolean bAutoPause;

    /**
     * Deprecated single listener; the internal info handler calls it before the registered list.
     */
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    /**
     * Posted with a 15000 ms delay by switchVideoPathSyncFrame to fail the switch with code -1314;
     * removed when the switch completes or fails, or the view is fully released.
     */
    private Runnable mSwitchRunnable;
    /**
     * True from the start of a frame-synced switch until the incoming player renders its first
     * frame or switchPathError runs; while set, another switch request ends in switchPathError
     * with -748.
     */
    private boolean mbIsSwitchingPath;

    /**
     * Surface holder and render view of the incoming player during a frame-synced switch; promoted
     * to the main fields when the switch completes and cleared when it fails.
     */
    private IRenderView.ISurfaceHolder mNextSurfaceHolder;
    private IRenderView mNextRenderView;

    public FixLiveVideoView(Context context) {
        this(context, (AttributeSet)null);
    }

    public FixLiveVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so mContext is the view's own context; no config, recycler or
     * render view exists until initConfig runs.
     */
    public FixLiveVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initVideoView(context);
    }

    /**
     * Accepts only the first non-null config; later calls change nothing. The object is kept and
     * edited in place, so the caller's instance sees the defaults filled in here. mConfig is
     * assigned before setBusinessId and _setRenderType because both read it. A "TBLive" business
     * id forces a private recycler; otherwise mbEnableRecycle chooses between a recycler shared by
     * token through MediaPlayerManager and a new private one.
     */
    public void initConfig(TaoLiveVideoViewConfig config) {
        if (mConfig == null && config != null) {
            config.mNewBundleSdk = false;

            mConfig = config;

            setBusinessId(mConfig.mBusinessId);
            _setRenderType(mConfig.mRenderType, mConfig.mVRRenderType, mConfig.mVRLng, mConfig.mVRLat);

            if (TextUtils.isEmpty(mConfig.mConfigGroup)) {
                mConfig.mConfigGroup = "tblive";
            }

            if (TextUtils.isEmpty(mConfig.mToken)) {
                mConfig.mToken = MediaPlayerManager.generateToken();
            }

            if (TextUtils.isEmpty(mConfig.mPlayToken) && "TBLive".equals(mConfig.mBusinessId)) {
                mConfig.mPlayToken = MediaPlayerManager.generateToken();
            }

            //TBLive不启用播放器回收
            if ("TBLive".equals(mConfig.mBusinessId)) {
                mConfig.mbEnableRecycle = false;
            }

            if (mConfig.mbEnableRecycle) {
                mMediaPlayerRecycler = MediaPlayerManager.getInstance().getMediaRecycler(mConfig.mToken, this);
            } else {
                mMediaPlayerRecycler = new MediaPlayerRecycler(mConfig.mToken, this);
            }

            // A shared recycler may already carry a player opened earlier, so this view's internal
            // listeners are registered on it to receive its events.
            if (mMediaPlayerRecycler.mMediaPlayer != null) {
                mMediaPlayerRecycler.mMediaPlayer.registerOnPreparedListener(mPreparedListener);
                mMediaPlayerRecycler.mMediaPlayer.registerOnVideoSizeChangedListener(mSizeChangedListener);
                mMediaPlayerRecycler.mMediaPlayer.registerOnCompletionListener(mCompletionListener);
                mMediaPlayerRecycler.mMediaPlayer.registerOnErrorListener(mErrorListener);
                mMediaPlayerRecycler.mMediaPlayer.registerOnInfoListener(mInfoListener);
                mMediaPlayerRecycler.mMediaPlayer.registerOnBufferingUpdateListener(mBufferingUpdateListener);
            }
        }
    }

    public TaoLiveVideoViewConfig getConfig() {
        return mConfig;
    }

    /**
     * Needs initConfig first. Hands out the recycler only when it is private to this view; with
     * recycling on the result is null.
     */
    public MediaPlayerRecycler getMediaPlayerRecycler() {
        if(mConfig.mbEnableRecycle) {
            return null;
        } else {
            return mMediaPlayerRecycler;
        }
    }

    public void setBusinessId(String businessId) {
        if(mConfig!=null){
            mConfig.mBusinessId = businessId;
        }
    }

    public void blockTouchEvent(boolean block) {
        mBlockTouchEvent = block;
    }

    public void enableVideoClickDetect(boolean enable) {
        mEnableVideoDetect = enable;
    }

    private String cdn_ip = "";

    public void setCdnIP(String ip) {
        cdn_ip = ip.replaceAll(" ","");
        Log.d("AVSDK", "CDN IP: " + cdn_ip);
    }

    public void setScenarioType(int scenarioType) {
        if(mConfig!=null){
            mConfig.mScenarioType = scenarioType;
        }
    }

    /**
     * Only a different value counts; the flag makes the next openVideo hide and reshow the current
     * render view once. openVideo may still replace the type unless it runs with force.
     */
    public void setPlayerType(int playerType) {
        if (mConfig != null && mConfig.mPlayerType != playerType) {
            mConfig.mPlayerType = playerType;
            bPlayerTypeChanged = true;
        }
    }

    /**
     * Written to this view's config and, when a player exists, to both its config and clone
     * config, so its reporting picks up the value without reopening. The cast expects every player
     * here to be a MonitorMediaPlayer, as openVideo does too.
     */
    public void setFeedId(String feedId) {
        if(mConfig!=null){
            mConfig.mFeedId = feedId;

            if (mMediaPlayerRecycler != null && mMediaPlayerRecycler.mMediaPlayer != null) {
                if(((MonitorMediaPlayer)(mMediaPlayerRecycler.mMediaPlayer)).getConfig()!=null){
                    ((MonitorMediaPlayer)(mMediaPlayerRecycler.mMediaPlayer)).getConfig().mFeedId = feedId;
                }
                if(((MonitorMediaPlayer)(mMediaPlayerRecycler.mMediaPlayer)).getCloneConfig()!=null){
                    ((MonitorMediaPlayer)(mMediaPlayerRecycler.mMediaPlayer)).getCloneConfig().mFeedId = feedId;
                }
            }
        }
    }

    /**
     * Same propagation as setFeedId, for the media source type.
     */
    public void setMediaSourceType(String type) {
        if(mConfig!=null){
            mConfig.mMediaSourceType = type;

            if (mMediaPlayerRecycler != null && mMediaPlayerRecycler.mMediaPlayer != null) {
                if(((MonitorMediaPlayer)(mMediaPlayerRecycler.mMediaPlayer)).getConfig()!=null){
                    ((MonitorMediaPlayer)(mMediaPlayerRecycler.mMediaPlayer)).getConfig().mMediaSourceType = type;
                }
                if(((MonitorMediaPlayer)(mMediaPlayerRecycler.mMediaPlayer)).getCloneConfig()!=null){
                    ((MonitorMediaPlayer)(mMediaPlayerRecycler.mMediaPlayer)).getCloneConfig().mMediaSourceType = type;
                }
            }
        }
    }

    /**
     * Same propagation as setFeedId, for the account id.
     */
    public void setAccountId(String accountId) {
        if(mConfig!=null){
            mConfig.mAccountId = accountId;

            if (mMediaPlayerRecycler != null && mMediaPlayerRecycler.mMediaPlayer != null) {
                if(((MonitorMediaPlayer)(mMediaPlayerRecycler.mMediaPlayer)).getConfig()!=null){
                    ((MonitorMediaPlayer)(mMediaPlayerRecycler.mMediaPlayer)).getConfig().mAccountId = accountId;
                }
                if(((MonitorMediaPlayer)(mMediaPlayerRecycler.mMediaPlayer)).getCloneConfig()!=null){
                    ((MonitorMediaPlayer)(mMediaPlayerRecycler.mMediaPlayer)).getCloneConfig().mAccountId = accountId;
                }
            }
        }
    }

    public void setVideoDefinition(String videoDefinition) {
        if(mConfig!=null){
            mConfig.mVideoDefinition = videoDefinition;
        }
    }

    @Deprecated
    public void setMonitorAdapter(MonitorAdapter adapter) {
    }

    public void setConfigAdapter(ConfigAdapter adapter) {
        mConfigAdapter = adapter;
    }

    public void setLogAdapter(LogAdapter adapter) {
        mLogAdapter = adapter;
    }

    public IRenderView getRenderView() {
        return mRenderView;
    }

    /**
     * With a player, the value goes straight to an Ijk or Taobao player and is dropped for any
     * other type; without one it is queued for openVideo to apply after the data source is set.
     */
    public void setPropertyLong(int id, long value) {
        if (mMediaPlayerRecycler != null && mMediaPlayerRecycler.mMediaPlayer != null) {
            if (mMediaPlayerRecycler.mMediaPlayer instanceof IjkMediaPlayer) {
                ((IjkMediaPlayer)(mMediaPlayerRecycler.mMediaPlayer))._setPropertyLong(id, value);
            } else if (mMediaPlayerRecycler.mMediaPlayer instanceof TaobaoMediaPlayer){
                ((TaobaoMediaPlayer)(mMediaPlayerRecycler.mMediaPlayer))._setPropertyLong(id, value);
            }
        } else {
            if (mPropertyLong == null) {
                mPropertyLong = new SparseArray<Long>();
            }
            mPropertyLong.put(id, value);
        }
    }

    /**
     * Float counterpart of setPropertyLong, with the same queueing while no player exists.
     */
    public void setPropertyFloat(int id, float value) {
        if (mMediaPlayerRecycler != null && mMediaPlayerRecycler.mMediaPlayer != null) {
            if (mMediaPlayerRecycler.mMediaPlayer instanceof IjkMediaPlayer) {
                ((IjkMediaPlayer)(mMediaPlayerRecycler.mMediaPlayer))._setPropertyFloat(id, value);
            } else if (mMediaPlayerRecycler.mMediaPlayer instanceof TaobaoMediaPlayer){
                ((TaobaoMediaPlayer)(mMediaPlayerRecycler.mMediaPlayer))._setPropertyFloat(id, value);
            }
        } else {
            if (mPropertyFloat == null) {
                mPropertyFloat = new SparseArray<Float>();
            }
            mPropertyFloat.put(id, value);
        }
    }

    public long getPropertyLong(int id, long defaultValue) {
        // Reads only from an Ijk player; without one, or for another player type, the result is 0
        // rather than defaultValue.
        if (mMediaPlayerRecycler != null && mMediaPlayerRecycler.mMediaPlayer != null
                && mMediaPlayerRecycler.mMediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer)(mMediaPlayerRecycler.mMediaPlayer))._getPropertyLong(id, defaultValue);
        } else {
            return 0;
        }
    }

    /**
     * Returns null unless the current player is an Ijk player.
     */
    public Object getPropertyObject(int id) {
        if (mMediaPlayerRecycler != null && mMediaPlayerRecycler.mMediaPlayer != null
                && mMediaPlayerRecycler.mMediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer)(mMediaPlayerRecycler.mMediaPlayer))._getPropertyObject(id);
        } else {
            return null;
        }
    }

    /**
     * Resets the cached video geometry and the target state; the black background shows until a
     * render view draws.
     */
    private void initVideoView(Context context) {
        mContext = context;
        mVideoWidth = 0;
        mVideoHeight = 0;
        mVideoSarNum = 0;
        mVideoSarDen = 0;
        mTargetState = 0;
        setBackgroundColor(Color.BLACK);
    }

    /**
     * Ignored before initConfig; otherwise stored in the config so render views built later use it
     * too.
     */
    public void setAspectRatio(int scaleType) {
        if(mConfig!=null){
            mConfig.mScaleType = scaleType;
            if (mRenderView != null) {
                mRenderView.setAspectRatio(scaleType);
            }
        }
    }

    public void setRenderType(int renderType) {
        if(mConfig!=null){
            setRenderType(renderType, mConfig.mVRRenderType, mConfig.mVRLng, mConfig.mVRLat);
        }
    }

    public void setFirstRenderTime(){
        mStartTime=System.currentTimeMillis();
    }

    /**
     * Rebuilds the render view only when one of the four values differs, so repeating the current
     * settings keeps the existing surface.
     */
    public void setRenderType(int renderType, int VRRenderType, int VRLng, int VRLat) {
        if(mConfig!=null&&(mConfig.mRenderType != renderType || mConfig.mVRRenderType != VRRenderType ||
                mConfig.mVRLng != VRLng || mConfig.mVRLat != VRLat)) {
            _setRenderType(renderType, VRRenderType, VRLng, VRLat);
        }
    }

    /**
     * The player is detached from the old surface before the old view leaves the layout. Type 1
     * creates a SurfaceRenderView and types 2 and 3 a TextureRenderView; for any other type the
     * old view is still removed, no new one is made and the config keeps its previous values. The
     * callback is added last, after mRenderView points at the new view, so its surface events pass
     * the render-view check in mSHCallback.
     */
    private void _setRenderType(int renderType, int VRRenderType, int VRLng, int VRLat) {
        IRenderView renderView = null;

        if (mRenderView != null) {
            if (mMediaPlayerRecycler != null && mMediaPlayerRecycler.mMediaPlayer != null) {
                mMediaPlayerRecycler.mMediaPlayer.setSurface(null);
            }
            this.removeView(mRenderView.getView());
            mRenderView.removeRenderCallback(mSHCallback);
            mRenderView = null;
        }

        if (renderType == 1) {
            renderView = new SurfaceRenderView(getContext());
        } else if (renderType == 2) {
            renderView = new TextureRenderView(getContext());
        } else if (renderType == 3) {
            renderView = new TextureRenderView(getContext());
        }

        if (renderView != null) {
            mConfig.mRenderType = renderType;
            mConfig.mVRRenderType = VRRenderType;
            mConfig.mVRLng = VRLng;
            mConfig.mVRLat = VRLat;

            mRenderView = renderView;
            renderView.setAspectRatio(mConfig.mScaleType);

            if (mVideoWidth > 0 && mVideoHeight > 0) {
                renderView.setVideoSize(mVideoWidth, mVideoHeight);
            }
            if (mVideoSarNum > 0 && mVideoSarDen > 0) {
                renderView.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);
            }

            View view = mRenderView.getView();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            view.setLayoutParams(layoutParams);
            addView(view);
            mRenderUIView = view;

            mRenderView.addRenderCallback(mSHCallback);
            mRenderView.setVideoRotation(mVideoRotationDegree);
        }
    }

    /**
     * Built like the main view but with mNextSHCallback. Type 1 is a SurfaceRenderView, and types
     * 2 and 3 are TextureRenderViews.
     */
    private void setNextRenderView() {
        // Does nothing before initConfig.
        if(mConfig!=null){
            if (mConfig.mRenderType == 1) {
                mNextRenderView = new SurfaceRenderView(getContext());
            } else if (mConfig.mRenderType == 2 || mConfig.mRenderType == 3) {
                mNextRenderView = new TextureRenderView(getContext());
            }
            mNextRenderView.setAspectRatio(mConfig.mScaleType);
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                mNextRenderView.setVideoSize(mVideoWidth, mVideoHeight);
            }
            if (mVideoSarNum > 0 && mVideoSarDen > 0) {
                mNextRenderView.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);
            }

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            // Index 0 puts the incoming view at the bottom of the FrameLayout's children, behind
            // the current render view, so the current picture stays on top until the swap removes
            // it.
            addView(mNextRenderView.getView(), 0, layoutParams);
            mNextRenderView.addRenderCallback(mNextSHCallback);
            mNextRenderView.setVideoRotation(mVideoRotationDegree);
        }
    }

    //播放相关
    String mPlayUrl = "";
    /**
     * Requested state, using the play-state numbers; onPrepared and the surface callbacks start
     * playback when it is 3, and pause() sets 4 so a waiting start is not carried out.
     */
    int mTargetState = 0;
    private Context mContext;
    /**
     * Surface holder of the current render view, set by mSHCallback and bound to each main player
     * when it is opened or started.
     */
    IRenderView.ISurfaceHolder mSurfaceHolder = null;
    /**
     * Thresholds for frequent-buffering detection. Each info 701 within 5000 ms of the previous
     * one increments the counter, and a longer gap resets it to 0. With events at 0, 1 s and 2 s
     * the counter reaches 1, 2 and 3, and the third sends a synthetic info 903 to the listeners;
     * an event 7 s later resets it to 0. openVideo restores both thresholds for each player.
     */
    int bufferLoadCountTimeInterval = 5000;
    int bufferLoadCountLimit = 3;
    long lastBufferLoadTime = 0;
    int bufferLoadFrequencyCounter = 0;
    /**
     * Passed to an Ijk player as its "timeout" option at open and by setTimeout; non-positive
     * input to setTimeout restores this default of 10000000.
     */
    long timeOutUs = 10000000L;

    /**
     * Applied to each new player: property 21008 on Ijk and Taobao players, zero volume on a
     * native one.
     */
    boolean bmuted = false;
    /**
     * Applied to each new player in openVideo.
     */
    boolean bLooping = false;
    /**
     * Set when info 3 arrives.
     */
    boolean bFirstFrameRendered = false;

    // 播放器类型切换标记
    boolean bPlayerTypeChanged = false;

    // 是否优先请求只含音频流
    boolean bAudioOnly = false;

    // 是否启用视频检测
    private boolean mEnableVideoDetect = false;

    private boolean mBlockTouchEvent = false;

    //渲染开始时间
    private long mStartTime=0;

    /**
     * Caches the new size in this view and its render view through changeVideoSize.
     */
    IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener =
            new IMediaPlayer.OnVideoSizeChangedListener() {
                public void onVideoSizeChanged(IMediaPlayer mp, int width, int height , int sar_num, int sar_den) {
                    if (mLogAdapter != null) {
                        mLogAdapter.onLogi("AVSDK","player onVideoSizeChanged, width: " + width
                                + " height: " + height + " sarNum: " + sar_num + " sarDen: " + sar_den);
                    }
                    changeVideoSize(width, height, sar_num, sar_den);
                }
            };

    /**
     * Routes completion to onCompletion.
     */
    private IMediaPlayer.OnCompletionListener mCompletionListener =
            new IMediaPlayer.OnCompletionListener() {
                public void onCompletion(IMediaPlayer mp) {
                    FixLiveVideoView.this.onCompletion();
                }
            };

    /**
     * Every event goes first to the deprecated single listener and the registered list, then to
     * the handling below; true is returned in every case.
     */
    private IMediaPlayer.OnInfoListener mInfoListener =
            new IMediaPlayer.OnInfoListener() {
                public boolean onInfo(IMediaPlayer mp, long what, long arg2, long arg3, Object obj) {
                    if (mLogAdapter != null) {
                        mLogAdapter.onLogi("AVSDK","player onInfo, arg1: " + what + " arg2: " + arg2 + " arg3: " + arg3);
                    }
                    if (mOnInfoListener != null) {
                        mOnInfoListener.onInfo(mp, what, arg2, arg3, obj);
                    }
                    if (mOnInfoListeners != null) {
                        for (IMediaPlayer.OnInfoListener listener: mOnInfoListeners) {
                            if (listener != null) {
                                listener.onInfo(mp, what, arg2, arg3, obj);
                            }
                        }
                    }

                    switch ((int)what) {
                        // lastBufferLoadTime 0 marks that no earlier event has been seen, so the
                        // first one counts as 1.
                        case 701:
                            long currentTime = System.currentTimeMillis();
                            if (lastBufferLoadTime == 0) {
                                bufferLoadFrequencyCounter ++;
                            } else {
                                if ((currentTime - lastBufferLoadTime) > bufferLoadCountTimeInterval) {
                                    bufferLoadFrequencyCounter = 0;
                                } else {
                                    bufferLoadFrequencyCounter ++;
                                }
                            }
                            lastBufferLoadTime = currentTime;

                            // 短时间内多次缓冲时通知监听者
                            if (bufferLoadFrequencyCounter >= bufferLoadCountLimit) {
                                if (mLogAdapter != null) {
                                    mLogAdapter.onLogi("AVSDK","adapt: " + bufferLoadFrequencyCounter +" , 15000");
                                }

                                // The synthetic 903 carries zero arguments and no object; once the
                                // counter has reached the limit, each further 701 within 5000 ms
                                // sends it again.
                                if (mOnInfoListener != null) {
                                    mOnInfoListener.onInfo(mp, 903, 0, 0, null);
                                }
                                if (mOnInfoListeners != null) {
                                    for (IMediaPlayer.OnInfoListener listener: mOnInfoListeners) {
                                        listener.onInfo(mp, 903, 0, 0, null);
                                    }
                                }
                            }
                            break;
                        // Per the logged label, the first video frame has been rendered.
                        case 3:
                            Log.d("AVSDK", "~~~~ MEDIA_INFO_VIDEO_RENDERING_START ~~~~~~");
                            bFirstFrameRendered = true;
                            break;
                        // arg2 is taken as the rotation in degrees and kept so later render views
                        // get it too.
                        case 10001:
                            mVideoRotationDegree = (int)arg2;
                            if (mRenderView != null) {
                                mRenderView.setVideoRotation(mVideoRotationDegree);
                            }
                            break;
                        case 705:
                            if (mLogAdapter != null) {
                                mLogAdapter.onLogi("AVSDK","MEDIA_INFO_STREAM_ABNORMAL_ADJOIN: " + arg2 + " -> " + arg3);
                            }
                            break;
                        case 706:
                            if (mLogAdapter != null) {
                                mLogAdapter.onLogi("AVSDK","MEDIA_INFO_STREAM_ABNORMAL_VIDEO: " + arg2 + " -> " + arg3);
                            }
                            break;
                        case 707:
                            if (mLogAdapter != null) {
                                mLogAdapter.onLogi("AVSDK","MEDIA_INFO_STREAM_ABNORMAL_AUDIO: " + arg2 + " -> " + arg3);
                            }
                            break;
                        case 708:
                            if (mLogAdapter != null) {
                                mLogAdapter.onLogi("AVSDK","MEDIA_INFO_STREAM_ABNORMAL_AVSTREAM: " + arg2 + " -> " + arg3);
                            }
                            break;
                        case 709:
                            if (mLogAdapter != null) {
                                mLogAdapter.onLogi("AVSDK","MEDIA_INFO_STREAM_ABNORMAL_VIDEO_DTS");
                            }
                            break;
                        case 715:

                            // sei结构体消息
                            String mSeiStruct = (String) obj;
                            // obj is cast to String, so this event must carry a string or null;
                            // the latest value replaces the previous one.
                            mSeiData = mSeiStruct;
                            if (mLogAdapter != null) {
                                mLogAdapter.onLogi("AVSDK","SEI STRUCT: " + mSeiStruct + ",pts: " + arg3);
                            }
                            break;
                        case 713:
                            if (mLogAdapter != null) {
                                mLogAdapter.onLogi("AVSDK","MEDIA_INFO_FRAME_QUEUE_NULL");
                            }
                            break;
                        case 710:
                            if (mLogAdapter != null) {
                                mLogAdapter.onLogi("AVSDK","MEDIA_INFO_NETWORK_SHAKE: " + arg2);
                            }
                            break;
                        case 10003:
                            if (mLogAdapter != null) {
                                mLogAdapter.onLogi("AVSDK","MEDIA_INFO_VIDEO_CODEC_ID_CHANGE:arg1" + what +" arg2:" + arg2);
                            }
                            break;
                        // Only during a frame-synced switch with both players present does this
                        // set property 20136 to 0 on the incoming player, cast to IjkMediaPlayer.
                        case 717:
                            if (mbIsSwitchingPath && mMediaPlayerRecycler.mMediaPlayer != null && mMediaPlayerRecycler.mNextMediaPlayer != null) {
                                ((IjkMediaPlayer)(mMediaPlayerRecycler.mNextMediaPlayer))._setPropertyLong(20136, 0);
                            }
                            break;
                        case 711:
                            if (mLogAdapter != null) {
                                mLogAdapter.onLogi("AVSDK","MEDIA_INFO_STREAM_ABNORMAL_ADJOIN: " + arg2 + " -> " + arg3);
                            }
                            break;
                    }
                    return true;
                }
            };

    /**
     * Marks both states as error (-1) before any listener runs, so listeners already see the error
     * state. If the deprecated single listener returns true, the list is skipped; with no list the
     * event counts as handled. Otherwise each registered listener is called and the result is the
     * last one's, false for an empty list. openVideo, prepareAsync and setVideoPath also call this
     * directly, openVideo with a null player.
     */
    private IMediaPlayer.OnErrorListener mErrorListener =
            new IMediaPlayer.OnErrorListener() {
                public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {

                    String errMsg = "player onError, framework_err: " + framework_err +", impl_err: " + impl_err;
                    if (mLogAdapter != null) {
                        mLogAdapter.onLoge("AVSDK", errMsg);
                    }

                    mMediaPlayerRecycler.mPlayState = -1;
                    mTargetState = -1;

                    if (mConfig != null && mConfig.mbEnableRecycle) {
                        MediaPlayerManager.getInstance().reorderLruMediaPlayer();
                    }

                    if (mOnErrorListener != null && mOnErrorListener.onError(mMediaPlayerRecycler.mMediaPlayer, framework_err, impl_err)) {
                        return true;
                    }

                    if (null == mOnErrorListeners) {
                        return true;
                    }

                    boolean lret = false;
                    for (IMediaPlayer.OnErrorListener listener: mOnErrorListeners) {
                        lret = listener.onError(mMediaPlayerRecycler.mMediaPlayer, framework_err, impl_err);
                    }
                    return lret;
                }
            };

    /**
     * Stores the latest percentage for getBufferPercentage before notifying listeners.
     */
    private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener =
            new IMediaPlayer.OnBufferingUpdateListener() {
                public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                    mCurrentBufferPercentage = percent;
                    if (mOnBufferingUpdateListeners != null) {
                        for (IMediaPlayer.OnBufferingUpdateListener listener: mOnBufferingUpdateListeners) {
                            if (listener != null) {
                                listener.onBufferingUpdate(mMediaPlayerRecycler.mMediaPlayer, percent);
                            }
                        }
                    }
                }
            };

    /**
     * Sets the prepared state (2) first, which makes isInPlaybackState true, so the pending seek
     * below runs at once and is cleared before start() is called for a requested start. Seeking
     * before starting makes playback begin at the requested position.
     */
    private IMediaPlayer.OnPreparedListener mPreparedListener =
            new IMediaPlayer.OnPreparedListener() {
                public void onPrepared(IMediaPlayer mp) {

                    if (mLogAdapter != null) {
                        mLogAdapter.onLogi("AVSDK","player onPrepared");
                    }

                    mMediaPlayerRecycler.mPlayState = 2;

                    if (mOnPreparedListener != null) {
                        mOnPreparedListener.onPrepared(mMediaPlayerRecycler.mMediaPlayer);
                    }
                    if (mOnPreparedListeners != null) {
                        for (IMediaPlayer.OnPreparedListener listener: mOnPreparedListeners) {
                            if (listener != null) {
                                listener.onPrepared(mMediaPlayerRecycler.mMediaPlayer);
                            }
                        }
                    }

                    int seekToPosition = mSeekWhenPrepared;  // mSeekWhenPrepared may be changed after seekTo() call
                    if (seekToPosition != 0) {
                        seekTo(seekToPosition);
                    }
                    if (mTargetState == 3) {
                        start();
                    }
                }
            };

    /**
     * Used only by the render view of a frame-synced switch. On creation the incoming player is
     * bound to the new surface; unlike mSHCallback, nothing checks which render view sent the
     * event.
     */
    IRenderView.IRenderCallback mNextSHCallback = new IRenderView.IRenderCallback() {
        @Override
        public void onSurfaceChanged(IRenderView.ISurfaceHolder holder, int format, int w, int h) {

        }

        @Override
        public void onSurfaceCreated(IRenderView.ISurfaceHolder holder, int width, int height) {
            mNextSurfaceHolder = holder;
            bindSurfaceHolder(mMediaPlayerRecycler.mNextMediaPlayer, mNextSurfaceHolder);
        }

        @Override
        public void onSurfaceDestroyed(IRenderView.ISurfaceHolder holder) {
            mNextSurfaceHolder = null;
        }
    };

    /**
     * Each method ignores events from any render view but the current one, since a view already
     * replaced by _setRenderType or a switch may still report.
     */
    IRenderView.IRenderCallback mSHCallback = new IRenderView.IRenderCallback() {
        @Override
        public void onSurfaceChanged(IRenderView.ISurfaceHolder holder, int format, int w, int h) {
            if (holder.getRenderView() != mRenderView) {
                if (mLogAdapter != null) {
                    mLogAdapter.onLoge("AVSDK","onSurfaceChanged: unmatched render callback\n");
                }
                return;
            }

            // On a size change the surface is bound again and its size passed on. When a start was
            // requested but the player is not started, the pending seek and start() are retried;
            // start() acts only in a playback state, so while still preparing it just keeps the
            // target at 3 for onPrepared.
            mSurfaceHolder = holder;
            if (mMediaPlayerRecycler != null && mMediaPlayerRecycler.mMediaPlayer != null) {
                bindSurfaceHolder(mMediaPlayerRecycler.mMediaPlayer, holder);
                mMediaPlayerRecycler.mMediaPlayer.setSurfaceSize(w, h);

                boolean isValidState = (mTargetState == 3 &&
                        mMediaPlayerRecycler.mPlayState != 3);
                if (isValidState) {
                    if (mSeekWhenPrepared != 0) {
                        seekTo(mSeekWhenPrepared);
                    }
                    start();
                }
            }
        }

        @Override
        public void onSurfaceCreated(IRenderView.ISurfaceHolder holder, int width, int height) {
            if (holder.getRenderView() != mRenderView) {
                if (mLogAdapter != null) {
                    mLogAdapter.onLoge("AVSDK","onSurfaceCreated: unmatched render callback\n");
                }
                return;
            }

            // Same binding and deferred start as onSurfaceChanged, then the external surface
            // listener is told.
            mSurfaceHolder = holder;
            if (mMediaPlayerRecycler != null && mMediaPlayerRecycler.mMediaPlayer != null) {
                bindSurfaceHolder(mMediaPlayerRecycler.mMediaPlayer, holder);

                boolean isValidState = (mTargetState == 3 &&
                        mMediaPlayerRecycler.mPlayState != 3);
                if (isValidState) {
                    if (mSeekWhenPrepared != 0) {
                        seekTo(mSeekWhenPrepared);
                    }
                    start();
                }
            }
            if (mSurfaceListener != null) {
                mSurfaceListener.onSurfaceCreated();
            }
        }

        @Override
        public void onSurfaceDestroyed(IRenderView.ISurfaceHolder holder) {
            if (holder.getRenderView() != mRenderView) {
                if (mLogAdapter != null) {
                    mLogAdapter.onLoge("AVSDK","onSurfaceDestroyed: unmatched render callback\n");
                }
                return;
            }

            // Releases the surface on older API levels only and drops the holder, so start()
            // neither binds nor starts until a new surface is created.
            releaseHolderSurface(mSurfaceHolder);
            mSurfaceHolder = null;

            if (mSurfaceListener != null) {
                mSurfaceListener.onSurfaceDestroyed();
            }
        }
    };

    /**
     * Registered by start() once playback starts and unregistered by pause() and release(); reacts
     * to connectivity broadcasts.
     */
    public class NetworkBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 获得网络连接服务
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // A broadcast without a connected active network only records the disconnect in
            // mIsConnected, leaving the player and the last network type untouched.
            boolean newConnected = false;
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                newConnected = true;
            }

            if (newConnected) {
                // 标记当前网络类型，用于移动网络提示
                int newNetworkType = networkInfo.getType();
                // The toast shows when the new network is not Wi-Fi and differs from the last
                // type, including the first broadcast while the last type is still -1, and only
                // when the config allows it.
                if (newNetworkType != ConnectivityManager.TYPE_WIFI &&
                        newNetworkType != mLastNetworkType) {

                    if (mConfig != null && mConfig.mbShowNoWifiToast) {
                        Toast.makeText(mContext, mContext.getString(R.string.avsdk_mobile_network_hint), Toast.LENGTH_LONG).show();
                    }
                }

                // 从无网络到有网络状态变化，或者网络类型变化时，重新播放
                if (!mIsConnected || ((newNetworkType != mLastNetworkType) && mLastNetworkType != -1)) {
                    // After Wi-Fi to mobile, or a disconnect followed by any connection, the
                    // player is reopened; the first broadcast after start, with mIsConnected true
                    // and last type -1, only records the type. In scenario 2 the position is read
                    // before release and passed to seekTo after start; the new player is still
                    // preparing, so the seek waits for onPrepared. release() also unregisters this
                    // receiver; start() registers it again once it runs in a playback state, as
                    // onPrepared's call does.
                    if (mPlayUrl != null) {
                        int curPosition = 0;
                        if (mConfig!=null&&mConfig.mScenarioType == 2 && mMediaPlayerRecycler != null &&
                                mMediaPlayerRecycler.mMediaPlayer != null) {
                            curPosition = (int) mMediaPlayerRecycler.mMediaPlayer.getCurrentPosition();
                        }
                        release();
                        start();
                        if(mConfig!=null){
                            if (mConfig.mScenarioType == 2) {
                                seekTo(curPosition);
                            }
                        }
                    }
                }
                mLastNetworkType = newNetworkType;
            }
            mIsConnected = newConnected;
        }
    }

    /**
     * Created lazily in start(); mIsConnected and mLastNetworkType (-1 before any broadcast) hold
     * the previous broadcast's result.
     */
    BroadcastReceiver mNetworkReceiver;
    boolean mIsConnected = true;
    int mLastNetworkType = -1;

    /**
     * Opens mPlayUrl as the main player; null when no URL has been set or initConfig has not run.
     */
    @Override
    public AbstractMediaPlayer initPlayer() {
        AbstractMediaPlayer mp = openVideo(mPlayUrl, true, false);
        return mp;
    }

    /**
     * Unregistering a receiver that is not registered throws, which is ignored here. With
     * recycling on the manager removes this view's player from its cache; otherwise release(true)
     * tears everything down.
     */
    public void release() {
        try {
            if (mNetworkReceiver != null) {
                mContext.unregisterReceiver(mNetworkReceiver);
            }
        } catch (Exception e) {

        }

        if (mConfig != null && mConfig.mbEnableRecycle) {
            MediaPlayerManager.getInstance().removePlayerFromCache(mConfig.mToken, this);
        } else {
            release(true);
        }
    }

    /**
     * With clearTargetState true this is a full teardown: the switch timeout is cancelled, pause
     * listeners are told, and the pending seek, target state, any incoming switch player and a
     * texture view's surface are dropped. With false only the current player goes, as the core
     * fallback and the switch swaps need. Both forms unregister the lifecycle callbacks, so the
     * swap code registers them again afterwards.
     */
    @Override
    public void release(boolean clearTargetState) {
        if(mMediaPlayerRecycler != null){
            if (clearTargetState) {
                if (mSwitchRunnable != null) {
                    removeCallbacks(mSwitchRunnable);
                    mSwitchRunnable = null;
                }

                if (mOnPauseListeners != null) {
                    for (TaoLiveVideoView.OnPauseListener listener: mOnPauseListeners) {
                        if (listener != null) {
                            listener.onPause(mMediaPlayerRecycler.mMediaPlayer);
                        }
                    }
                }
                mSeekWhenPrepared = 0;
            }

            if (mContext != null) {
                ((Application)(mContext.getApplicationContext())).unregisterActivityLifecycleCallbacks(this);
            }

            // Listeners are reset first so the released player reports nothing more. Ijk and
            // Taobao players are stopped and released on the shared two-thread pool, other types
            // on the calling thread; the reference and state are cleared even when release throws.
            if (mMediaPlayerRecycler.mMediaPlayer != null) {
                mMediaPlayerRecycler.mMediaPlayer.resetListeners();
                try{
                    if (mMediaPlayerRecycler.mMediaPlayer instanceof IjkMediaPlayer || mMediaPlayerRecycler.mMediaPlayer instanceof TaobaoMediaPlayer) {
                        final AbstractMediaPlayer mediaPayer = mMediaPlayerRecycler.mMediaPlayer;
                        executorService.submit(new Runnable() {
                            @Override
                            public void run() {
                                mediaPayer.stop();
                                mediaPayer.release();
                            }
                        });
                    } else {
                        mMediaPlayerRecycler.mMediaPlayer.release();
                    }
                } catch (final Throwable exp) {
                }
                mMediaPlayerRecycler.mMediaPlayer = null;
                mMediaPlayerRecycler.mPlayState = 0;

                if (clearTargetState) {
                    if (mRenderView != null && mRenderView instanceof TextureRenderView) {
                        ((TextureRenderView) mRenderView).releaseSurface();
                    }
                    mTargetState = 0;
                }
            }

            if (clearTargetState) {
                if (mMediaPlayerRecycler.mNextMediaPlayer != null) {
                    mMediaPlayerRecycler.mNextMediaPlayer.resetListeners();
                    mMediaPlayerRecycler.mNextMediaPlayer.release();
                    mMediaPlayerRecycler.mNextMediaPlayer = null;
                }
            }
        }
    }

    /**
     * 0 without a player.
     */
    public int getVideoWidth() {
        if (mMediaPlayerRecycler != null && mMediaPlayerRecycler.mMediaPlayer != null) {
            return mMediaPlayerRecycler.mMediaPlayer.getVideoWidth();
        }
        return 0;
    }

    public int getVideoHeight() {
        if (mMediaPlayerRecycler != null && mMediaPlayerRecycler.mMediaPlayer != null) {
            return mMediaPlayerRecycler.mMediaPlayer.getVideoHeight();
        }
        return 0;
    }

    /**
     * Stored so each later player gets it, and applied to the current one.
     */
    public void setLooping(boolean looping) {
        bLooping = looping;
        if (mMediaPlayerRecycler != null && mMediaPlayerRecycler.mMediaPlayer != null) {
            mMediaPlayerRecycler.mMediaPlayer.setLooping(looping);
        }
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (mMediaPlayerRecycler != null && mMediaPlayerRecycler.mMediaPlayer != null) {
            mMediaPlayerRecycler.mMediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * Applied now to a current player and remembered for openVideo.
     */
    public void setMuted(boolean muted) {
        bmuted = muted;
        if (mMediaPlayerRecycler != null && mMediaPlayerRecycler.mMediaPlayer != null) {
            mMediaPlayerRecycler.mMediaPlayer.setMuted(muted);
        }
    }

    /**
     * Honoured only in scenario 0, and only from the next open, through the URL parameter and
     * property 20125.
     */
    public void setAudioOnly(boolean audioOnly) {
        if (mConfig != null && mConfig.mScenarioType == 0) {
            bAudioOnly = audioOnly;
        }
    }

    /**
     * Passes no focus-change listener, so focus changes are not reported back; exceptions are
     * ignored.
     */
    public void requestAudioFocus(boolean focus) {
        try {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (focus) {
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            } else {
                audioManager.abandonAudioFocus(null);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Non-positive values restore the default; a current Ijk player gets the value at once, other
     * players at their next open.
     */
    public void setTimeout(long timeout) {
        if (timeout > 0) {
            timeOutUs = timeout;
        } else {
            timeOutUs = 10000000L;
        }
        if (mMediaPlayerRecycler != null && mMediaPlayerRecycler.mMediaPlayer != null
                && mMediaPlayerRecycler.mMediaPlayer instanceof IjkMediaPlayer) {
            ((IjkMediaPlayer)(mMediaPlayerRecycler.mMediaPlayer))._setOption(1, "timeout", timeOutUs);
        }
    }

    /**
     * Leaves the decoder type alone when already 1. Otherwise it becomes 1 only when the API level
     * is at least 23, the config adapter exists, "h264EnableHardware" parses as true (default
     * "true"), the CPU name is in the CPU white list and the device model is not in the black
     * list. The adapter is non-null whenever the later lookups run, since the flag can only be
     * true after the adapter check.
     */
    private void setH264Hardware(TaoLiveVideoViewConfig config) {
        if (config.mDecoderTypeH264 != 1) {
            // open player mediacodec switch
            boolean lenableMediaCodec = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mConfigAdapter != null) {
                    String enableMediaCodec = mConfigAdapter.getConfig(config.mConfigGroup, "h264EnableHardware", "true");
                    lenableMediaCodec = AndroidUtils.parseBoolean(enableMediaCodec);
                }
            }

            // cpu white list
            if (lenableMediaCodec) {
                String cupWhiteList = mConfigAdapter.getConfig(config.mConfigGroup, "h264HardwareDecodeWhiteList", "");
                if (AndroidUtils.isInList(AndroidUtils.getCPUName(), cupWhiteList)) {
                    String deviceBlackList = mConfigAdapter.getConfig(config.mConfigGroup, "h264HardwareDecodeBlackList", "");

                    if (!AndroidUtils.isInList(android.os.Build.MODEL, deviceBlackList)) {
                        config.mDecoderTypeH264 = 1;
                    }

                }
            }
        }
    }

    /**
     * Same checks as setH264Hardware, using the h265 keys and mDecoderTypeH265.
     */
    private void setH265Hardware(TaoLiveVideoViewConfig config) {
        if (config.mDecoderTypeH265 != 1) {
            // open player mediacodec switch
            boolean lenableMediaCodec = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mConfigAdapter != null) {
                    String enableMediaCodec = mConfigAdapter.getConfig(config.mConfigGroup, "h265EnableHardware", "true");
                    lenableMediaCodec = AndroidUtils.parseBoolean(enableMediaCodec);
                }
            }

            // cpu white list
            if (lenableMediaCodec) {
                String cupWhiteList = mConfigAdapter.getConfig(config.mConfigGroup, "h265HardwareDecodeWhiteList", "");
                if (AndroidUtils.isInList(AndroidUtils.getCPUName(), cupWhiteList)) {
                    String deviceBlackList = mConfigAdapter.getConfig(config.mConfigGroup, "h265HardwareDecodeBlackList", "");

                    if (!AndroidUtils.isInList(android.os.Build.MODEL, deviceBlackList)) {
                        config.mDecoderTypeH265 = 1;
                    }

                }
            }
        }
    }

    /**
     * callErrorListener true opens the main player: lifecycle callbacks and internal listeners are
     * registered, the surface bound, the play state updated and failure reported through
     * mErrorListener. False opens an incoming switch player with none of these and returns null on
     * failure. force skips core selection, which the fallback retries need so config does not
     * replace the core they chose.
     */
    private AbstractMediaPlayer openVideo(String url, boolean callErrorListener, boolean force) {
        // Returns null before any state change when the URL is empty or initConfig has not run.
        if (TextUtils.isEmpty(url) || mConfig == null || mMediaPlayerRecycler == null || mContext == null) {
            return null;
        }

        AbstractMediaPlayer mp = null;
        try {
            // (1)register onActivityLifeCycle
            if (callErrorListener) {
                ((Application)(mContext.getApplicationContext())).registerActivityLifecycleCallbacks(this);
            }

            // Set by setPlayerType when the core changes; the render view is hidden and shown
            // again once, then the flag is cleared.
            if (bPlayerTypeChanged) {
                if (mRenderUIView != null) {
                    mRenderUIView.setVisibility(View.GONE);
                    mRenderUIView.setVisibility(View.VISIBLE);
                }
                bPlayerTypeChanged = false;
            }

            // Core selection runs in order and later steps win: the AB bucket may choose 3; the
            // remote config then picks a core for the business type, written "id-sub" when a sub
            // type exists, so business "A" with sub "B" gives "A-B"; scenario 2 may move core 3 to
            // 2 on listed devices; API 18 and below never keep core 3.
            if (!force) {
                if (MediaAdapteManager.mABTestAdapter != null) {
                    if ("useTaoBaoPlayer".equals(MediaAdapteManager.mABTestAdapter.getBucket("playercore_component2", "playercore_module2"))) {
                        mConfig.mPlayerType = 3;
                    }
                }

                if (MediaAdapteManager.mConfigAdapter != null) {
                    String configGroup = "DWInteractive";
                    String businesType = mConfig.mBusinessId;
                    if (!TextUtils.isEmpty(mConfig.mSubBusinessType)) {
                        businesType = businesType + "-" + mConfig.mSubBusinessType;
                    }
                    mConfig.mPlayerType = AndroidUtils.getPlayerCore(MediaAdapteManager.mConfigAdapter, configGroup, businesType, mConfig.mPlayerType);

                    // Hardware decoding is considered only for "TBLive" in scenario 0, and only
                    // when the global config adapter exists.
                    if ("TBLive".equals(mConfig.mBusinessId) && mConfig.mScenarioType == 0) {
                        setH264Hardware(mConfig);
                        setH265Hardware(mConfig);
                    }
                }
                if (mConfig.mScenarioType == 2) {
                    if (mConfig.mPlayerType == 3 && !TextUtils.isEmpty(mPlayUrl)) {
                        // Only a URL that contains "homepage", lacks "m3u8" and starts with
                        // neither "http" nor "artp" qualifies, and the device model must also be
                        // in the configured white list.
                        if (!mPlayUrl.contains("m3u8") && mPlayUrl.contains("homepage") && !mPlayUrl.startsWith("http") && !mPlayUrl.startsWith("artp")) {
                            if (MediaAdapteManager.mConfigAdapter != null) {
                                String whiteList = MediaAdapteManager.mConfigAdapter.getConfig("DWInteractive", "mediaDeviceWhiteList", "[\"SM-C5000\",\"TRT-AL00\",\"TRT-AL00A\",\"Redmi 6\",\"TRT-TL10A\"]");
                                if (AndroidUtils.isInList(Build.MODEL, whiteList)) {
                                    mConfig.mPlayerType = 2;
                                }
                            }
                        }
                    }
                }

                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2 && mConfig.mPlayerType == 3) {
                    mConfig.mPlayerType = 1;
                }
            }
            // Core 1 builds an Ijk player, core 2 a NativeMediaPlayer and core 3 a
            // TaobaoMediaPlayer. Any other value leaves mp null, so the setConfig call below
            // throws and the failure path handles it.
            if (mConfig.mPlayerType == 1) {
                // The traffic report trigger sent as property 21005 is at least 614400: a
                // configured "100000" becomes 614400, while the default 2000000 is kept.
                mp = buildFixIjkMediaPlayer();
                // ijk live settings
                ((IjkMediaPlayer)mp)._setPropertyLong(21002, 1);
                ((IjkMediaPlayer)mp)._setOption(1 ,"timeout", timeOutUs);
                ((IjkMediaPlayer)mp)._setPropertyLong(21005,
                        Math.max(AndroidUtils.parseLong(mConfigAdapter == null ? "2000000" : mConfigAdapter.getConfig(mConfig.mConfigGroup, "NetworkTrafficReportTrigger", "2000000")),
                                614400)
                );
                // Accelerate speed comes from "AccelerateSpeed" in scenario 0 or
                // "AudioAccelerateSpeedLink" in scenario 1, is capped at 1.2 and is sent as
                // property 21009 only above 1: "1.5" sends 1.2 and "1.0" sends nothing. In other
                // scenarios it stays 1 and nothing is sent.
                float speed = 1.f;
                if (mConfig.mScenarioType == 0) {
                    speed = AndroidUtils.parseFloat(mConfigAdapter == null ? "1.0" : mConfigAdapter.getConfig(mConfig.mConfigGroup, "AccelerateSpeed", "1.0"));
                } else if (mConfig.mScenarioType == 1) {
                    speed = AndroidUtils.parseFloat(mConfigAdapter == null ? "1.0" : mConfigAdapter.getConfig(mConfig.mConfigGroup, "AudioAccelerateSpeedLink", "1.0"));
                }
                if (speed > 1.2f) {
                    speed = 1.2f;
                }
                if (speed > 1.f) {
                    ((IjkMediaPlayer)mp)._setPropertyFloat(21009, speed);
                }
                // Slow speed is floored at 0.8 and sent as property 20110 only below 1: "0.5"
                // sends 0.8. The same variable is reused, so outside scenarios 0 and 1 it is still
                // 1 and nothing is sent.
                if (mConfig.mScenarioType == 0) {
                    speed = AndroidUtils.parseFloat(mConfigAdapter == null ? "1.0" : mConfigAdapter.getConfig(mConfig.mConfigGroup, "AudioSlowSpeed", "1.0"));
                } else if (mConfig.mScenarioType == 1) {
                    speed = AndroidUtils.parseFloat(mConfigAdapter == null ? "1.0" : mConfigAdapter.getConfig(mConfig.mConfigGroup, "AudioSlowSpeedLink", "1.0"));
                }
                if (speed < 0.8f) {
                    speed = 0.8f;
                }
                if (speed < 1.f) {
                    ((IjkMediaPlayer)mp)._setPropertyFloat(20110, speed);
                }
                // default player mute
                ((IjkMediaPlayer)mp)._setPropertyLong(21008, bmuted ? 1 : 0);
                // force send SEI
                String sendSEI = mConfigAdapter == null ? "false" : mConfigAdapter.getConfig(mConfig.mConfigGroup, "SendSEI", "false");
                if (AndroidUtils.parseBoolean(sendSEI)) {
                    ((IjkMediaPlayer)mp)._setPropertyLong(20111, 1);
                }
                // Buffer lengths in ms, "FirstBufferMS" (default 800) and "PlayBufferMS" (default
                // 3000), apply only in scenario 0.
                if (mConfig.mScenarioType == 0) {
                    long firstBuffer = AndroidUtils.parseLong(mConfigAdapter == null ? "800" : mConfigAdapter.getConfig(mConfig.mConfigGroup, "FirstBufferMS", "800"));
                    ((IjkMediaPlayer)mp)._setPropertyLong(20117, firstBuffer);
                    long playbackBuffer = AndroidUtils.parseLong(mConfigAdapter == null ? "3000" : mConfigAdapter.getConfig(mConfig.mConfigGroup, "PlayBufferMS", "3000"));
                    ((IjkMediaPlayer)mp)._setPropertyLong(20120, playbackBuffer);
                }
                if (bAudioOnly) {
                    ((IjkMediaPlayer)mp)._setPropertyLong(20125, 1);
                }
            } else if (mConfig.mPlayerType == 2) {
                // NativeMediaPlayer gets no mute property, so muting is done with zero volume.
                mp = new NativeMediaPlayer(mContext, mConfigAdapter);
                ((NativeMediaPlayer)mp).setAudioStreamType(AudioManager.STREAM_MUSIC);
                if (bmuted) {
                    mp.setVolume(0.f, 0.f);
                }
            } else if (mConfig.mPlayerType == 3) {
                // TaobaoMediaPlayer gets only the mute and SEI settings here.
                mp = new TaobaoMediaPlayer(mContext, mConfigAdapter);

                // default player mute
                ((TaobaoMediaPlayer)mp)._setPropertyLong(21008, bmuted ? 1 : 0);
                // force send SEI
                String sendSEI = mConfigAdapter == null ? "false" : mConfigAdapter.getConfig(mConfig.mConfigGroup, "SendSEI", "false");
                if (AndroidUtils.parseBoolean(sendSEI)) {
                    ((TaobaoMediaPlayer)mp)._setPropertyLong(20111, 1);
                }
            }

            ((MonitorMediaPlayer)mp).setConfig(mConfig);
            // TBLive按配置开启pcdn
            if ("TBLive".equals(mConfig.mBusinessId)) {
                // pcdn is set up only for "TBLive" on API 21 and above with "pcdnLiveEnable2"
                // true; pcdnStartOnce is called on each such open.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    boolean pcdnLiveEnable = false;
                    if (mConfigAdapter != null) {
                        String enable = mConfigAdapter.getConfig("DWInteractive", "pcdnLiveEnable2", "false");
                        pcdnLiveEnable = AndroidUtils.parseBoolean(enable);
                    }
                    if (pcdnLiveEnable) {
                        ApplicationUtils.pcdnStartOnce();
                        ((MonitorMediaPlayer)mp).setABtestAdapter(new TaobaoABTestAdapter());
                    }
                }
            }

            // Handed to this one player, then cleared.
            if (mExtInfo != null) {
                ((MonitorMediaPlayer)mp).setExtInfo(mExtInfo);
                mExtInfo = null;
            }

            ((MonitorMediaPlayer)mp).setFirstRenderAdapter(new FirstRenderAdapter() {

                // Reads mStartTime at each call rather than when the player is built, so later
                // changes by the lifecycle callbacks are seen.
                @Override
                public long getStartTime() {
                    return mStartTime;
                }
            });

            mp.setLooping(bLooping);

            // The main path goes through setVideoPath, which records mPlayUrl, sets the data
            // source only while the recycler state is 0, adds the audio-only parameter and reports
            // failures. The switch path sets the source directly and leaves mPlayUrl unchanged
            // until a switch completes.
            if (callErrorListener) {
                mp.registerOnPreparedListener(mPreparedListener);
                mp.registerOnVideoSizeChangedListener(mSizeChangedListener);
                mp.registerOnCompletionListener(mCompletionListener);
                mp.registerOnErrorListener(mErrorListener);
                mp.registerOnInfoListener(mInfoListener);
                mp.registerOnBufferingUpdateListener(mBufferingUpdateListener);

                mCurrentBufferPercentage = 0;
                setVideoPath(url, mp);
            } else {
                mp.setDataSource(url);
            }
            if (mp instanceof IjkMediaPlayer && url.contains("artp://")) {
                ((IjkMediaPlayer)mp)._setOption(1 ,"cdn_ip", cdn_ip);
            } else if (mp instanceof TaobaoMediaPlayer && url.contains("artp://")) {
                ((TaobaoMediaPlayer)mp)._setOption(1 ,"cdn_ip", cdn_ip);
            }
            // Queued properties go on after the data source and before prepareAsync; a null value
            // becomes 0, other player types skip them, and the queue is cleared in every case.
            if (mPropertyLong != null) {
                for (int i = 0; i < mPropertyLong.size(); i++) {
                    int id = mPropertyLong.keyAt(i);
                    Long value = mPropertyLong.valueAt(i);

                    if (mp instanceof IjkMediaPlayer) {
                        ((IjkMediaPlayer)(mp))._setPropertyLong(id, value != null ? value : 0);
                    } else if (mp instanceof TaobaoMediaPlayer){
                        ((TaobaoMediaPlayer)(mp))._setPropertyLong(id, value != null ? value : 0);
                    }
                }
                mPropertyLong.clear();
            }
            if (mPropertyFloat != null) {
                for (int i = 0; i < mPropertyFloat.size(); i++) {
                    int id = mPropertyFloat.keyAt(i);
                    Float value = mPropertyFloat.valueAt(i);

                    if (mp instanceof IjkMediaPlayer) {
                        ((IjkMediaPlayer)(mp))._setPropertyFloat(id, value != null ? value : 0);
                    } else if (mp instanceof TaobaoMediaPlayer) {
                        ((TaobaoMediaPlayer)(mp))._setPropertyFloat(id, value != null ? value : 0);
                    }
                }
                mPropertyFloat.clear();
            }

            // Only a main player takes the current surface here; an incoming switch player is
            // bound by mNextSHCallback once its own view's surface exists.
            if (callErrorListener) {
                bindSurfaceHolder(mp, mSurfaceHolder);
            }

            mp.setScreenOnWhilePlaying(true);

            // Buffering thresholds return to 5000 ms and 3 for each new player.
            bufferLoadCountTimeInterval = 5000;
            bufferLoadCountLimit = 3;

            if (mLogAdapter != null) {
                mLogAdapter.onLogi("AVSDK", "player prepareAsync start");
            }
            // mPreparedListener finishes preparation for a main player; the main state becomes
            // preparing (1) only after prepareAsync returns without throwing.
            mp.prepareAsync();
            if (mLogAdapter != null) {
                mLogAdapter.onLogi("AVSDK", "player prepareAsync end");
            }

            if (callErrorListener) {
                mMediaPlayerRecycler.mPlayState = 1;
            }
            return mp;
        } catch (Throwable ex) {
            // 失败时走下面的降级重试或错误回调
            if (mp != null) {
                // The half-built player is released without its listeners, so it reports nothing.
                try {
                    mp.resetListeners();
                    mp.release();
                } catch (Throwable e) {
                }
                mp = null;
            }
        }

        if (callErrorListener) {
            // Reached only after an exception; for a main player both states become error before
            // any retry.
            mMediaPlayerRecycler.mPlayState = -1;
            mTargetState = -1;
        }

        // 当前内核失败时换用其他内核重试
        if (mConfig.mPlayerType == 3) {
            // For a main open, release(false) drops the recycler's current player but keeps the
            // target state, the next player and the pending seek for the retry.
            if (callErrorListener) {
                release(false);
            }
            // The new core is written into the config, so it stays for later opens that run with
            // force. Core 3 retries as 1, and in scenario 2 core 1 retries as 2, so at most three
            // attempts run: 3, 1, 2. Core 2 has no fallback.
            mConfig.mPlayerType = 1;
            return openVideo(url, callErrorListener, true);
        } else if (mConfig.mPlayerType == 1 && mConfig.mScenarioType == 2) {
            if (callErrorListener) {
                release(false);
            }
            mConfig.mPlayerType = 2;
            return openVideo(url, callErrorListener, true);
        }

        // A switch player's failure returns null with no callback, leaving the outcome to the
        // switch methods.
        if (!callErrorListener) {
            return null;
        }
        // mp is null here, since every path to this point passed through the catch block, so
        // listeners receive a null player with framework_err 1 and impl_err 0, and null is
        // returned.
        mErrorListener.onError(
                mp,
                1,
                0);

        return mp;
    }

    /**
     * Keeps the window on, then refreshes the recycler from the manager when recycling, choosing
     * the recycled path when the recycler was recycled. A freshly opened player already reached
     * state 1 in openVideo, so the explicit prepareAsync below runs only for a player still in
     * state 0. The target becomes 1 even when no player could be made.
     */
    public void prepareAsync() {
        alwaysKeepScreenOn();
        if (mConfig != null && mMediaPlayerRecycler != null) {
            if (mConfig.mbEnableRecycle) {
                if (mMediaPlayerRecycler.mRecycled) {
                    mMediaPlayerRecycler = MediaPlayerManager.getInstance().getMediaRecyclerAfterRecycled(mMediaPlayerRecycler);
                } else {
                    mMediaPlayerRecycler = MediaPlayerManager.getInstance().getMediaRecycler(mConfig.mToken, this);
                }
            }

            if (mMediaPlayerRecycler.mMediaPlayer == null) {
                mMediaPlayerRecycler.mMediaPlayer = initPlayer();
            }
            if (mConfig.mbEnableRecycle) {
                if (mMediaPlayerRecycler.mRecycled) {
                    mMediaPlayerRecycler.mRecycled = false;
                }
            }
            if (mMediaPlayerRecycler.mMediaPlayer != null && mMediaPlayerRecycler.mPlayState == 0) {
                try {
                    mMediaPlayerRecycler.mMediaPlayer.prepareAsync();
                } catch (IjkMediaException exp) {
                    exp.printStackTrace();
                    mErrorListener.onError(mMediaPlayerRecycler.mMediaPlayer, 1, 0);
                    return;
                }
                mMediaPlayerRecycler.mPlayState = 1;
            }

            mTargetState = 1;
        }
    }

    /**
     * Does nothing before initConfig. The recycler is refreshed as in prepareAsync and a player
     * opened if none exists. The target becomes 3 at the end of every later path, so when the
     * player is still preparing or no surface exists yet, onPrepared or the surface callbacks call
     * start() again and finish the job.
     */
    public void start() {
        if (mConfig == null || mMediaPlayerRecycler == null) {
            return;
        }

        bAutoPause = false;
        if (mLogAdapter != null) {
            mLogAdapter.onLogi("AVSDK","player start,mMediaPlayer :" + mMediaPlayerRecycler.mMediaPlayer);
        }

        if (mConfig.mbEnableRecycle) {
            if (mMediaPlayerRecycler.mRecycled) {
                mMediaPlayerRecycler = MediaPlayerManager.getInstance().getMediaRecyclerAfterRecycled(mMediaPlayerRecycler);
            } else {
                mMediaPlayerRecycler = MediaPlayerManager.getInstance().getMediaRecycler(mConfig.mToken, this);
            }
        }

        if (mMediaPlayerRecycler.mMediaPlayer == null) {
            if (mLogAdapter != null) {
                mLogAdapter.onLogi("AVSDK","player start init");
            }
            mMediaPlayerRecycler.mMediaPlayer = initPlayer();
        }

        if (mConfig.mbEnableRecycle) {
            if (mMediaPlayerRecycler.mRecycled) {
                mMediaPlayerRecycler.mRecycled = false;
                if (mMediaPlayerRecycler.mMediaPlayer != null) {
                    // A recycled recycler is restored from its last state: paused (4) seeks back
                    // to the last position and stays paused, completed (5) seeks to 0, and started
                    // (3) seeks back and calls start() again, which now takes the non-recycled
                    // branch. Each seek waits for onPrepared while the new player is still
                    // preparing.
                    if (mMediaPlayerRecycler.mLastState == 4) {
                        seekTo(mMediaPlayerRecycler.mLastPosition);
                    } else if(mMediaPlayerRecycler.mLastState == 5) {
                        seekTo(0);
                    } else if(mMediaPlayerRecycler.mLastState == 3) {
                        seekTo(mMediaPlayerRecycler.mLastPosition);
                        start();
                    }
                }
            } else {
                // Copies a reused player's video size into this view and its render view;
                // changeVideoSize ignores zeros.
                if (mMediaPlayerRecycler.mMediaPlayer != null) {
                    changeVideoSize(mMediaPlayerRecycler.mMediaPlayer.getVideoWidth(),
                            mMediaPlayerRecycler.mMediaPlayer.getVideoHeight(),
                            mMediaPlayerRecycler.mMediaPlayer.getVideoSarNum(),
                            mMediaPlayerRecycler.mMediaPlayer.getVideoSarDen());
                }
            }
        }

        // The player starts only in a playback state with a surface: the surface is bound again
        // first, then the network receiver is registered, start listeners are told and the state
        // becomes 3. A failed registration is ignored.
        if (isInPlaybackState() && mSurfaceHolder != null) {
            if (mLogAdapter != null) {
                mLogAdapter.onLogi("AVSDK","player start begin");
            }

            bindSurfaceHolder(mMediaPlayerRecycler.mMediaPlayer, mSurfaceHolder);

            mMediaPlayerRecycler.mMediaPlayer.start();
            try {
                if (mNetworkReceiver == null) {
                    mNetworkReceiver =  new NetworkBroadcastReceiver();
                }
                IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                mContext.registerReceiver(mNetworkReceiver, filter);
            } catch (Exception e) {

            }
            if (mOnStartListeners != null) {
                for (TaoLiveVideoView.OnStartListener listener: mOnStartListeners) {
                    if (listener != null) {
                        listener.onStart(mMediaPlayerRecycler.mMediaPlayer);
                    }
                }
            }

            if (mLogAdapter != null) {
                mLogAdapter.onLogi("AVSDK","player start end");
            }
            mMediaPlayerRecycler.mPlayState = 3;
        }
        mTargetState = 3;
    }

    /**
     * setter && getter
     */
    @Deprecated
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    /**
     * Lists are created on first registration; the same listener added twice is called twice, and
     * unregistering removes one occurrence. Each deprecated setter keeps a single listener that is
     * called before its list.
     */
    public void registerOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        if (mOnPreparedListeners == null) {
            mOnPreparedListeners = new LinkedList<IMediaPlayer.OnPreparedListener>();
        }
        mOnPreparedListeners.add(l);
    }

    public void unregisterOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        if (mOnPreparedListeners != null) {
            mOnPreparedListeners.remove(l);
        }
    }

    private List<IMediaPlayer.OnPreparedListener> mOnPreparedListeners;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;


    public void registerOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        if (mOnBufferingUpdateListeners == null) {
            mOnBufferingUpdateListeners = new LinkedList<IMediaPlayer.OnBufferingUpdateListener>();
        }
        mOnBufferingUpdateListeners.add(l);
    }

    public void unregisterOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        if (mOnBufferingUpdateListeners != null) {
            mOnBufferingUpdateListeners.remove(l);
        }
    }

    private List<IMediaPlayer.OnBufferingUpdateListener> mOnBufferingUpdateListeners;


    @Deprecated
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void registerOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        if (mOnCompletionListeners == null) {
            mOnCompletionListeners = new LinkedList<IMediaPlayer.OnCompletionListener>();
        }
        mOnCompletionListeners.add(l);
    }

    public void unregisterOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        if (mOnCompletionListeners != null) {
            mOnCompletionListeners.remove(l);
        }
    }

    private List<IMediaPlayer.OnCompletionListener> mOnCompletionListeners;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;


    @Deprecated
    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void registerOnErrorListener(IMediaPlayer.OnErrorListener l) {
        if (mOnErrorListeners == null) {
            mOnErrorListeners = new LinkedList<IMediaPlayer.OnErrorListener>();
        }
        mOnErrorListeners.add(l);
    }

    public void unregisterOnErrorListener(IMediaPlayer.OnErrorListener l) {
        if (mOnErrorListeners != null) {
            mOnErrorListeners.remove(l);
        }
    }

    private List<IMediaPlayer.OnErrorListener> mOnErrorListeners;
    private IMediaPlayer.OnErrorListener mOnErrorListener;

    @Deprecated
    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void registerOnInfoListener(IMediaPlayer.OnInfoListener l) {
        if (mOnInfoListeners == null) {
            mOnInfoListeners = new LinkedList<IMediaPlayer.OnInfoListener>();
        }
        mOnInfoListeners.add(l);
    }

    public void unregisterOnInfoListener(IMediaPlayer.OnInfoListener l) {
        if (mOnInfoListeners != null) {
            mOnInfoListeners.remove(l);
        }
    }

    private List<IMediaPlayer.OnInfoListener> mOnInfoListeners;

    public void registerOnStartListener(TaoLiveVideoView.OnStartListener l) {
        if (mOnStartListeners == null) {
            mOnStartListeners = new LinkedList<TaoLiveVideoView.OnStartListener>();
        }
        mOnStartListeners.add(l);
    }

    public void unregisterOnStartListener(TaoLiveVideoView.OnStartListener l) {
        if (mOnStartListeners != null) {
            mOnStartListeners.remove(l);
        }
    }

    private List<TaoLiveVideoView.OnStartListener> mOnStartListeners;

    public void registerOnPauseListener(TaoLiveVideoView.OnPauseListener l) {
        if (mOnPauseListeners == null) {
            mOnPauseListeners = new LinkedList<TaoLiveVideoView.OnPauseListener>();
        }
        mOnPauseListeners.add(l);
    }

    public void unregisterOnPauseListener(TaoLiveVideoView.OnPauseListener l) {
        if (mOnPauseListeners != null) {
            mOnPauseListeners.remove(l);
        }
    }

    private List<TaoLiveVideoView.OnPauseListener> mOnPauseListeners;

    public void registerOnVideoClickListener(IMediaPlayer.OnVideoClickListener l) {
        if (mOnVideoClickListeners == null) {
            mOnVideoClickListeners = new LinkedList<IMediaPlayer.OnVideoClickListener>();
        }
        mOnVideoClickListeners.add(l);
    }

    public void unregisterOnVideoClickListener(IMediaPlayer.OnVideoClickListener l) {
        if (mOnVideoClickListeners != null) {
            mOnVideoClickListeners.remove(l);
        }
    }

    private void notifyOnVideoClick(int originX, int originY, int sceneX, int sceneY, int screenX, String videoPointSeiData) {
        if (mOnVideoClickListeners != null) {
            for (IMediaPlayer.OnVideoClickListener listener: mOnVideoClickListeners) {
                listener.onClick(originX, originY, sceneX, sceneY, screenX, videoPointSeiData);
            }
        }
    }

    private List<IMediaPlayer.OnVideoClickListener> mOnVideoClickListeners;

    /**
     * A null URL is ignored. A URL starting with "//" gets "http:" in front, and mPlayUrl is
     * updated even when no data source is set. The data source is set only while the recycler
     * state is 0; with audio-only on, "onlyaudio=1" is appended to the URL given to the player but
     * not to mPlayUrl. A failure marks both states as error and calls mErrorListener.
     */
    private void setVideoPath(String urlParam, AbstractMediaPlayer mediaPlayer) {
        if (urlParam == null) {
            return;
        }

        mPlayUrl = urlParam;

        // 无协议头的地址补全为http
        if (mPlayUrl.startsWith("//")) {
            mPlayUrl = "http:" + mPlayUrl;
        }
        if (mediaPlayer != null && mMediaPlayerRecycler != null && mMediaPlayerRecycler.mPlayState == 0) {
            String videoUrl = mPlayUrl;
            if (bAudioOnly) {
                StringBuilder playCtrlV1 = new StringBuilder(50);
                playCtrlV1.append("onlyaudio=1");
                videoUrl = AndroidUtils.appendUri(mPlayUrl, playCtrlV1);
            }
            try{
                mediaPlayer.setDataSource(videoUrl);
            } catch (Exception ex) {
                mMediaPlayerRecycler.mPlayState = -1;
                mTargetState = -1;

                mErrorListener.onError(mediaPlayer, 1, 0);
            }
        }
    }

    /**
     * Without a recycler nothing happens; without a player only mPlayUrl is recorded, which
     * initPlayer opens later.
     */
    public void setVideoPath(String urlParam) {
        if (mMediaPlayerRecycler != null) {
            setVideoPath(urlParam, mMediaPlayerRecycler.mMediaPlayer);
        }
    }

    /**
     * Ignored when the target is already paused. Only a lifecycle pause sets bAutoPause. The
     * receiver is unregistered, the player paused, listeners told and the state set to 4 only when
     * it is actually playing, but the target becomes 4 in any case, so a start waiting in
     * onPrepared or a surface callback is not carried out.
     */
    private void pause(boolean bUserPause) {
        if (mMediaPlayerRecycler != null && mTargetState != 4) {
            if (!bUserPause) {
                bAutoPause = true;
            }
            if (mMediaPlayerRecycler.mMediaPlayer != null && isPlaying()) {
                if (mLogAdapter != null) {
                    mLogAdapter.onLogi("AVSDK","player pause begin");
                }

                try {
                    if (mNetworkReceiver != null) {
                        mContext.unregisterReceiver(mNetworkReceiver);
                    }
                } catch (Exception e) {

                }
                mMediaPlayerRecycler.mMediaPlayer.pause();
                if (mOnPauseListeners != null) {
                    for (TaoLiveVideoView.OnPauseListener listener: mOnPauseListeners) {
                        if (listener != null) {
                            listener.onPause(mMediaPlayerRecycler.mMediaPlayer);
                        }
                    }
                }

                if (mLogAdapter != null) {
                    mLogAdapter.onLogi("AVSDK","player pause end");
                }

                if (mConfig != null && mConfig.mbEnableRecycle) {
                    MediaPlayerManager.getInstance().reorderLruMediaPlayer();
                }
                mMediaPlayerRecycler.mPlayState = 4;
            }
            mTargetState = 4;
        }
    }

    /**
     * Clears bAutoPause first, so the next resume of the activity does not restart playback.
     */
    public void pause() {
        bAutoPause = false;
        pause(true);
    }

    /**
     * -1 outside playback states; the player's long duration is cast to int.
     */
    public int getDuration() {
        if (isInPlaybackState()) {
            return (int)(mMediaPlayerRecycler.mMediaPlayer.getDuration());
        }

        return -1;
    }

    /**
     * 0 outside playback states.
     */
    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return (int)(mMediaPlayerRecycler.mMediaPlayer.getCurrentPosition());
        }
        return 0;
    }

    /**
     * 0 before initConfig.
     */
    public int getCurrentState() {
        return  mMediaPlayerRecycler != null ? mMediaPlayerRecycler.mPlayState : 0;
    }

    /**
     * In a playback state the seek runs now and clears any pending one; otherwise msec replaces
     * the pending seek, so seekTo(0) before the player is ready cancels an earlier pending seek.
     */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            if (mLogAdapter != null) {
                mLogAdapter.onLogi("AVSDK","player seekTo begin: " + msec);
            }
            mMediaPlayerRecycler.mMediaPlayer.seekTo(msec);
            if (mLogAdapter != null) {
                mLogAdapter.onLogi("AVSDK","player seekTo end: " + msec);
            }
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    /**
     * Asks the player only in a playback state, so a preparing or released player reads as not
     * playing.
     */
    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayerRecycler.mMediaPlayer.isPlaying();
    }

    /**
     * Latest percentage from mBufferingUpdateListener, or 0 without a player; it is reset only
     * when openVideo opens a main player.
     */
    public int getBufferPercentage() {
        if (mMediaPlayerRecycler != null && mMediaPlayerRecycler.mMediaPlayer != null) {
            return mCurrentBufferPercentage;
        }

        return 0;
    }

    /**
     * Allowed only when no switch is running, url is non-empty, no incoming player exists and the
     * current player is an Ijk player that is playing; any other case ends in switchPathError with
     * -748.
     */
    public void switchVideoPathSyncFrame(String url){
        if (!mbIsSwitchingPath && !TextUtils.isEmpty(url)) {
            if (mMediaPlayerRecycler != null && mMediaPlayerRecycler.mNextMediaPlayer == null &&
                    mMediaPlayerRecycler.mMediaPlayer != null && mMediaPlayerRecycler.mMediaPlayer instanceof IjkMediaPlayer
                    && isPlaying()) {
                mbIsSwitchingPath = true;

                String configGroup = "DWInteractive";
                // A positive "RetainFlv" value n is appended as "ali_flv_retain=ns", joined with
                // "&" when the URL already has "?": with n = 5, "u?a=1" becomes
                // "u?a=1&ali_flv_retain=5s" and "u" becomes "u?ali_flv_retain=5s".
                int ret = mConfigAdapter == null ? 0 : AndroidUtils.parseInt(mConfigAdapter.getConfig(configGroup, "RetainFlv", "0"));
                if (ret > 0) {
                    if (url.contains("?") ) {
                        url = url  + "&" + "ali_flv_retain=" + ret + "s";
                    } else {
                        url = url + "?" + "ali_flv_retain=" + ret + "s";
                    }
                }

                final String urlFinal = url;

                // Reused if one already exists; the 15000 ms delay makes a switch that never shows
                // a frame fail with -1314.
                if (mSwitchRunnable == null) {
                    mSwitchRunnable = new Runnable() {
                        @Override
                        public void run() {
                            switchPathError(urlFinal, -1314);
                        }
                    };
                }
                postDelayed(mSwitchRunnable, 15000);

                // If openVideo returns null nothing more happens here; the flag stays set until
                // the timeout calls switchPathError.
                mMediaPlayerRecycler.mNextMediaPlayer = openVideo(urlFinal, false, false);
                if (mMediaPlayerRecycler.mNextMediaPlayer != null) {
                    setNextRenderView();
                    ((MonitorMediaPlayer)(mMediaPlayerRecycler.mNextMediaPlayer)).bNeedCommitPlayExperience = false;
                    // When the incoming player is prepared, its prepared and error handlers are
                    // removed, the sync frame read from the current Ijk player is passed to it as
                    // float property 10006, and it starts, drawing into the view behind the
                    // current one.
                    mMediaPlayerRecycler.mNextMediaPlayer.setOnPreparedListener(
                            new IMediaPlayer.OnPreparedListener() {
                                public void onPrepared(IMediaPlayer mp) {
                                    if (mMediaPlayerRecycler.mMediaPlayer == null ||
                                            mMediaPlayerRecycler.mNextMediaPlayer == null)
                                        return;
                                    mMediaPlayerRecycler.mNextMediaPlayer.setOnErrorListener(null);
                                    mMediaPlayerRecycler.mNextMediaPlayer.setOnPreparedListener(null);
                                    double syncFrame = ((IjkMediaPlayer)(mMediaPlayerRecycler.mMediaPlayer))._switchPathSyncFrame();
                                    ((IjkMediaPlayer)(mMediaPlayerRecycler.mNextMediaPlayer))._setPropertyFloat(10006, (float)syncFrame);
                                    mMediaPlayerRecycler.mNextMediaPlayer.start();
                                }
                            });
                    // An error before the switch completes ends it with the player's what code.
                    mMediaPlayerRecycler.mNextMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener(){
                        @Override
                        public boolean onError(IMediaPlayer p, int what, int extra) {
                            switchPathError(urlFinal, what);
                            return false;
                        }
                    });
                    mMediaPlayerRecycler.mNextMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(IMediaPlayer mp, long what, long arg2, long arg3, Object obj) {
                            // The incoming player's first rendered frame (info 3) completes the
                            // switch. Reporting passes to it along with the old player's
                            // first-render times, so its figures continue from the original start.
                            if (mbIsSwitchingPath && what == 3) {
                                mbIsSwitchingPath = false;
                                if (mSwitchRunnable != null) {
                                    removeCallbacks(mSwitchRunnable);
                                    mSwitchRunnable = null;
                                }

                                if (mMediaPlayerRecycler.mMediaPlayer == null ||
                                        mMediaPlayerRecycler.mNextMediaPlayer == null)
                                    return false;
                                mMediaPlayerRecycler.mNextMediaPlayer.setOnInfoListener(null);
                                ((MonitorMediaPlayer)(mMediaPlayerRecycler.mMediaPlayer)).bNeedCommitPlayExperience = false;
                                ((MonitorMediaPlayer)(mMediaPlayerRecycler.mNextMediaPlayer)).bNeedCommitPlayExperience = true;
                                ((MonitorMediaPlayer)(mMediaPlayerRecycler.mNextMediaPlayer)).mFirstRenderTime = ((MonitorMediaPlayer)(mMediaPlayerRecycler.mMediaPlayer)).mFirstRenderTime;
                                ((MonitorMediaPlayer)(mMediaPlayerRecycler.mNextMediaPlayer)).mUserFirstRenderTime = ((MonitorMediaPlayer)(mMediaPlayerRecycler.mMediaPlayer)).mUserFirstRenderTime;
                                // The old view is removed before release(false) drops the old
                                // player; release(false) also unregisters the lifecycle callbacks,
                                // so they are registered again right after.
                                removeView(mRenderUIView);

                                // reset mMediaPlayer, release old mMediaPlayer and render
                                release(false);
                                ((Application)(mContext.getApplicationContext())).registerActivityLifecycleCallbacks(FixLiveVideoView.this);
                                // The promoted player is already running, so it is marked started
                                // (3).
                                mMediaPlayerRecycler.mMediaPlayer = mMediaPlayerRecycler.mNextMediaPlayer;
                                mMediaPlayerRecycler.mNextMediaPlayer = null;
                                mMediaPlayerRecycler.mPlayState = 3;
                                mRenderView = mNextRenderView;
                                mSurfaceHolder = mNextSurfaceHolder;
                                // The promoted view moves from mNextSHCallback to mSHCallback,
                                // whose render-view check now accepts it since mRenderView points
                                // at it.
                                mRenderView.removeRenderCallback(mNextSHCallback);
                                mRenderView.addRenderCallback(mSHCallback);
                                mRenderUIView = mRenderView.getView();
                                mNextRenderView = null;
                                mNextSurfaceHolder = null;

                                // re-register callbacks
                                mMediaPlayerRecycler.mMediaPlayer.registerOnPreparedListener(mPreparedListener);
                                // Opened as a switch player it had none of the internal listeners;
                                // from here its events flow as for a main player.
                                mMediaPlayerRecycler.mMediaPlayer.registerOnVideoSizeChangedListener(mSizeChangedListener);
                                mMediaPlayerRecycler.mMediaPlayer.registerOnCompletionListener(mCompletionListener);
                                mMediaPlayerRecycler.mMediaPlayer.registerOnErrorListener(mErrorListener);
                                mMediaPlayerRecycler.mMediaPlayer.registerOnInfoListener(mInfoListener);
                                mMediaPlayerRecycler.mMediaPlayer.registerOnBufferingUpdateListener(mBufferingUpdateListener);

                                // Info 719 tells listeners the switch is done, and mPlayUrl takes
                                // the new URL, including any retention parameter.
                                if (mInfoListener != null) {
                                    mInfoListener.onInfo(mMediaPlayerRecycler.mMediaPlayer, 719, 0, 0, null);
                                }
                                mPlayUrl = urlFinal;
                            }
                            return false;
                        }
                    });
                }
                return;
            }
        }
        switchPathError(url, -748);
    }

    //切流错误
    private void switchPathError(String url, int errCode){
        // Cancels a frame-synced switch: clears the flag and timeout, releases the incoming player
        // on the calling thread, removes its view and sends info 718 with a null player to the
        // info listeners.
        mbIsSwitchingPath = false;
        if (mSwitchRunnable != null){
            removeCallbacks(mSwitchRunnable);
            mSwitchRunnable = null;
        }
        if (mMediaPlayerRecycler.mNextMediaPlayer != null) {
            mMediaPlayerRecycler.mNextMediaPlayer.resetListeners();
            mMediaPlayerRecycler.mNextMediaPlayer.release();
            mMediaPlayerRecycler.mNextMediaPlayer = null;
        }
        if (mNextRenderView != null) {
            removeView(mNextRenderView.getView());
            mNextRenderView = null;
        }
        mNextSurfaceHolder = null;
        if (mInfoListener != null) {
            mInfoListener.onInfo(null, 718, 0, 0, null);
        }
    }
    /**
     * Unlike the frame-synced switch there is no timeout, no second render view and no first-frame
     * wait. Returns true once an incoming player is opened, false when one already exists or
     * opening fails. Until it prepares, that player blocks further calls; release(true) drops it.
     */
    public boolean switchVideoPath(String url, boolean isImSeek) {
        // 用第二个播放器准备新地址，就绪后替换当前播放器
        if (mMediaPlayerRecycler != null && mMediaPlayerRecycler.mNextMediaPlayer == null) {
            mMediaPlayerRecycler.mNextMediaPlayer = openVideo(url, false, false);
            if (mMediaPlayerRecycler.mNextMediaPlayer != null) {
                // The swap happens on preparation: with isImSeek in scenario 2 the position is
                // read first, the old player released and lifecycle callbacks registered again.
                // The new player is marked prepared (2) so start() sees a playback state, binds
                // the current surface and starts it; the seek afterwards runs at once since the
                // state is 2 or 3.
                mMediaPlayerRecycler.mNextMediaPlayer.setOnPreparedListener(
                        new IMediaPlayer.OnPreparedListener() {
                            public void onPrepared(IMediaPlayer mp) {
                                if (mMediaPlayerRecycler != null && mMediaPlayerRecycler.mNextMediaPlayer != null) {
                                    int curPosition = 0;
                                    if (isImSeek && mConfig != null && mConfig.mScenarioType == 2) {
                                        curPosition = getCurrentPosition();
                                    }
                                    release(false);
                                    ((Application)(mContext.getApplicationContext())).registerActivityLifecycleCallbacks(FixLiveVideoView.this);
                                    mMediaPlayerRecycler.mMediaPlayer = mMediaPlayerRecycler.mNextMediaPlayer;
                                    mMediaPlayerRecycler.mNextMediaPlayer = null;
                                    mMediaPlayerRecycler.mPlayState = 2;

                                    mMediaPlayerRecycler.mMediaPlayer.registerOnPreparedListener(mPreparedListener);
                                    mMediaPlayerRecycler.mMediaPlayer.registerOnVideoSizeChangedListener(mSizeChangedListener);
                                    mMediaPlayerRecycler.mMediaPlayer.registerOnCompletionListener(mCompletionListener);
                                    mMediaPlayerRecycler.mMediaPlayer.registerOnErrorListener(mErrorListener);
                                    mMediaPlayerRecycler.mMediaPlayer.registerOnInfoListener(mInfoListener);
                                    mMediaPlayerRecycler.mMediaPlayer.registerOnBufferingUpdateListener(mBufferingUpdateListener);

                                    start();
                                    if (isImSeek && mConfig != null && mConfig.mScenarioType == 2) {
                                        seekTo(curPosition);
                                    }
                                }
                            }
                        });
                return true;
            }
        }
        return false;
    }

    /**
     * True for prepared, started, paused and completed (2 to 5); false for error, idle and
     * preparing, or without a player.
     */
    public boolean isInPlaybackState() {
        return (mMediaPlayerRecycler != null &&
                mMediaPlayerRecycler.mMediaPlayer != null &&
                mMediaPlayerRecycler.mPlayState != -1 &&
                mMediaPlayerRecycler.mPlayState != 0 &&
                mMediaPlayerRecycler.mPlayState != 1
        );
    }

    /**
     * Shared by all instances; runs stop and release of Ijk and Taobao players off the caller's
     * thread.
     */
    private static ExecutorService executorService = Executors.newFixedThreadPool(2);

    private TaoLiveVideoView.SurfaceListener mSurfaceListener;

    public void setSurfaceListener(TaoLiveVideoView.SurfaceListener listener) {
        mSurfaceListener = listener;
    }

    /**
     * A null player is ignored and a null holder detaches the player from any surface; otherwise
     * the holder's surface is released on older API levels before binding.
     */
    private void bindSurfaceHolder(IMediaPlayer mp, IRenderView.ISurfaceHolder holder) {
        if (mp == null) {
            return;
        }

        if (holder == null) {
            mp.setSurface(null);
            return;
        }

        releaseHolderSurface(holder);

        holder.bindToMediaPlayer(mp);
    }

    /**
     * Only below SDK_INT_FOR_OPTIMIZE (23 unless changed) is the surface released; newer levels
     * leave it alone.
     */
    private void releaseHolderSurface(IRenderView.ISurfaceHolder holder) {
        if (holder == null) {
            return;
        }

        if (holder.getSurface() != null && Build.VERSION.SDK_INT < SDK_INT_FOR_OPTIMIZE) {
            holder.getSurface().release();
        }
    }

    /**
     * Fades the view from opaque to transparent over 500 ms, then sets it GONE; view must not be
     * null, since startAnimation is called on it directly.
     */
    public static void startViewFadeAnimation(final View view) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (view != null) {
                    view.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Matches the device model exactly against a semicolon-separated list from
     * "SensorFusionCalibrate": with "A;B" and model "B" the result is true, and an empty or absent
     * value gives false. Needs mConfig when the adapter is set.
     */
    private boolean needSetFusionMode() {
        String calibrateModels = mConfigAdapter == null ? null : mConfigAdapter.getConfig(mConfig.mConfigGroup, "SensorFusionCalibrate", "");
        if (TextUtils.isEmpty(calibrateModels)) {
            return false;
        }
        String currentModel = Build.MODEL;
        String[] supportedModels = calibrateModels.split(";");
        if (supportedModels.length > 0) {
            for (String support: supportedModels) {
                if (TextUtils.equals(currentModel, support)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A zero width or height is ignored, and updates happen only when width or height changes:
     * 1280x720 reported again with a different sample ratio keeps the old ratio.
     */
    private void changeVideoSize(int width, int height, int sar_num, int sar_den) {
        if (width != 0 && height != 0) {
            if (width != mVideoWidth || height != mVideoHeight) {
                mVideoWidth = width;
                mVideoHeight = height;
                mVideoSarNum = sar_num;
                mVideoSarDen = sar_den;
                if(mRenderView!=null) {
                    mRenderView.setVideoSize(mVideoWidth, mVideoHeight);
                    mRenderView.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);
                }
            }
        }
    }


    /**
     * The first call adds the keep-screen-on flag to the window when the context is an Activity;
     * every later call returns at once, even if that first call found no Activity.
     */
    private boolean hasKeepScreenConfig = false;
    public void alwaysKeepScreenOn() {
        if (hasKeepScreenConfig) {
            return;
        }
        hasKeepScreenConfig = true;

        if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Builds the Ijk player with a null context, then sets MonitorMediaPlayer's private mContext
     * field to this view's context by reflection and hands the application to ApplicationUtils.
     * Any failure is printed and the player returned as built.
     */
    private IjkMediaPlayer buildFixIjkMediaPlayer() {
        IjkMediaPlayer player = new IjkMediaPlayer(null, mConfigAdapter);
        try {
            Field mContextField = MonitorMediaPlayer.class.getDeclaredField("mContext");
            mContextField.setAccessible(true);
            mContextField.set(player, mContext);
            if (mContext != null && mContext.getApplicationContext() != null) {
                ApplicationUtils.setApplicationOnce((Application)mContext.getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return player;
    }
}
