/*
 * Hosts the full-screen shop video page on a TV: onCreate inflates the layout and finds its two
 * containers, onStart builds the content once, and teardown runs through finish, onPause and
 * onDestroy. The page content comes from ShopVideoHelper, placed in the lego frame, while
 * ShopVideoWrapper attaches a side panel to the half-view layout. Every key event passes through a
 * LongPressEventWrapper, which hands long presses to wrapperOnLongPress and ordinary keys back to
 * the framework. Setup failures in onCreate or onStart fall back to postFinish.
 */
package com.zalriria.android.tvshop_full.shopvideo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.base.BaseFragmentActivity;
import com.zalriria.android.tvcommon.content.ContentConfig;
import com.zalriria.android.tvcommon.delegate.TkDelegate;
import com.zalriria.android.tvcommon.listener.GarvoTraUIStatusListener;
import com.zalriria.android.tvcommon.util.TKUtil;
import com.zalriria.android.tvimage_loader.release.ImageRelease;
import com.zalriria.android.tvmeson.am.TVActivityCount;
import com.zalriria.android.tvmeson.task.ITaskPage;
import com.zalriria.android.tvmeson.tracker.TVTracker;
import com.zalriria.android.tvmeson.util.ILongPressEventWrapper;
import com.zalriria.android.tvmeson.util.LongPressEventWrapper;
import com.zalriria.android.tvmeson.util.TVLongPressLogin;
import com.zalriria.android.tvshop_full.shopvideo.util.ShopVideoTracker;
import com.zalriria.android.tvviews.surface.image.TVUltraImageView;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venuewares.VMConfig;

import rca.rc.zalriria.R;

@TVActivityCount(3)
@ImageRelease(heightRate = 0.6f, widthRate = 0.6f)
public class ShopVideoActivity extends BaseFragmentActivity implements ITaskPage, ILongPressEventWrapper {

    /**
     * Null until initLego runs on the first onStart; finish, onBackPressed and onDestroy check for
     * null before using it.
     */
    private ShopVideoHelper shopVideoHelper;
    private FrameLayout flLego;
    private RelativeLayout rlHalfView;
    private LongPressEventWrapper longPressEventWrapper;
    /**
     * Set on the first onStart so later onStart calls, after the activity returns from the
     * background, do not build the helper and side panel a second time.
     */
    private boolean isLoaded = false;

    /**
     * Read from the launching intent in initLego and passed to the safe ID request.
     */
    private String sellerId;
    private String shopId;
    private String eurl;
    private String taskPageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {

            UTAnalyUtils.Type = "zalriria";

            // Saved fragment state is dropped before super.onCreate, so the fragment manager has
            // nothing to restore and the page is rebuilt from scratch when the activity is
            // recreated.
            cleanFragmentStatus(savedInstanceState);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.tvshop_full_activity_shopvideo);
            flLego = findViewById(R.id.fl_shop_lego);
            rlHalfView = findViewById(R.id.rl_half_view);
            // Read here as well as in initLego so getTaskPageName has a value before onStart runs.
            taskPageName = getIntent().getStringExtra("task_pagename");
        } catch (Exception e) {
            e.printStackTrace();
            postFinish();
        }
    }

    /**
     * 清除保存的fragment状态
     */
    private void cleanFragmentStatus(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            try {
                // The removal has its own try block so a failure here does not abort the rest of
                // onCreate.
                savedInstanceState.remove("android:support:fragments");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void finish() {
        // The player is stopped as soon as finishing begins rather than waiting for onDestroy.
        super.finish();
        if (shopVideoHelper != null) shopVideoHelper.onStopPlayer();
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
            if (isLoaded) return;
            isLoaded = true;
            initLego();
            initContentWrapperView();
        } catch (Exception e) {
            e.printStackTrace();
            postFinish();
        }
    }

    private void initLego() {
        // These are static library settings, so setting them here affects every later user of
        // those libraries in the process.
        this.setMaualUTPage(true);
        VenueProtocolConfig.ISAPK = false;
        VenueProtocolConfig.DEBUG = false;
        VMConfig.DEBUG = false;

        shopVideoHelper = new ShopVideoHelper(this);
        // The helper's view fills the lego frame in both directions.
        flLego.addView(shopVideoHelper.getSuperView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        Intent intent = getIntent();
        // Without an intent the helper view stays in place, but no page data is loaded and no safe
        // ID is requested.
        if (intent == null) return;

        sellerId = intent.getStringExtra("sellerId");
        shopId = intent.getStringExtra("shopId");
        eurl = intent.getStringExtra("eurl");
        taskPageName = intent.getStringExtra("task_pagename");

        shopVideoHelper.getHomePageData();

        //安全ID
        boolean isAuthed = !TextUtils.isEmpty(eurl);
        String bizcode = intent.getStringExtra("bizcode");
        // The safe ID arrives through the callback and is stored in ShopVideoTracker; only
        // onSuccess is handled here.
        TKUtil.getTaokeSafeId("", sellerId, shopId, bizcode, "shop", isAuthed, new TkDelegate.TkSafeCallback() {
            @Override
            public void onSuccess(String safeId) {
                ShopVideoTracker.setSafeId(ShopVideoActivity.this, safeId);
            }
        });
    }

    private void initContentWrapperView() {
        // getInstance rebinds the singleton wrapper to this activity's context before it is
        // configured.
        ShopVideoWrapper shopVideoWrapper = ShopVideoWrapper.getInstance(this);
        ContentConfig contentConfig = new ContentConfig();
        contentConfig.setEnableAnimation(false);
        // The panel is vertical and anchored to the right, taking a 0.33 screen ratio, with focus
        // search kept inside it except towards the left.
        contentConfig.setHorizontalLayout(false);
        contentConfig.setVerticalGravityRight(true);
        contentConfig.setScreenRadio(0.33f);
        contentConfig.setVideoSDK(true);
        contentConfig.focusSearchInsideExceptLeft(true);
        contentConfig.focusSearchInside(true);
        contentConfig.setBackgroundVResource(R.drawable.tvshop_full_video_v_bg);
        shopVideoWrapper.setContentConfig(contentConfig);
        //设置自动消失时间
        shopVideoWrapper.setAutoDisMissTimeDuration(Integer.MAX_VALUE);
        shopVideoWrapper.registerUIStatusListener(new GarvoTraUIStatusListener() {
            @Override
            public void onShow(int fromTag) {

            }

            @Override
            public void onDismiss(int tag, boolean hasNeedSubType) {
                //消失 重置消失状态
                ShopVideoWrapper.getInstance(ShopVideoActivity.this).setDisappear(false);
            }

            @Override
            public void onError(int fromTag, String e) {

            }

            @Override
            public void onClosed(int fromTag, Bundle data) {

            }
        });
        // Attaching comes last, after the config, timeout and listener are in place.
        shopVideoWrapper.attachRootView(rlHalfView);
    }

    @Override
    public void onBackPressed() {
        // The helper gets the back key first; only if it does not consume it does the activity's
        // default back handling run.
        if (shopVideoHelper != null && shopVideoHelper.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public String getTaskPageName() {
        return taskPageName;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("DDDD", this + "onPause");
        if (isFinishing()) {
            // Images under the lego frame are released only when the activity is really finishing,
            // not on an ordinary pause.
            TVUltraImageView.safeRelease(flLego);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("DDDD", this + "onDestroy");
        // Teardown order: the helper, then this activity's long-press login tip, then the wrapper,
        // which unregisters its listener and destroys its content wrapper.
        if (shopVideoHelper != null) shopVideoHelper.onDestroy();
        TVLongPressLogin.getInstance().removeLoginPressTip(this);
        ShopVideoWrapper.getInstance(this).onDestroyWrapper();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Created lazily on the first key event and reused for every later one.
        if (longPressEventWrapper == null) {
            longPressEventWrapper = new LongPressEventWrapper();
        }

        return longPressEventWrapper.dispatchKeyEvent(this, event);
    }

    @Override
    public void wrapperOnLongPress(int keyCode) {
        // Long presses act only while the shop video fragment is showing.
        if (shopVideoHelper.isShopVideoFragment()) {
            // When the long-press login tip is shown and the user is not logged in, login runs
            // first and the long-press action follows only after a successful login; a login error
            // drops the press.
            if (TVLongPressLogin.getInstance().isContainLoginPressTip(this)) {
                UserManagerHelper userManagerHelper = shopVideoHelper.getUserManagerHelper();
                if (userManagerHelper == null) return;
                if (!userManagerHelper.isLogin()) {
                    // An exposure event records that the safe-login prompt was shown for the shop
                    // scene.
                    TVTracker.onExpose().withArgs1("longclick_safe_login").withData("scenes", "shop").withData("spm", "a2o0j.17689445.exposesafelogin").send();
                    userManagerHelper.doLogin("", new UserManagerHelper.ResultListener() {
                        @Override
                        public void onSuccess() {
                            if (shopVideoHelper != null) {
                                shopVideoHelper.onLongPress();
                            }
                        }

                        @Override
                        public void onError(int i, String s) {

                        }
                    });
                } else {
                    if (shopVideoHelper != null) shopVideoHelper.onLongPress();
                }
            } else {
                if (shopVideoHelper != null) shopVideoHelper.onLongPress();
            }


        }
    }

    @Override
    public boolean wrapperDispatchKeyEvent(KeyEvent event) {
        // Calls the superclass directly, because going through this class's dispatchKeyEvent would
        // send the event back into the wrapper.
        return super.dispatchKeyEvent(event);
    }

    /**
     * No page name or task data is supplied by this page.
     */
    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public Bundle getTaskData() {
        return null;
    }
}
