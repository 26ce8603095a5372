/*
 * Hosts a goods page whose content view comes from ShopGoodsHelper and whose side video panel
 * comes from the ShopVideoWrapper singleton; both are built only on the first onStart. The helper
 * also supplies task displays. startActivity stamps every outgoing intent with the task page name
 * and lets those displays process it, and onActivityResult completes cart tasks after a successful
 * result. While a long-press login tip is registered for this activity, key events go through a
 * long-press wrapper, and a long press by a logged-out user starts login and then the helper's
 * long-press action. Teardown is split: images are released in onPause when finishing, the player
 * is stopped in finish, and the helper, tip, sku dialog and video wrapper are destroyed in
 * onDestroy.
 */
package com.zalriria.android.tvshop_full.shopgoods;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.garvotra.game.dreamcity.core.lego.data.model.MissionData;
import com.garvotra.membership.data.model.MissionInfo;
import com.zalriria.android.ocean_letter.OceanMapper;
import com.zalriria.android.tvcommon.base.BaseFragmentActivity;
import com.zalriria.android.tvcommon.content.ContentConfig;
import com.zalriria.android.tvcommon.listener.GarvoTraUIStatusListener;
import com.zalriria.android.tvdetail_full.mapper.DetailFullRouterMapper;
import com.zalriria.android.tvimage_loader.release.ImageRelease;
import com.zalriria.android.tvmeson.am.TVActivityCount;
import com.zalriria.android.tvmeson.task.ITaskPage;
import com.zalriria.android.tvmeson.tracker.TVTracker;
import com.zalriria.android.tvmeson.util.ILongPressEventWrapper;
import com.zalriria.android.tvmeson.util.LongPressEventWrapper;
import com.zalriria.android.tvmeson.util.TVLongPressLogin;
import com.zalriria.android.tvshop_full.shopvideo.ShopVideoWrapper;
import com.zalriria.android.tvviews.surface.image.TVUltraImageView;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venuewares.VMConfig;

import java.util.List;

import rca.rc.zalriria.R;

@ImageRelease(widthRate = 0.6f, heightRate = 0.6f)
@TVActivityCount(3)
public class ShopGoodsActivity extends BaseFragmentActivity implements ITaskPage, ILongPressEventWrapper {

    private FrameLayout flLego;
    private RelativeLayout rlHalfView;
    /**
     * Keeps onStart from building the views and loading data again each time the activity returns
     * to the foreground.
     */
    private boolean isLoaded = false;
    private boolean isContinueTask = false;
    private ShopGoodsHelper shopGoodsHelper;
    private LongPressEventWrapper longPressEventWrapper;
    /**
     * Read once in onCreate and copied into every intent started from this activity.
     */
    private String taskPageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure during setup is printed, and the activity finishes instead of crashing.
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.tvshop_full_activity_goodsdetail);
            flLego = findViewById(R.id.fl_detail_lego);
            rlHalfView = findViewById(R.id.rl_half_view);

            taskPageName = getIntent().getStringExtra("task_pagename");
        }catch (Exception e){
            e.printStackTrace();
            this.finish();
        }
    }

    @Override
    public void finish() {
        // super.finish runs first, and the player is stopped only if initLego has already created
        // the helper.
        super.finish();
        if(shopGoodsHelper != null) shopGoodsHelper.onStopPlayer();
    }

    @Override
    protected void onStart() {
        try{
            super.onStart();
            // onStart runs after every stop. The flag is set before initialisation, so a failure
            // inside it is not retried on a later start.
            if (isLoaded) return;
            isLoaded = true;
            initLego();
            initContentWrapperView();
        }catch (Exception e){
            e.printStackTrace();
            this.finish();
        }
    }

    protected void onPause() {
        super.onPause();
        // Images in flLego are released only when the activity is actually finishing, not on every
        // pause.
        if (isFinishing()) {
            TVUltraImageView.safeRelease(flLego);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(shopGoodsHelper != null) shopGoodsHelper.onDestroy();

        //销毁long press的继续登录标记
        TVLongPressLogin.getInstance().removeLoginPressTip(this);

        // The mapper may be null, and then no sku dialog cleanup is done.
        DetailFullRouterMapper mapper = (DetailFullRouterMapper) OceanMapper.get().getMapper(DetailFullRouterMapper.class);
        if(mapper != null) mapper.destroyNewFullSkuDialog(this);

        ShopVideoWrapper.getInstance(this).onDestroyWrapper();
    }

    private void initLego(){
        // These are static fields, so the values set here apply to every later reader of those
        // configs in the process.
        setMaualUTPage(true);
        VenueProtocolConfig.ISAPK = false;
        VenueProtocolConfig.DEBUG = false; //正式环境 切记改成false
        VMConfig.DEBUG = false; //正式环境 切记改成false

        // The half view is handed to the helper before its view is attached and before loading
        // starts.
        shopGoodsHelper = new ShopGoodsHelper(this);
        shopGoodsHelper.setRlHalfView(rlHalfView);
        flLego.addView(shopGoodsHelper.getSuperView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        shopGoodsHelper.getHomePageData();
    }

    private void initContentWrapperView() {
        ShopVideoWrapper shopVideoWrapper = ShopVideoWrapper.getInstance(this);
        ContentConfig contentConfig = new ContentConfig();

        contentConfig.setEnableAnimation(false);
        contentConfig.setHorizontalLayout(false);
        contentConfig.setVerticalGravityRight(true);
        contentConfig.setScreenRadio(0.33f);
        contentConfig.setVideoSDK(true);
        contentConfig.focusSearchInsideExceptLeft(true);
        contentConfig.focusSearchInside(true);
                /*背景*/
        contentConfig.setBackgroundVResource(R.drawable.tvshop_full_video_v_bg);

                /*设置属性*/
        shopVideoWrapper.setContentConfig(contentConfig);

                /*注册事件监听*/
        shopVideoWrapper.setAutoDisMissTimeDuration(Integer.MAX_VALUE);
        shopVideoWrapper.registerUIStatusListener(new GarvoTraUIStatusListener() {
            @Override
            public void onShow(int code) {

            }

            @Override
            public void onDismiss(int code, boolean auto) {
                // On every dismissal, automatic or not, the singleton is fetched again and its
                // disappear flag is cleared.
                ShopVideoWrapper shopVideoWrapper = ShopVideoWrapper.getInstance(ShopGoodsActivity.this);
                shopVideoWrapper.setDisappear(false);
            }

            @Override
            public void onClosed(int code, Bundle bundle) {
            }

            @Override
            public void onError(int i, String s) {

            }
        });

        // The panel is attached to the same rlHalfView that the helper received in initLego.
        shopVideoWrapper.attachRootView(rlHalfView);

    }

    @Override
    public String getTaskPageName() {
        // Reads the intent on each call, unlike taskPageName, which is cached in onCreate.
        if (getIntent() == null) {
            return null;
        } else {
            return getIntent().getStringExtra("task_pagename");
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // A copy is changed so the caller's intent keeps its original extras. Both task displays
        // may add to the copy before it is started.
        Intent intentCopy = new Intent(intent);
        intentCopy.putExtra("task_pagename", taskPageName);
        if (shopGoodsHelper != null && shopGoodsHelper.getLegoTaskDisplay() != null) {
            shopGoodsHelper.getLegoTaskDisplay().processIntent(intentCopy);
        }
        if (shopGoodsHelper != null && shopGoodsHelper.getMissionDisplay() != null) {
            shopGoodsHelper.getMissionDisplay().processIntent(intentCopy);
        }
        super.startActivity(intentCopy);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 4642 with RESULT_OK are handled here; every other result
        // goes straight to super.
        if (requestCode == 4642 && resultCode == RESULT_OK) {
            if (shopGoodsHelper != null) {
                List<MissionData> tasks = shopGoodsHelper.getLegoTaskDisplay() != null
                        ? shopGoodsHelper.getLegoTaskDisplay().getAcceptedTasks() : null;
                if (tasks != null) {
                    // Only the first accepted ITEM_CART task is finished, because the loop breaks
                    // right after it.
                    for (MissionData task : tasks) {
                        if (task.getTaskType() == MissionData.TaskType.ITEM_CART) {
                            if (shopGoodsHelper.getLegoTaskDisplay() != null) {
                                shopGoodsHelper.getLegoTaskDisplay().manualFinishTask(task);
                            }
                            break;
                        }
                    }
                }

                List<MissionInfo> missionInfos = shopGoodsHelper.getMissionDisplay() != null
                        ? shopGoodsHelper.getMissionDisplay().getAcceptedTasks() : null;
                if (missionInfos != null) {
                    for (MissionInfo missionInfo : missionInfos) {
                        if ("SHOP_CART".equals(missionInfo.missionType)) {
                            if (shopGoodsHelper.getMissionDisplay() != null) {
                                // When the helper's item id differs from the mission's sceneValue,
                                // that id is written into customSceneValue before the mission is
                                // accomplished. For example, sceneValue "A" and item id "B" sends
                                // "B". A null item id leaves customSceneValue unset.
                                if (shopGoodsHelper.getItemId() != null
                                        && !TextUtils.equals(shopGoodsHelper.getItemId(), missionInfo.sceneValue)) {
                                    missionInfo.customSceneValue = shopGoodsHelper.getItemId();
                                }
                                shopGoodsHelper.getMissionDisplay().accomplishMission(missionInfo);
                            }
                            break;
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void wrapperOnLongPress(int type) {
        // Precondition: shopGoodsHelper exists, which holds only after initLego has run.
        UserManagerHelper um = shopGoodsHelper.getUserManagerHelper();
        if (um == null) return;
        //未登录情况处理
        if (!um.isLogin()) {
            TVTracker.onExpose().withArgs1("longclick_safe_login").withData("scenes", "details")
                    .withData("spm", "a2o0j.7984570.exposesafelogin").send();

            um.doLogin("", new UserManagerHelper.ResultListener() {
                @Override
                public void onSuccess() {
                    if (shopGoodsHelper != null) {
                        shopGoodsHelper.onLongPress();
                    }
                }

                @Override
                public void onError(int code, String message) {

                }
            });
        }
    }

    @Override
    public boolean wrapperDispatchKeyEvent(KeyEvent event) {
        // Lets LongPressEventWrapper reach the base dispatch without re-entering the override
        // below, which would route back into the wrapper.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The wrapper is created lazily, only once a login tip exists for this activity, and is
        // reused afterwards.
        if (TVLongPressLogin.getInstance().isContainLoginPressTip(this)) {
            if (longPressEventWrapper == null) {
                longPressEventWrapper = new LongPressEventWrapper();
            }
            return longPressEventWrapper.dispatchKeyEvent(this, event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Returns null here; the task page name is exposed only through getTaskPageName.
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
