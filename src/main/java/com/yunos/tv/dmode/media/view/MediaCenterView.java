/*
 * Draws an overlay on top of a video player that shows one status panel at a time: delayed loading
 * with progress text, pause, error, or an ad countdown. setPlayer registers the view as the
 * player's state, info and ad-time listener. After that, onStateChange, onInfoExtend and
 * adRemainTime drive which panel is shown. Every panel lives in a main root group and has a twin
 * in a mirror group, which is visible only in 3D full-screen mode and is updated alongside the
 * main group. Loading is posted as a delayed handler message, and preShowView and hideAll cancel
 * any pending one. An optional listener can veto becoming visible and is told when every panel has
 * been hidden.
 */
package com.yunos.tv.dmode.media.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.adoplayer.aidl.InfoExtend;
import com.yunos.tv.dmode.alitvsdk.R;
import com.yunos.tv.dmode.media.IMediaPlayer;
import com.yunos.tv.dmode.net.network.NetworkManager;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

/**
 * 视频通用视图总控
 *
 */
public class MediaCenterView extends LinearLayout implements IMediaPlayer.OnInfoExtendListener,
        IVideo.VideoStateChangeListener, IBaseVideo.OnAdRemainTimeListener {
    private static final String TAG = "MediaCenterView";

    /**
     *  定义自定义视屏播放错误码
     */
    public static final int ERRORCODE_CUSTOM_NO_VIDEO                       = 2001; // 视频不存在
    public static final int ERRORCODE_CUSTOMER_BAD_AUTHENTICATION           = 2002; // authentication fail
    public static final int ERRORCODE_CUSTOMER_NETWORK_UNAVAILABLE          = 2003; // 网络不可用
    public static final int ERRORCODE_CUSTOMER_MTOP_SEVER_ERROR             = 2004; // 请求错误
    public static final int ERRORCODE_CUSTOMER_MTOP_SEVER_CALLBACK_ERROR    = 2005; // 请求信息没用回调
    public static final int ERRORCODE_CUSTOMER_MTOP_NETWORK_OTHER           = 2006; // 其他网络错误
    public static final int ERRORCODE_CUSTOMER_MTOP_NO_AUTHORITY            = 2007; // 无权限
    public static final int ERRORCODE_CUSTOMER_DRM_OTHER                    = 2008; // DRM其他错误
    /**
     * The custom codes are looked up only when the player reports isCustomError. The three DRM
     * codes are negative, unlike the 2001 to 2008 range.
     */
    public static final int ERRORCODE_CUSTOMER_DRM_SEVER                    = -20802;   // DRM sever
    public static final int ERRORCODE_CUSTOMER_DRM_INIT                     = -55100;   // DRM初始化失败
    public static final int ERRORCODE_CUSTOMER_DRM_AUTHORITY                = -100605;   // 无DRM播放权限


    /**
     * isFullScreen compares mWindowMode with the first constant only, so any other value,
     * including null, counts as not full screen.
     */
    public static final String WINDOW_MODE_FULLSCREEN = "fullscreen";
    public static final String WINDOW_MODE_NON_FULLSCREEN = "no_fullscreen";

    /**
     * Default delay used by showLoading() with no argument; setLoadingDelay can replace it.
     */
    private static final int LOADING_DELAY_MILLIS  = 500;
    /**
     * Message code the handler reacts to. preShowView and hideAll remove it to cancel a pending
     * loading panel.
     */
    protected static final int SHOW_LOADING = 0 ;

    /**
     * Created in init. It holds the view only weakly, so a pending delayed message does not keep a
     * detached view alive.
     */
    private WeakHandler mHandler = null;
    /**
     * Set by preShowView unless the listener vetoes. Cleared by hideAll only when every panel,
     * including the ad panel, was hidden.
     */
    private boolean isShowing = false;
    private TextView mTxtPercent;
    private TextView mTxtSpeed;
    private ImageView mImgErrorSmall;
    private ImageView mImgErrorBig;
    private TextView mTxtError;
    private ViewGroup mRootView;
    /**
     * Together with full-screen mode, decides whether the mirror group is visible.
     */
    private boolean mIs3DMode = false;
    private int mLoadingDelay = LOADING_DELAY_MILLIS;
    /**
     * When false, onInfoExtend hides the progress text instead of updating it.
     */
    private boolean mShowLoadingInfo = true;
    /**
     * Last player state, replayed by updateState() and onAttachedToWindow.
     */
    private int mStatus = 0;
    private OnVisibleChangeListener mOnVisibilityChange;
    private ViewGroup mRootViewMirror;
    private TextView mTxtPercentMirror;
    private TextView mTxtSpeedMirror;
    private ImageView mImgErrorSmallMirror;
    private ImageView mImgErrorBigMirror;
    private TextView mTxtErrorMirror;
    private TextView mTxtTitle;
    private TextView mTxtTitleMirror;
    private TextView mTxtAdRemainTime;
    private TextView mTxtAdRemainTimeMirror;
    private IVideo mPlayer;
    /**
     * Player type from getMediaPlayerType. Type 2 hides the progress text as INVISIBLE, so it
     * keeps its layout space; any other type uses GONE.
     */
    private int mMediaType = 2;

    private TextView mViewAdRemainSmall;
    private String mWindowMode = WINDOW_MODE_NON_FULLSCREEN;

    public MediaCenterView(Context context) {
        super(context);

        // In the layout editor init is skipped, so no child views, strings or handler are set up.
        if (!isInEditMode()) {
            init();
        }

    }

    public MediaCenterView(Context context, AttributeSet attr) {
        super(context, attr);

        if (!isInEditMode()) {
            init();
        }
    }

    public MediaCenterView(Context context, AttributeSet attr, int defStyle){
        super(context, attr, defStyle);

        if (!isInEditMode()) {
            init();
        }
    }


    /**
     * 设置加载文本可见性
     * @param visible
     */
    public void setTextVisible(int visible) {
        // setViewVisibility skips null views, so a layout without the mirror text views still
        // works.
        setViewVisibility(mTxtPercent, visible);
        setViewVisibility(mTxtSpeed, visible);
        setViewVisibility(mTxtPercentMirror, visible);
        setViewVisibility(mTxtSpeedMirror, visible);
        // Hiding the text also hides both loading panels. Passing VISIBLE shows only the text, not
        // the loading panel.
        if (visible == View.INVISIBLE || visible == View.GONE){
            // getRootView is overridden below to return the inner media_center group, not the
            // window's top view.
            hideView(R.id.view_loading, getRootView());
            hideView(R.id.view_loading_mirror, getRootView());
        }
    }

    /**
     * 设置3d模式
     * @param is3dMode
     */
    public void set3DMode(boolean is3dMode) {
        mIs3DMode = is3dMode;
    }

    /**
     * @return 返回是否为3d模式
     */
    public boolean is3DMode() {
        return mIs3DMode;
    }

    private void init() {
        // The handler is bound to the looper of the thread that runs the constructor.
        mHandler = new WeakHandler(this);
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this as parent attaches the layout, so the findViewById calls below can
        // find its children.
        inflater.inflate(R.layout.dmode_sdk_media_center, this);

        // 布局及控件初始化
        mRootView           = (ViewGroup) findViewById(R.id.media_center);
        mTxtPercent         = (TextView) findViewById(R.id.txt_percent);
        mTxtSpeed           = (TextView) findViewById(R.id.txt_networkspeed);
        mTxtError           = (TextView) findViewById(R.id.txt_error_msg);
        mImgErrorSmall      = (ImageView) findViewById(R.id.media_error_img_small);
        // The error icons start hidden; showError sets them according to message and window mode.
        mImgErrorSmall.setVisibility(View.INVISIBLE);
        mImgErrorBig        = (ImageView) findViewById(R.id.media_error_img_big);
        mImgErrorBig.setVisibility(View.INVISIBLE);
        mTxtTitle = (TextView) findViewById(R.id.txt_title);
        mTxtAdRemainTime = (TextView) findViewById(R.id.txt_adremain);
        mViewAdRemainSmall = (TextView) findViewById(R.id.txt_adremain_small);

        // mirror
        mRootViewMirror     = (ViewGroup) findViewById(R.id.media_center_mirror);
        mTxtPercentMirror   = (TextView) findViewById(R.id.txt_percent_mirror);
        mTxtSpeedMirror     = (TextView) findViewById(R.id.txt_networkspeed_mirror);
        mTxtErrorMirror     = (TextView) findViewById(R.id.txt_error_msg_mirror);
        mImgErrorSmallMirror= (ImageView) findViewById(R.id.media_error_img_small_mirror);
        mImgErrorBigMirror  = (ImageView) findViewById(R.id.media_error_img_big_mirror);
        mTxtTitleMirror = (TextView) findViewById(R.id.txt_title_mirror);
        mTxtAdRemainTimeMirror = (TextView) findViewById(R.id.txt_adremain_mirror);

        // Every message is read from resources once here, so error handling later needs no
        // resource lookups beyond the source suffix.
        Resources resource = getContext().getResources();
        // The fallback message and the code-1 message use the same unknown-error string.
        ERROR_MSG       = resource.getString(R.string.dmode_sdk_media_error_unkonwn);
        ERROR_MSG_CUSTOM_NO_VIDEO       = getContext().getResources().getString(R.string.dmode_sdk_media_custom_error_no_video);
        ERROR_MSG_CUSTOM_BAD_AUTHENTICATION  = getContext().getResources().getString(R.string.dmode_sdk_media_custom_error_bad_authentication);

        ERROR_MSG_UNKNOW = resource.getString(R.string.dmode_sdk_media_error_unkonwn);
        ERROR_MSG_SERVER_DIED = resource.getString(R.string.dmode_sdk_media_error_server_died);
        ERROR_MSG_SOURCE = resource.getString(R.string.dmode_sdk_media_error_source);
        ERROR_MSG_SOURCE_4XX = resource.getString(R.string.dmode_sdk_media_error_source_4xx);
        ERROR_MSG_SOURCE_401 = resource.getString(R.string.dmode_sdk_media_error_source_401);
        ERROR_MSG_SOURCE_403 = resource.getString(R.string.dmode_sdk_media_error_source_403);
        ERROR_MSG_SOURCE_404 = resource.getString(R.string.dmode_sdk_media_error_source_404);
        ERROR_MSG_SOURCE_408 = resource.getString(R.string.dmode_sdk_media_error_source_408);
        ERROR_MSG_SOURCE_5XX = resource.getString(R.string.dmode_sdk_media_error_source_5XX);
        ERROR_MSG_IO = resource.getString(R.string.dmode_sdk_media_error_io);
        ERROR_MSG_MALFORMED = resource.getString(R.string.dmode_sdk_media_error_malformed);
        ERROR_MSG_UNSUPPORTED = resource.getString(R.string.dmode_sdk_media_error_unsupported);
        ERROR_MSG_TIMEOUT = resource.getString(R.string.dmode_sdk_media_error_time_out);

        ERROR_MSG_SEVER_ERROR = getContext().getResources().getString(R.string.dmode_sdk_media_custom_error_SEVER_ERROR);
        ERROR_MSG_SEVER_CALLBACK_ERROR = getContext().getResources().getString(R.string.dmode_sdk_media_custom_error_SEVER_CALLBACK_ERROR);
        ERROR_MSG_NETWORK_OTHER = getContext().getResources().getString(R.string.dmode_sdk_media_custom_error_NETWORK_OTHER);
        ERROR_MSG_NO_AUTHORITY = getContext().getResources().getString(R.string.dmode_sdk_media_custom_error_NO_AUTHORITY);
        ERROR_MSG_DRM_INIT = resource.getString(R.string.dmode_sdk_media_error_drm_init);
        ERROR_MSG_DRM_SEVER = resource.getString(R.string.dmode_sdk_media_error_drm_server);
        ERROR_MSG_DRM_AUTH = resource.getString(R.string.dmode_sdk_media_error_drm_auth);
        ERROR_MSG_DRM_OTHER = resource.getString(R.string.dmode_sdk_media_error_drm_other);
        ERROR_MSG_ACCOUNT = resource.getString(R.string.dmode_sdk_media_error_account);
        ERROR_MSG_AUTH = resource.getString(R.string.dmode_sdk_media_error_auth);
        ERROR_MSG_DATA = resource.getString(R.string.dmode_sdk_media_error_data);
        ERROR_MSG_SYSTEM_PLAYER = resource.getString(R.string.dmode_sdk_media_error_system_player);
        ERROR_MSG_NATIVE_PLAYER = resource.getString(R.string.dmode_sdk_media_error_native_player);
        // The special-player code also reuses the unknown-error text.
        ERROR_MSG_SPECIAL_PLAYER = resource.getString(R.string.dmode_sdk_media_error_unkonwn);
    }

    /**
     * 设置标题
     * @param title
     */
    public void setTitle(String title) {
        setText(mTxtTitle, title);
        setText(mTxtTitleMirror, title);
    }

    /**
     * Writes only when the view and all its ancestors are visible. Callers must therefore show the
     * panel first, or the text is dropped; adRemainTime and onInfoExtend follow that order.
     */
    private void setText(TextView view, String text) {
        if (view != null && view.isShown()) {
            view.setText(text);
        }
    }

    /**
     * On the first show, the listener may veto by returning false. Then isShowing stays false and
     * a pending loading message is left queued. Once showing, the listener is not asked again.
     */
    private synchronized void preShowView() {
        if (!isShowing) {
            if(mOnVisibilityChange != null) {
                if(!mOnVisibilityChange.beforeShowing()) {
                    return;
                }
            }
            isShowing = true;
        }

        // Drops a delayed loading message so it cannot replace the panel the caller is about to
        // show.
        mHandler.removeMessages(SHOW_LOADING);
    }

    /**
     * Makes one direct child of rootView visible and every other direct child INVISIBLE, so each
     * root shows at most one panel. Only direct children are compared, and a null root does
     * nothing.
     */
    private synchronized void showView(int viewLayoutId, ViewGroup rootView) {

        if (rootView != null) {
            for(int i = 0; i < rootView.getChildCount(); ++i) {
                View v = rootView.getChildAt(i);
                if (v.getId() == viewLayoutId) {
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Unlike showView, hides only the matching child and leaves its siblings as they are.
     */
    private synchronized void hideView(int viewLayoutId, ViewGroup rootView) {

        if (rootView != null) {
            for(int i = 0; i < rootView.getChildCount(); ++i) {
                View v = rootView.getChildAt(i);
                if (v.getId() == viewLayoutId) {
                    v.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Registers this view for state, info and ad-time callbacks, adopts the player's current
     * state, and redraws. A null player only hides everything and leaves mPlayer unchanged.
     */
    public void setPlayer(IVideo player) {
        if (player != null) {
            this.mPlayer = player;
            player.setOnVideoStateChangeListenerForMediaCenterview(this);
            player.setOnInfoExtendListener(this);
            player.setOnAdRemainTimeListenerForMediaCenterView(this);
            // Stored so updateState() and onAttachedToWindow can replay it later.
            mStatus        = player.getCurrentState();
            updateState(player.getCurrentState());
            // Read after updateState, so the text visibility set just below overrides whatever
            // hideAll chose with the previous media type.
            mMediaType = mPlayer.getMediaPlayerType();
            if (mMediaType == 2) {
                setTextVisible(View.INVISIBLE);
            } else {
                setTextVisible(View.GONE);
            }
        } else {
            hideAll();
        }
    }

    public boolean isShowing(){
        return isShowing;
    }

    public void setLoadingDelay(int delay){
        this.mLoadingDelay = delay;
    }

    /**
     * 显示loading
     */
    public void showLoading() {
        showLoading(mLoadingDelay);
    }

    /**
     * Each call queues another message. The first one handled runs preShowView, which removes the
     * rest.
     */
    public void showLoading(int time) {
        mHandler.sendEmptyMessageDelayed(SHOW_LOADING, time);
    }

    /**
     * 显示暂停状态
     */
    public void showPause() {
        // Full screen uses the large pause panel, otherwise the small one. The mirror has only one
        // pause panel and is visible only in 3D full screen.
        boolean isFullScreen;
        isFullScreen = isFullScreen();
        preShowView();
        showView(isFullScreen ? R.id.view_pause : R.id.view_pause_small, mRootView);
        showRootViewMirrorIfNecessary();
        showView(R.id.view_pause_mirror, getRootViewMirror());
    }

    /**
     * Filled in init from string resources; showError selects one by error code.
     */
    private String ERROR_MSG;
    private String ERROR_MSG_CUSTOM_NO_VIDEO;
    private String ERROR_MSG_CUSTOM_BAD_AUTHENTICATION;

    private String ERROR_MSG_DRM_INIT;
    private String ERROR_MSG_DRM_AUTH;
    private String ERROR_MSG_DRM_SEVER;
    private String ERROR_MSG_DRM_OTHER;

    private String ERROR_MSG_SERVER_DIED;
    private String ERROR_MSG_SOURCE;
    private String ERROR_MSG_SOURCE_401;
    private String ERROR_MSG_SOURCE_403;
    private String ERROR_MSG_SOURCE_404;
    private String ERROR_MSG_SOURCE_408;
    private String ERROR_MSG_SOURCE_4XX;
    private String ERROR_MSG_SOURCE_5XX;
    private String ERROR_MSG_DATA;
    private String ERROR_MSG_AUTH;
    private String ERROR_MSG_ACCOUNT;
    private String ERROR_MSG_SYSTEM_PLAYER;
    private String ERROR_MSG_NATIVE_PLAYER;
    private String ERROR_MSG_SPECIAL_PLAYER;
    private String ERROR_MSG_UNKNOW;
    private String ERROR_MSG_IO;
    private String ERROR_MSG_UNSUPPORTED;
    private String ERROR_MSG_MALFORMED;
    private String ERROR_MSG_TIMEOUT;

    private String ERROR_MSG_SEVER_ERROR;
    private String ERROR_MSG_SEVER_CALLBACK_ERROR;
    private String ERROR_MSG_NETWORK_OTHER;
    private String ERROR_MSG_NO_AUTHORITY;

    /**
     * Maps the custom codes declared above to messages; extend is not used. Any other code returns
     * null, and showError then falls back to ERROR_MSG. For example, 2003 gets the same text as
     * I/O errors.
     */
    private String getCustomErrorMsg(int errorCode, int extend) {
        String msg = null;
        switch (errorCode) {
            case ERRORCODE_CUSTOM_NO_VIDEO:
                msg = ERROR_MSG_CUSTOM_NO_VIDEO;
                break;
            case ERRORCODE_CUSTOMER_BAD_AUTHENTICATION:
                msg = ERROR_MSG_CUSTOM_BAD_AUTHENTICATION;
                break;
            case ERRORCODE_CUSTOMER_NETWORK_UNAVAILABLE:
                msg = ERROR_MSG_IO;
                break;
            case ERRORCODE_CUSTOMER_MTOP_SEVER_ERROR:
                msg = ERROR_MSG_SEVER_ERROR;
                break;
            case ERRORCODE_CUSTOMER_MTOP_SEVER_CALLBACK_ERROR:
                msg = ERROR_MSG_SEVER_CALLBACK_ERROR;
                break;
            case ERRORCODE_CUSTOMER_MTOP_NETWORK_OTHER:
                msg = ERROR_MSG_NETWORK_OTHER;
                break;
            case ERRORCODE_CUSTOMER_MTOP_NO_AUTHORITY:
                msg = ERROR_MSG_NO_AUTHORITY;
                break;
            case ERRORCODE_CUSTOMER_DRM_SEVER:
                msg = ERROR_MSG_DRM_SEVER;
                break;
            case ERRORCODE_CUSTOMER_DRM_INIT:
                msg = ERROR_MSG_DRM_INIT;
                break;
            case ERRORCODE_CUSTOMER_DRM_AUTHORITY:
                msg = ERROR_MSG_DRM_AUTH;
                break;
            case ERRORCODE_CUSTOMER_DRM_OTHER:
                msg = ERROR_MSG_DRM_OTHER;
                break;
        }
        return msg;
    }

    /**
     * Maps the player's built-in codes to messages, and returns null for unlisted codes. Only
     * showError calls it, after checking mPlayer, so mPlayer is non-null here.
     */
    private String getErrorMsg(int errorCode, int extend) {
        String msg = null;

        switch (errorCode) {
            case 1:
                msg = ERROR_MSG_UNKNOW;
                break;
            case -110:
                msg = ERROR_MSG_TIMEOUT;
                break;
            case 100:
                msg = ERROR_MSG_SERVER_DIED;
                break;
            case -1004:
                // The same code reads differently by connectivity: with no network it gets the I/O
                // message, otherwise the network-other message.
                if (!NetworkManager.instance().isNetworkAvailable()) {
                    msg = ERROR_MSG_IO;
                } else {
                    msg = ERROR_MSG_NETWORK_OTHER;
                }
                break;
            case -1007:
                msg = ERROR_MSG_MALFORMED;
                break;
            case -1010:
                msg = ERROR_MSG_UNSUPPORTED;
                break;
            case 300:
                // With extend 411 the message follows the server status from the player's
                // InfoExtend. 401, 403, 404 and 408 have their own texts. Otherwise 410 gives the
                // 4xx text and 502 the 5xx text. A status of 302, or no InfoExtend (status stays
                // 0), falls through to ERROR_MSG_SOURCE.
                if (411 == extend) { // 从服务端返回错误
                    int netStatus = 0;
                    InfoExtend ie = mPlayer.getErrorInfoExtend();
                    if (ie != null) {
                        Log.d(TAG, "netStatus:" + netStatus);
                        netStatus = ie.getNetServerStatus();
                    }
                    switch (netStatus) {
                        case 401:
                            msg = ERROR_MSG_SOURCE_401;
                            break;
                        case 403:
                            msg = ERROR_MSG_SOURCE_403;
                            break;
                        case 404:
                            msg = ERROR_MSG_SOURCE_404;
                            break;
                        case 408:
                            msg = ERROR_MSG_SOURCE_408;
                            break;
                        default:
                            break;
                    }
                    if (msg == null) {
                        if (netStatus >= 400 && netStatus < 500) {
                            msg = ERROR_MSG_SOURCE_4XX;
                        } else if (netStatus >= 500 && netStatus < 600) {
                            msg = ERROR_MSG_SOURCE_5XX;
                        }
                    }
                }
                if (msg == null){
                    msg = ERROR_MSG_SOURCE;
                }
                break;
            // Player-level codes in the 1048577 to 1048582 range, each with its own message.
            case 1048579:
                msg = ERROR_MSG_DATA;
                break;
            case 1048578:
                msg = ERROR_MSG_AUTH;
                break;
            case 1048577:
                msg = ERROR_MSG_ACCOUNT;
                break;
            case 1048581:
                msg = ERROR_MSG_SYSTEM_PLAYER;
                break;
            case 1048580:
                msg = ERROR_MSG_NATIVE_PLAYER;
                break;
            case 1048582:
                msg = ERROR_MSG_SPECIAL_PLAYER;
                break;
        }
        return msg;
    }


    /**
     * 显示错误信息
     */
    public void showError() {
        // Without a player there is no error code to show, so nothing changes.
        if (mPlayer == null) {
            return;
        }

        int errorCode = mPlayer.getErrorcode();
        int extend = mPlayer.getErrorExtend();

        // -2 表示无需显示的错误
        if (errorCode != -2) {
            String msg = null;
            if(mPlayer.isCustomError()) {
                msg = getCustomErrorMsg(errorCode, extend);
            } else {
                msg = getErrorMsg(errorCode, extend);
            }
            // Unknown codes, and codes whose message is null, get the generic unknown-error text.
            if (msg == null) {
                msg = ERROR_MSG;
            }
            // Appends a source suffix built from the error code, or an empty string when the
            // source type is not recognised.
            String sourceOfErrorMsg = getSourceOfErrorMsg(errorCode);
            msg += sourceOfErrorMsg;
            showError(msg);
        }
    }

    /**
     * The mirror is GONE, taking no space, unless both 3D mode and full screen are on.
     */
    private void showRootViewMirrorIfNecessary() {
        if (mRootViewMirror != null) {
            mRootViewMirror.setVisibility(mIs3DMode && isFullScreen() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The type stays -1 unless the player is a YunosVideoView. Types 0, 1 and 3 pick a string
     * resource formatted with errorCode; any other type gives an empty suffix.
     */
    private String getSourceOfErrorMsg(int errorCode) {
        int videoType = -1;
        if (mPlayer instanceof YunosVideoView){
            videoType = ((YunosVideoView)mPlayer).getVideoViewType();
        }
        String sourceOfErrorMsg = "";
        switch (videoType) {
            case 0:
                sourceOfErrorMsg = getResources().getString(R.string.dmode_sdk_mtop_prefix_huashu, errorCode);
                break;
            case 1:
                sourceOfErrorMsg = getResources().getString(R.string.dmode_sdk_mtop_prefix_sohu, errorCode);
                break;
            case 3:
                sourceOfErrorMsg = getResources().getString(R.string.dmode_sdk_mtop_prefix_qiyi, errorCode);
                break;
            default:
                break;
        }
        return sourceOfErrorMsg;
    }

    @Override
    public void adRemainTime(int time) {
        if (time != -1){
            preShowView();
            showRootViewMirrorIfNecessary();
            String adRemain = getResources().getString(R.string.dmode_sdk_media_ad_remain_txt);
            String adRemainTimeTxt = adRemain + time;
            if (isFullScreen()){
                showView(R.id.view_adremain_large, mRootView);
                setText(mTxtAdRemainTime, adRemainTimeTxt);
                showView(R.id.view_adremain_large_mirror, getRootViewMirror());
                setText(mTxtAdRemainTimeMirror, adRemainTimeTxt);
            } else {
                // Here the small text view is itself the direct child that showView makes visible.
                showView(R.id.txt_adremain_small, mRootView);
                setText(mViewAdRemainSmall, adRemainTimeTxt);
            }
        } else {
            updateState();
        }
    }

    private boolean isFullScreen() {
        return WINDOW_MODE_FULLSCREEN.equals(mWindowMode);
    }

    /**
     * 设置错误信息
     * @param msg 信息内容
     */
    public void showError(String msg) {
        // An empty message hides both icons, with INVISIBLE keeping space for the one that would
        // be in use. Full screen uses the big icon and windowed mode the small one.
        boolean isFullScreen = isFullScreen();
        if (TextUtils.isEmpty(msg)) {
            mImgErrorSmall.setVisibility(isFullScreen ? View.GONE : View.INVISIBLE);
            mImgErrorBig.setVisibility(isFullScreen ? View.INVISIBLE : View.GONE);
        } else {
            mImgErrorSmall.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
            mImgErrorBig.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
        }

        // Written directly, not through setText, so the text is set even while the error panel is
        // still hidden.
        mTxtError.setText(msg);
        preShowView();
        showView(R.id.view_error, mRootView);

        // for mirror
        showRootViewMirrorIfNecessary();
        // The mirror always uses the big icon, because it is visible only in full screen.
        mImgErrorSmallMirror.setVisibility(View.GONE);
        mImgErrorBigMirror.setVisibility(View.VISIBLE);
        mTxtErrorMirror.setText(msg);
        showView(R.id.view_error_mirror, getRootViewMirror());
    }

    /**
     * 设置窗口模式，如全屏，非全屏
     * @param windowMode
     */
    public void setWindowMode(String windowMode) {
        mWindowMode = windowMode;
    }

    public void setIsShowLoadingInfo(boolean isShowLoadingInfo) {
        mShowLoadingInfo = isShowLoadingInfo;
    }

    /**
     * 隐藏所有状态
     */
    public synchronized void hideAll() {
        // The public form always hides the ad countdown panel too.
        hideAll(true);
    }
    /**
     * With isForceHideAdRemain false, as from updateState, a playing ad keeps its large countdown
     * panel. When nothing is showing, the only effect is cancelling a pending loading message.
     */
    private synchronized void hideAll(boolean isForceHideAdRemain) {

        Log.d(TAG, "hideAll isShowing:" + isShowing);
        mHandler.removeMessages(SHOW_LOADING);
        if (isShowing) {
            boolean isAdPlaying = mPlayer != null && mPlayer.isAdPlaying();
            // False when the ad panel was kept. isShowing then stays true and the listener is not
            // told that all is hidden.
            boolean isAllHide = hideAllConsiderAdRemain(
                    R.id.view_adremain_large, mRootView, isForceHideAdRemain, isAdPlaying);
            if (mOnVisibilityChange != null && isAllHide){
                mOnVisibilityChange.afterHideAll();
            }
            isShowing = !isAllHide;

            // Resets progress text visibility by media type, the same rule setPlayer uses.
            if (mMediaType == 2){
                setTextVisible(View.INVISIBLE);
            } else {
                setTextVisible(View.GONE);
            }

            // Runs after the loading text was hidden, so the text is cleared directly.
            mTxtPercent.setText("");
            mTxtSpeed.setText("");

            // for mirror
            hideAllConsiderAdRemain(R.id.view_adremain_large_mirror,
                    getRootViewMirror(), isForceHideAdRemain, isAdPlaying);
            showRootViewMirrorIfNecessary();

            mTxtPercentMirror.setText("");
            mTxtSpeedMirror.setText("");
        }
    }

    /**
     * Hides every direct child except the large ad panel when hiding is not forced and an ad is
     * playing. That panel is left in whatever state it had, and the method returns false.
     * Otherwise it returns true, including for a null root.
     */
    private synchronized boolean hideAllConsiderAdRemain(int viewAdRemainLargeId, ViewGroup rootView,
                                                         boolean isForceHideAdRemain, boolean isAdPlaying) {
        boolean isAllHide = true;
        if (rootView != null) {
            for(int i = 0; i < rootView.getChildCount(); ++i) {
                final View v = rootView.getChildAt(i);
                if (!isForceHideAdRemain && isAdPlaying && v.getId() == viewAdRemainLargeId) {
                    isAllHide = false;
                } else {
                    v.setVisibility(View.INVISIBLE);
                }
            }
        }
        return isAllHide;
    }

    @Override
    public boolean onInfoExtend(Object mp, int what, int extra, Object obj) {
        boolean isValid = false;

        // 304: 加载进度信息
        if (304 == what && obj instanceof InfoExtend){
            isValid = true;

            if (!mShowLoadingInfo){
                if (mMediaType == 2){
                    setTextVisible(View.INVISIBLE);
                } else {
                    setTextVisible(View.GONE);
                }
                return isValid;
            }

            setTextVisible(View.VISIBLE);
            InfoExtend msgExtend = (InfoExtend) obj;
            String percentTxt = msgExtend.getProgressPrecent() + "%";
            // The down rate is divided by 8 before formatting. For example, 8192 gives 1024.0,
            // which stays below the switch and shows as 1024.00KB/s.
            String strSpeedTxt = constructSpeedTxt((double) msgExtend.getCurrentDownRatio() / 8);
            setText(mTxtPercent, percentTxt);
            setText(mTxtSpeed, strSpeedTxt);

            showRootViewMirrorIfNecessary();
            setText(mTxtPercentMirror, percentTxt);
            setText(mTxtSpeedMirror, strSpeedTxt);
        }
        return isValid;
    }

    /**
     * Null-safe so optional views missing from the layout are skipped.
     */
    private void setViewVisibility(View v, int visble) {
        if (v != null) {
            v.setVisibility(visble);
        }
    }

    /**
     * Values above 1024 are divided by 1024 and labelled MB/s; 2000 gives 1.95MB/s. The "#.00"
     * pattern keeps two decimals and drops a leading zero, so 0.5 prints as ".50". Values up to
     * 0.01 print "0".
     */
    private String constructSpeedTxt(double speed) {
        String strSpeedTxt = "";

        String speedUint = "KB/s";
        if (speed > 1024) {
            speed = speed / 1024;
            speedUint = "MB/s";
        }

        String unformat = "#.00";
        DecimalFormat format = new DecimalFormat(unformat);
        String strSpeed = "0";
        if (speed > 0.01) {
            strSpeed = format.format(speed);
        }

        strSpeedTxt = getResources().getString(R.string.dmode_sdk_loading_speed);
        strSpeedTxt += strSpeed + speedUint;
        return strSpeedTxt;
    }

    /**
     * Static, so it holds no hidden reference to the outer view. A message that arrives after the
     * view is collected is ignored.
     */
    public static class WeakHandler extends Handler {

        private WeakReference<MediaCenterView> viewRef = null;

        public WeakHandler(MediaCenterView view) {
            viewRef = new WeakReference<MediaCenterView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_LOADING) {

                MediaCenterView view = viewRef.get();
                if (view != null) {
                    // Both roots must exist. If the layout has no mirror group, the loading panel
                    // is never shown.
                    if(view.getRootView() != null
                            && view.getRootViewMirror() != null) {
                        view.preShowView();
                        view.showView(R.id.view_loading, view.getRootView());
                        view.showRootViewMirrorIfNecessary();
                        view.showView(R.id.view_loading_mirror, view.getRootViewMirror());
                    }

                }
            }
        }
    }

    /**
     * 更新显示状态
     */
    public void updateState() {
        // Redraws the last state reported by the player, as adRemainTime does when the countdown
        // ends.
        updateState(mStatus);
    }


    protected void  updateState(int status) {
        Log.d(TAG, "updateState:" + status);
        // -1 错误, 1/6 加载中, 4 暂停, 0/2 不处理, 其余隐藏
        switch (status) {
            case -1:
                showError();
                break;
            case 0:
            case 2:
                break;
            case 1:
                showLoading(0);
                break;
            case 4:
                showPause();
                break;
            case 6:
                showLoading(0);
                break;
            default:
                hideAll(false);
                break;
        }
    }

    @Override
    public void onStateChange(int status) {
        // Stored first so a later replay uses the newest state.
        mStatus = status;
        updateState(status);
    }

    @Override
    protected void onAttachedToWindow() {
        // Replays the stored state when the view is attached again, so it matches the player.
        super.onAttachedToWindow();
        updateState(mStatus);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setOnVisibilityChange(OnVisibleChangeListener listener) {
        mOnVisibilityChange = listener;
    }

    public boolean isIn3DMode(){
        return mIs3DMode;
    }

    private ViewGroup getRootViewMirror() {
        return mRootViewMirror;
    }

    @Override
    public ViewGroup getRootView() {
        return mRootView;
    }

    /**
     * beforeShowing returning false stops isShowing from being set. The value returned by
     * afterHideAll is ignored.
     */
    public interface OnVisibleChangeListener {
        boolean beforeShowing();
        boolean afterHideAll();
    }
}
