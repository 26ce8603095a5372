/*
 * Shows a shop's goods page by putting a ShopGoodsHelper view into a frame layout and a side video
 * wrapper into a half-screen container, both built on the first onStart only. onCreate reads the
 * item id, task page name and activity code from the launching intent, then starts a product tag
 * request whose result reaches the helper directly or later through initLego. Each activity
 * started through startActivityForResult gets a copied intent carrying the task page name and, for
 * matching targets, the pending task and mission ids. Login results fan out to result listeners, a
 * long press while logged out starts a login and then hands the press to the helper, and finish
 * tears down the helper, the video wrapper and the login listener.
 */
package com.yunos.tvtaobao.goodlist.shopgoods;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.lego.data.model.MissionData;
import com.zalriria.android.tvalibaselib.util.BaseConstant;
import com.zalriria.android.tvcommon.content.ContentConfig;
import com.zalriria.android.tvcommon.listener.GarvoTraUIStatusListener;
import com.zalriria.android.tvimage_loader.release.ImageRelease;
import com.zalriria.android.tvmeson.am.TVActivityCount;
import com.zalriria.android.tvmeson.task.ITaskPage;
import com.zalriria.android.tvmeson.tracker.TVTracker;
import com.zalriria.android.tvmeson.util.ILongPressEventWrapper;
import com.zalriria.android.tvmeson.util.LongPressEventWrapper;
import com.zalriria.android.tvmeson.util.TVLongPressLogin;
import com.zalriria.android.tvshop_full.shopgoods.ShopGoodsHelper;
import com.zalriria.android.tvshop_full.shopvideo.ShopVideoWrapper;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venuewares.VMConfig;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tv.core.common.SharePreferences;
import com.yunos.tv.core.config.TvOptionsConfig;
import com.yunos.tv.core.util.ActivityPathRecorder;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.biz.activity.BaseFragmentActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.ProductTagBo;
import com.zalriria.android.tvdetail_full.activity.FullSkuActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@ImageRelease(widthRate = 0.6f,heightRate = 0.6f)
@TVActivityCount(3)
public class APKShopGoodsActivity extends BaseFragmentActivity implements ITaskPage, LoginHelper.SyncLoginListener, ILongPressEventWrapper {
    private ShopGoodsHelper shopGoodsHelper;
    private FrameLayout flLego;
    /**
     * Set on the first onStart so the lego view and video wrapper are built once, although onStart
     * runs again each time the activity returns to the foreground.
     */
    private boolean isLoaded = false;
    private String itemId;
    private RelativeLayout rlHalfView;
    private String taskPageName;
    private UserManagerHelper.ResultListener singleResultListener;
    /**
     * Told of every login result by onLogin; unlike singleResultListener, these entries are not
     * cleared after they fire.
     */
    private List<UserManagerHelper.ResultListener> loginResultListeners = new ArrayList<>();
    /**
     * Flips to true on the first successful login only, so success callbacks run at most once even
     * if onLogin(true) repeats.
     */
    private AtomicBoolean loginStatus = new AtomicBoolean(false);
    /**
     * Created lazily by dispatchKeyEvent the first time the login tip is showing.
     */
    private LongPressEventWrapper longPressEventWrapper;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvshop_full_activity_goodsdetail);
        flLego = (FrameLayout) findViewById(R.id.fl_detail_lego);
        rlHalfView = findViewById(R.id.rl_half_view);
        // If reading the extras throws, the exception is swallowed, the fields stay null and
        // onCreate carries on.
        try {
            this.itemId = getIntent().getStringExtra("itemId");
            this.taskPageName = getIntent().getStringExtra("task_pagename");
            this.legoTaskActivityCode = getIntent().getStringExtra("xyc_lego_activityCode");
        }catch (Throwable e){}
        String channelCode = getIntent().getStringExtra("channelcode");
        getIntent().getStringExtra("channelname");
        if (channelCode != null) {
            TvOptionsConfig.setTvOptionsChannel(channelCode);
        }
        String from = getIntent().getStringExtra("from");
        if("voice_application".equals(from)||"voice_system".equals(from)){
            TvOptionsConfig.setTvOptionVoiceSystem(from);
        }
        // Must run after itemId is read, because the request is sent for that item.
        getProductTag();
        // Falls back to true when the preference was never stored.
        BaseConstant.IS_NEW_DETAIL = SharePreferences.getBoolean("is_new_detail",true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Later onStart calls return here, so the views are never added twice.
        if (this.isLoaded) {
            return;
        }
        this.isLoaded = true;
        this.initLego();
        this.initContentWrapperView();
    }

    private void initLego() {
        // These flags are global and stay set for other code after this activity ends.
        VenueProtocolConfig.ISAPK = true;
        VenueProtocolConfig.DEBUG = false;
        VMConfig.DEBUG = false;
        this.shopGoodsHelper = new ShopGoodsHelper(this);
        // The tag response may already have arrived before onStart; if not, setProductTagBo hands
        // it over when it comes.
        if (this.mProductTagBo != null) {
            this.shopGoodsHelper.setProductTagBo(this.mProductTagBo.getData());
        }
        this.flLego.addView(this.shopGoodsHelper.getSuperView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Asks for the page data only after the helper's view sits in the layout.
        this.shopGoodsHelper.getHomePageData();
    }

    private void initContentWrapperView() {
        ShopVideoWrapper shopVideoWrapper = ShopVideoWrapper.getInstance(this);
        ContentConfig contentConfig = new ContentConfig();
        contentConfig.setEnableAnimation(false);
        contentConfig.setHorizontalLayout(false);
        contentConfig.setVerticalGravityRight(true);
        contentConfig.setScreenRadio(0.33F);
        contentConfig.setVideoSDK(true);
        contentConfig.focusSearchInsideExceptLeft(true);
        contentConfig.focusSearchInside(true);
        contentConfig.setBackgroundVResource(R.drawable.tvshop_full_video_v_bg);
        shopVideoWrapper.setContentConfig(contentConfig);
        // The largest int is passed as the dismiss duration.
        shopVideoWrapper.setAutoDisMissTimeDuration(Integer.MAX_VALUE);
        shopVideoWrapper.registerUIStatusListener(new GarvoTraUIStatusListener() {
            @Override
            public void onShow(int stage) {

            }

            @Override
            public void onDismiss(int stage, boolean isBackKey) {
                // Resets the wrapper's disappear flag after each dismissal, whether or not the
                // back key caused it.
                ShopVideoWrapper.getInstance(APKShopGoodsActivity.this).setDisappear(false);
            }

            @Override
            public void onError(int stage, String errorMsg) {

            }

            @Override
            public void onClosed(int stage, Bundle data) {

            }
        });
        // The video wrapper draws into rlHalfView, which onCreate found in the layout.
        shopVideoWrapper.attachRootView(rlHalfView);
    }

    @Override
    public String getTaskPageName() {
        // Reads the extra again on each call instead of using the taskPageName field, and gives
        // null when there is no intent.
        if (getIntent() == null) {
            return null;
        }
        return getIntent().getStringExtra("task_pagename");
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public Bundle getTaskData() {
        return null;
    }

    private String legoTaskActivityCode;
    // Passes pending task and mission ids on to the activity being started
    private void startTask(Intent intent) {
        if (shopGoodsHelper == null) {
            return;
        }
        // Pending task ids are sent only when the target is FullSkuActivity or a URI whose "module"
        // query parameter is "sureJoin". Each id is followed by a comma, so tasks "a" and "b" give
        // "a,b,".
        if (checkIntent(intent)) {
            if (!shopGoodsHelper.getPendingTasks().isEmpty()) {
                StringBuilder legoTaskIds = new StringBuilder();
                for (ITaskItem taskItem : shopGoodsHelper.getPendingTasks()) {
                    legoTaskIds.append(taskItem.taskId()).append(",");
                }
                intent.putExtra("xyc_taskId", legoTaskIds.toString());
            }
        }
        // Both the task display and the mission display may add their own extras to the same
        // intent.
        if(shopGoodsHelper.getLegoTaskDisplay()!=null){
            shopGoodsHelper.getLegoTaskDisplay().processIntent(intent);
        }
        if(shopGoodsHelper.getMissionDisplay()!=null){
            shopGoodsHelper.getMissionDisplay().processIntent(intent);
        }
        // Mission ids follow the same target rule as checkIntent and the same trailing-comma
        // format, so missions "m1" and "m2" give "m1,m2,".
        if(shopGoodsHelper.getPendingMissionData()!=null&&!shopGoodsHelper.getPendingMissionData().isEmpty()){
            boolean flag = false;
            if (intent.getComponent()!=null){
                flag = FullSkuActivity.class.getName().equals(intent.getComponent().getClassName());
            }else if(intent.getData()!=null){
                flag = "sureJoin".equals(intent.getData().getQueryParameter("module"));
            }
            if(flag) {
                StringBuffer legoTaskIds = new StringBuffer();
                for (MissionData missionData : shopGoodsHelper.getPendingMissionData()) {
                    legoTaskIds.append(missionData.missionId).append(",");
                }
                intent.putExtra("xyc_lego_taskId",legoTaskIds.toString());
                // Forwards the activity code read in onCreate, which is null when the launching
                // intent lacked it.
                intent.putExtra("xyc_lego_activityCode",legoTaskActivityCode);
            }
        }
    }
    /**
     * An explicit component decides alone; an intent that has a component and "sureJoin" data is
     * judged only by its class name.
     */
    private boolean checkIntent(Intent intent) {
        if (intent.getComponent()!=null){
            return FullSkuActivity.class.getName().equals(intent.getComponent().getClassName());
        }else if(intent.getData()!=null){
            return "sureJoin".equals(intent.getData().getQueryParameter("module"));
        }
        return false;
    }

    @Override
    public void finish() {
        if (shopGoodsHelper != null) {
            // The player is stopped before the helper is destroyed.
            shopGoodsHelper.onStopPlayer();
            shopGoodsHelper.onDestroy();
        }
        TVLongPressLogin.getInstance().hideLoginPressTip(this);
        ShopVideoWrapper.getInstance(this).onDestroyWrapper();
        // Removed so no login result reaches this activity once it has finished.
        CoreApplication.getLoginHelper(this).removeSyncLoginListener(this);
        super.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected boolean isTbs() {
        return false;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Works on a copy so the caller's intent is left unchanged.
        Intent newIntent = new Intent(intent);
        this.startTask(newIntent);
        ComponentName componentName = newIntent.getComponent();
        // Checks the copy after startTask, since the display processors may have edited it.
        if (componentName != null && componentName.getClassName().equals(FullSkuActivity.class.getName())) {
            if (mProductTagBo != null) {
                newIntent.putExtra("mProductTagBo", mProductTagBo);
            }
        }
        // Always put, even when null, so the started page sees the same task page name.
        newIntent.putExtra("task_pagename", taskPageName);
        super.startActivityForResult(newIntent, requestCode);
    }
    private ProductTagBo mProductTagBo;
    /**
     * The tag request starts in onCreate, but the helper is only created in onStart. A response
     * that arrives first is stored here and handed to the helper by initLego, and it is still attached when FullSkuActivity is
     * launched.
     */
    public void setProductTagBo(ProductTagBo mProductTagBo) {
        this.mProductTagBo = mProductTagBo;
        if (shopGoodsHelper!=null){
            // The helper gets only the data part of the response, never the whole object.
            shopGoodsHelper.setProductTagBo(mProductTagBo.getData());
        }
    }


    @Override
    public void onLogin(boolean success) {
        if (success) {
            // compareAndSet makes the check and the flip one atomic step, so two success calls
            // cannot both fire the callbacks.
            if (loginStatus.compareAndSet(false, true)) {
                if (null != singleResultListener) {
                    singleResultListener.onSuccess();
                    singleResultListener = null;
                }
                if (null != loginResultListeners && loginResultListeners.size() > 0) {
                    for (UserManagerHelper.ResultListener observer : loginResultListeners) {
                        observer.onSuccess();
                    }
                }
            }
        } else {
            // Failures skip loginStatus, so each failed login reports error code 0 and "unknown"
            // again.
            if (null != singleResultListener) {
                singleResultListener.onError(0, "unknown");
                singleResultListener = null;
            }
            if (null != loginResultListeners && loginResultListeners.size() > 0) {
                for (UserManagerHelper.ResultListener observer : loginResultListeners) {
                    observer.onError(0, "unknown");
                }
            }
        }
    }


    private void getProductTag() {
        // Only the exact string "true" counts; a missing extra or "TRUE" gives false.
        boolean isZTC = "true".equals(getIntent().getStringExtra("isZTC"));
        BusinessRequest.getBusinessRequest().requestProductTag(itemId,
                ActivityPathRecorder.getInstance().getCurrentPath(this),
                isZTC, null, false, null, this,new GetProductTagListener(new WeakReference<>(this)));
    }

    /**
     * Static and holding only a weak reference, so a pending request keeps no hold on the
     * activity.
     */
    private static class GetProductTagListener extends BizRequestListener<ProductTagBo> {

        public GetProductTagListener(WeakReference<APKShopGoodsActivity> baseActivityRef) {
            super(baseActivityRef);
        }

        @Override
        public void onSuccess(ProductTagBo productTagBo) {
            // The instanceof test also fails when the reference has been cleared and get() returns
            // null.
            if(mBaseActivityRef != null && mBaseActivityRef.get() instanceof  APKShopGoodsActivity){
                ((APKShopGoodsActivity) mBaseActivityRef.get()).setProductTagBo(productTagBo);
            }
        }

        @Override
        public boolean onError(int errCode, String errMsg) {
            return true;
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }
    }

    @Override
    public void wrapperOnLongPress(int keyCode) {
        UserManagerHelper userManagerHelper = shopGoodsHelper.getUserManagerHelper();
        if(userManagerHelper == null){
            return;
        }
        // Only logged-out users are handled; a long press while logged in does nothing here.
        if (!userManagerHelper.isLogin()) {
            TVTracker
                    .onExpose()
                    .withPage("Page_TbDetail")
                    .withArgs1("longclick_safe_login")
                    .withData("scenes","details")
                    .withData("spm","a2o0j.7984570.exposesafelogin")
                    .send();
            // After a successful login the press goes on to the helper; a failed login is ignored.
            userManagerHelper.doLogin("", new UserManagerHelper.ResultListener() {
                @Override
                public void onSuccess() {
                    if(shopGoodsHelper != null){
                        shopGoodsHelper.onLongPress();
                    }
                }

                @Override
                public void onError(int error, String desc) {
                }
            });
        }
    }

    @Override
    public boolean wrapperDispatchKeyEvent(KeyEvent event) {
        // Calls the superclass directly so the wrapper can pass events back without re-entering
        // this class's dispatchKeyEvent, which would route them to the wrapper again.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys go through the long-press wrapper only while the login tip is showing; otherwise
        // they take the normal path.
        if(TVLongPressLogin.getInstance().isContainLoginPressTip(this)){
            if(longPressEventWrapper == null){
                longPressEventWrapper = new LongPressEventWrapper();
            }
            return longPressEventWrapper.dispatchKeyEvent(this,event);
        }
        return super.dispatchKeyEvent(event);
    }

}
