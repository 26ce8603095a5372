/*
 * Abstract base for live-stream content views that ties a login presenter and a live presenter to
 * the page and reports page analytics. onCreateView builds the login presenter and reads the
 * fromLiveSDK and disableBackPress flags from the arguments. onResume then refreshes the login
 * state and, once per view, binds a LivePresenter to the live id from the arguments. The login
 * callbacks update the nick label and login button that subclasses assign, and the key interceptor
 * uses disableBackPress to decide whether the back key is consumed.
 */
package com.zalriria.tvshortvideo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.content.ContentView;
import com.zalriria.android.tvcommon.content.ContentViewGroup;
import com.zalriria.android.tvcommon.contract.LoginContract;
import com.zalriria.android.tvcommon.login.LoginPresenter;
import com.zalriria.android.tvcommon.util.GarvoTraSDkOptions;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvos.widget.LoginOutButton;
import com.zalriria.tvshortvideo.presenter.LiveContract;
import com.zalriria.tvshortvideo.presenter.LiveModel;
import com.zalriria.tvshortvideo.presenter.LivePresenter;
import com.ut.mini.UTPageHitHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 代码描述：直播基类
 */
public abstract class BaseLiveContentView extends ContentView implements LoginContract.ILoginView, LiveContract.ILiveView {
    /**
     * Created in onCreateView; onResume uses it without a null check, so onCreateView must run
     * before the first resume.
     */
    private LoginPresenter presenter;
    protected TextView zalriRiaNick;
    protected LoginOutButton zalriRiaLogin;
    public static final String LIVE_UTPARAMS_KEY = "LIVE_UT_PARAMS";
    /**
     * Argument key holding the live id that onResume reads.
     */
    public static final String LIVE_ID_KEY = "LIVE_ID_KEY";
    //刷新fragment时的key
    public static final String FRAGMENT_REFRESH_KEY = "FRAGMENT_REFRESH_KEY";
    public static final long LONG_PRESS_THRESH = 200;
    public static final String LIVE_LOG_KEY = "LIVE";
    public static final String LIVE_DISABLE_BACK_KEY = "LIVE_DISABLE_BACK_KEY";
    public static final String LIVE_ALLOW_forcus_leave_left_KEY = "LIVE_ALLOW_forcus_leave_left_KEY";

    protected boolean disableBackPress = false;//是否禁止处理返回键
    protected boolean isFromLiveSDK = false;

    /**
     * Sentinel id meaning no live stream: onResume creates no LivePresenter for it, and
     * utLivetPageAppear reports nothing for it.
     */
    public static final String EMPTY_LIVE_ID = "sadfsaddfadsf";
    protected LivePresenter livePresenter;

    //优土相关
    protected HashMap<String, String> utP = new HashMap<>();

    protected View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Before onCreateView has built the presenter, clicks do nothing; afterwards each
            // click logs out if logged in, otherwise starts the subclass login.
            if (presenter != null) {
                if (UserManager.isLogin()) {
                    presenter.logout(mContext);
                } else {//登录
                    login();
                }
            }
        }
    };
    protected String videoId;

    /**
     * 登录
     */
    public abstract void login();

    /**
     * 登出之后对焦
     */
    public abstract void focusAfterLogout();

    /********************* 生命周期 ************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = new LoginPresenter(this);
        if (getArguments() != null) {
            // Bundle.getBoolean returns false for a missing key, so both flags stay false unless
            // the caller sets them.
            this.isFromLiveSDK = getArguments().getBoolean("fromLiveSDK");
            this.disableBackPress = getArguments().getBoolean("disableBackPress");
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        GarvoTraSDkOptions.setTvOptionChannel(GarvoTraSDkOptions.TvOptionsChannel.LIVE);
        presenter.showWhetherLogin(mContext);

        Bundle extras = getArguments();
        // videoId is set only once, so a second resume with id "abc" already stored creates no new
        // presenter.
        if (TextUtils.isEmpty(videoId)) {
            if (extras != null && !TextUtils.isEmpty(extras.getString(LIVE_ID_KEY))) {
                videoId = extras.getString(LIVE_ID_KEY);
                // Returning here also skips the exposure report; videoId keeps the sentinel, so
                // later resumes skip this whole block.
                if (EMPTY_LIVE_ID.equals(videoId)) {
                    return;
                }
                livePresenter = new LivePresenter(LiveModel.getInstance(videoId), this);
                livePresenter.setupListener(videoId);
            }
        }

        utLivetPageAppear();
    }

    /**
     * 有有效直播id时上报视频播放页曝光
     */
    protected void utLivetPageAppear() {
        String currentPageName = UTPageHitHelper.getInstance().getCurrentPageName();
        // Reports only for a real id, only when skipUtAppearAndDisapper() returns true, and not
        // when the current page is already Page_VideoPlay, which keeps a repeat resume from
        // reporting the same exposure twice.
        if (!(TextUtils.isEmpty(videoId) || EMPTY_LIVE_ID.equals(videoId)) && skipUtAppearAndDisapper()
                && !"Page_VideoPlay".equals(currentPageName)) {
            UTAnalyUtils.utPageAppear(UTAnalyUtils.Type, "Page_VideoPlay");
        }
    }

    /********************* UT ************************/
    protected void readParams(Bundle savedInstanceState) {
        // A non-empty utP already in memory wins; saved state is read only when the map is null or
        // empty.
        if ((utP == null || utP.isEmpty()) && savedInstanceState != null) {
            if (savedInstanceState.getSerializable(LIVE_UTPARAMS_KEY) != null && savedInstanceState.getSerializable(LIVE_UTPARAMS_KEY) instanceof HashMap) {
                utP = (HashMap<String, String>) savedInstanceState.getSerializable(LIVE_UTPARAMS_KEY);
            }
        }
    }

    /******************* 登录相关 *****************/

    @Override
    public void loginOut(Context context) {
        if (zalriRiaNick != null) {
            zalriRiaNick.setVisibility(View.GONE);
        }
        if (zalriRiaLogin != null) {
            zalriRiaLogin.setText("账号登录");
        }
        // Views are reset before the subclass moves focus, so focus lands on the updated button.
        focusAfterLogout();
    }

    @Override
    public void loginSuccess(String nick) {
        if (zalriRiaNick != null) {
            zalriRiaNick.setVisibility(View.VISIBLE);
            zalriRiaNick.setText(nick);
        }
        if (zalriRiaLogin != null) {
            zalriRiaLogin.setText("退出账号");
        }
    }

    /********************* Reporter ************************/

    @Override
    public Map<String, String> getPageProperties() {
        // Adds live-page fields to the base properties; video_id may be null if no id has been
        // read yet.
        Map properties = super.getPageProperties();
        properties.put("video_id", videoId);
        properties.put("dock_mode", "on_line");
        properties.put("video_type", "video_live");
        if (utP != null) {
            // The scene entry from utP is reported under the key scene_id.
            if (utP.containsKey("scene")) {
                properties.put("scene_id", utP.get("scene"));
            }
        }
        return properties;
    }

    @Override
    public String getPageName() {
        return "Page_ItemList_Bkbm";
    }

    /*************************** 直播电视监听事件 ******************************/
    @Override
    public ContentViewGroup.OnInterceptorListener onInterceptEventLister() {
        return new ContentViewGroup.OnInterceptorListener() {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                int action = event.getAction();
                //用于直播页返回键公有处理
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_UP) {
                    // Only the back key's ACTION_UP is consumed, and only when disableBackPress is
                    // true; its ACTION_DOWN and all other keys return false and pass on.
                    return disableBackPress;
                }
                return false;
            }
        };
    }
}
