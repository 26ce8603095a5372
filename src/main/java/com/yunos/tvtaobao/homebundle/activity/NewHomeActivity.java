/*
 * Hosts the home screen. onCreate builds a super-lego helper view into the layout and, one second
 * later, runs deferred startup work such as loading goods for the exit-retention dialog. Back
 * presses go to the helper first; if it does not consume them, the retention dialog is shown when
 * it has goods, and otherwise the activity exits. The video and my-page fragments the helper
 * requests through getMyFragment are kept in fields, so later back, hide and scroll events can
 * reach them. exit sets MultidexUtil.appExit, and destroyBusiness then stops the speech service
 * and ends the child processes and this process.
 */
package com.yunos.tvtaobao.homebundle.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.ocean_letter.OceanMapper;
import com.zalriria.android.superlego.GarvoTraSuperLegoHelper;
import com.zalriria.android.superlego.binder.LegoHelperBinder;
import com.zalriria.android.superlego.widget.SuperLegoViewPager;
import com.zalriria.android.tvcommon.util.async.AsyncUtil;
import com.zalriria.android.tvcommon.zxwj.request.ZxwjRequestHelper;
import com.zalriria.android.tvimage_loader.release.ImageRelease;
import com.zalriria.android.tvmeson.store.LocalDataUtil;
import com.zalriria.android.tvmeson.util.ILongPressEventWrapper;
import com.zalriria.android.tvmeson.util.LongPressEventWrapper;
import com.zalriria.android.tvvideofun.mapper.VideoFunMapper;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.toast.TVToast;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.view.homeheader.items.ButtonItemView;
import com.zalriria.android.venueprotocol.view.navigationbar.NavigationBarItemView;
import com.zalriria.android.venuewares.DeviceUtils;
import com.zalriria.android.venuewares.VMConfig;
import com.yunos.zalriria.asr.ASRService;
import com.yunos.tv.core.AppInitializer;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.MultidexUtil;
import com.zalriria.android.tvcommon.util.DeviceJudge;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tv.core.config.Config;
import com.yunos.tv.core.config.TvOptionsChannel;
import com.yunos.tv.core.config.TvOptionsConfig;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.biz.JHSFragment;
import com.yunos.tvtaobao.biz.activity.BaseFragmentActivity;
import com.yunos.tvtaobao.biz.mytaobao.NewMyTaobaoSuperLegoFragment;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.GuessLikeGoodsData;
import com.yunos.tvtaobao.biz.request.info.GlobalConfigInfo;
import com.yunos.tvtaobao.biz.request.item.GetLikesWithKM;
import com.yunos.zalriria.homebundle.ad.ADHelper;
import com.yunos.zalriria.homebundle.ad.StartLiveCheckHelper;
import com.yunos.zalriria.homebundle.dialog.DetainMentCycleDialog;
import com.yunos.tvtaobao.payment.utils.ChannelUtils;
import com.yunos.tvtaobao.splashscreen.config.PermissionUtil;
import com.ixravan.dev.android.logger.ZpLogger;

import java.util.List;

@ImageRelease(widthRate = 0.8f, heightRate = 0.8f)
public class NewHomeActivity  extends BaseFragmentActivity implements ILongPressEventWrapper{

    private static final String TAG = "NewHomeActivity";

    /**
     * Static, so other code can see whether a home instance exists. It is set in onCreate and
     * cleared in onStop only when the activity is finishing, so a stop caused by backgrounding
     * leaves it true.
     */
    public static boolean isCreated = false;
    /**
     * Every onKeyDown that reaches super resets this to false. While it is false, onBackPressed
     * goes through the helper and the retention dialog instead of the default back handling.
     */
    private boolean isIntercept = false; // 是否拦截back按键
    private GarvoTraSuperLegoHelper garvoTraSuperLegoHelper;
    private NewMyTaobaoSuperLegoFragment newMyTaobaoSuperLegoFragment;
    private Fragment tvVideoFragment;

    private FrameLayout flLego;
    private DetainMentCycleDialog mDetainMentDialogc;
    /**
     * Set by onResponseSuccess only with a non-empty list and null until then. enterDetainMent
     * builds no dialog while it is null.
     */
    private List<GuessLikeGoodsData> guessLikeGoodsData;
    /**
     * In exit, opened activities are cleared unless the home was entered from outside on a
     * high-memory device.
     */
    private boolean mIsFromOutside; // 是否从外部跳转进入
    private Handler handler;
    /**
     * Makes toPreheatSubHome post its delayed startup work at most once per instance.
     */
    private boolean hasPreSub = false; // 是否预热过二楼


    /**
     * When this is set before the helper is built, initGarvoTraSuperRecommendHelper parses it
     * instead of requesting page data. Being static, it outlives any one activity instance.
     */
    public static JSONObject cachePageData;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newhome);
        isCreated = true;
        handler = new Handler();
        // A known live-check failure has already launched the failure screen and finished this
        // activity, so no home content is built.
        if (!checkLiveStatus()) {
            return;
        }
        // The major home creates garvoTraSuperLegoHelper. onBackPressed calls that helper without
        // a null check, so it relies on this step having run.
        toPreheatMajorHome();
        toPreheatSubHome();
    }

    @Override
    protected void onStop(){
        super.onStop();
        if(isFinishing()){
            isCreated = false;
        }
    }

    /**
     * 检查是否需要跳转直播检测
     * @return true-无需检测 继续走逻辑，false-检测失败
     */
    private boolean checkLiveStatus(){
        // 直播检测失败
        if (StartLiveCheckHelper.isLiveCheckFailed()) {
            // The check already failed: open the failure screen, call destroy on the helper and
            // finish. The false result tells onCreate to stop.
            startActivity(new Intent(this, LiveCheckerFailerActivity.class));
            StartLiveCheckHelper.destroy();
            finish();
            return false;
        }else{
            // 直播接口返回是否成功
            StartLiveCheckHelper.setOnCallback(new StartLiveCheckHelper.OnCallback() {
                @Override
                public void onResult(boolean success) {
                    // A result that arrives later can still send the user to the failure screen
                    // and finish this activity. destroy is called on both outcomes.
                    if(!success){
                        startActivity(new Intent(NewHomeActivity.this, LiveCheckerFailerActivity.class));
                        finish();
                    }
                    StartLiveCheckHelper.destroy();
                }
            });
        }
        // True only means no failure is known yet; the callback above may still report one.
        return true;
    }



    /**
     * 预热 原首页
     */
    private void toPreheatMajorHome(){
        // These are static settings on shared library classes, so they apply process-wide and are
        // written before the helper is constructed.
        ButtonItemView.setGlideTagid(R.id.tvimage_loader_tag_index);
        VenueProtocolConfig.ISAPK = true; // 标记当前以 APK 形式运行
        VenueProtocolConfig.DEBUG = Config.isDebug();
        VMConfig.DEBUG = Config.isDebug();
        Bundle bu = getIntent().getExtras();
        DeviceUtils.setNeedMarquee(DeviceJudge.isNormalDevice());
        mIsFromOutside = false;
        // Missing extras or a missing key both leave mIsFromOutside false.
        if (bu != null) mIsFromOutside = bu.getBoolean("isFromOutside", false);
        GarvoTraSuperLegoHelper.isDebug = Config.isDebug();
        garvoTraSuperLegoHelper = new GarvoTraSuperLegoHelper(NewHomeActivity.this);
        // The user manager helper is attached only when a binder ability is registered; otherwise
        // the helper runs without it.
        if (LegoHelperBinder.getAbility() != null) {
            garvoTraSuperLegoHelper.setUserManagerHelper(LegoHelperBinder.getAbility().getUserManagerHelper());
        }

        flLego = findViewById(R.id.main_fl_super);
        flLego.addView(garvoTraSuperLegoHelper.getSuperView());
        // The init request is made only when the stored "zxwjInit" value is empty or absent.
        if (TextUtils.isEmpty(LocalDataUtil.get().getString("zxwjInit"))) {
            ZxwjRequestHelper.getInstance().requestZxwjInit(true, null);
        }
        initGarvoTraSuperRecommendHelper();
        // The switch config is fetched only while no global config has been loaded.
        if (GlobalConfigInfo.getInstance().getGlobalConfig() == null) {
            GlobalConfigInfo.getInstance().getZalririaSwitch(this);
        }
    }



    /**
     * 预热 二楼
     */
    private void toPreheatSubHome(){
        if(hasPreSub) return;
        hasPreSub = true;
        // The deferred work runs one second after creation on this handler. destroyBusiness
        // removes it if the activity is destroyed first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppInitializer.doInitAfterHome();
                getKmGoods();
                startUpdate();
                ADHelper.request("SPLASH");
            }
        }, 1000L);
    }


    private void getKmGoods() { //获取挽留弹窗用的商品
        // Only status 200 counts as success. Any other status is logged, and the previously stored
        // goods stay in place.
        BusinessRequest.getBusinessRequest().baseRequest(new GetLikesWithKM(this), new RequestListener<List<GuessLikeGoodsData>>() {
            @Override
            public void onRequestDone(List<GuessLikeGoodsData> requestResult, int resultStatus, String errorMsg) {
                if (resultStatus == 200) {
                    onResponseSuccess(requestResult);
                } else {
                    ZpLogger.i(TAG, " cyclic fail  msg:" + errorMsg + "   resultCode:" + resultStatus);
                }
            }
        }, false);
    }

    /**
     * Null or empty results are ignored, so an earlier non-empty list is never replaced by an
     * empty one.
     */
    public void onResponseSuccess(List<GuessLikeGoodsData> cyclic) {
        if (cyclic != null && cyclic.size() > 0) {
            ZpLogger.i(TAG, " cyclic onResponseSuccess  :" + cyclic.size());
            guessLikeGoodsData = cyclic;
        }
    }


    /**
     * Reached through the generated router for "navigation_bar_item_visible". When the bar becomes
     * hidden (data false) while the video fragment is the visible page, the mapper shows its
     * back-press tip. A true value does nothing.
     */
    public void onNavigationBarItemVisible(OceanEvent<Boolean> oceanEvent) {
        if (oceanEvent == null) {
            return;
        }
        boolean visible = oceanEvent.getData();
        VideoFunMapper videoFunMapper = (VideoFunMapper) OceanMapper.get().getMapper(VideoFunMapper.class);
        if (!visible) {
            if (tvVideoFragment != null && tvVideoFragment.getUserVisibleHint() && videoFunMapper != null) {
                videoFunMapper.showBackPressTip(tvVideoFragment);
            }
        }
    }

    private void initGarvoTraSuperRecommendHelper() {
        // Tuning applies only when the content view is a SuperLegoViewPager: 3 offscreen pages are
        // kept when DEGRADE is 1, otherwise 10, and page scrolls take 300 ms.
        if (garvoTraSuperLegoHelper.getSuperView().findViewById(R.id.vp_content) instanceof SuperLegoViewPager) {
            if (VenueProtocolConfig.DEGRADE == 1) {
                ((SuperLegoViewPager) garvoTraSuperLegoHelper.getSuperView().findViewById(R.id.vp_content)).setOffscreenPageLimit(3);
            } else {
                ((SuperLegoViewPager) garvoTraSuperLegoHelper.getSuperView().findViewById(R.id.vp_content)).setOffscreenPageLimit(10);
            }
            ((SuperLegoViewPager) garvoTraSuperLegoHelper.getSuperView().findViewById(R.id.vp_content)).setScrollDuration(300);
        }
        garvoTraSuperLegoHelper.setSmoothChangePage(true);
        garvoTraSuperLegoHelper.setOnMyFragmentCallBack(new GarvoTraSuperLegoHelper.OnMyFragmentCallBack() {
            @Override
            public void getReportDone(JSONObject report) {
                // A report that arrives before the my-page fragment exists is dropped.
                if (newMyTaobaoSuperLegoFragment == null) {
                    return;
                }
                newMyTaobaoSuperLegoFragment.setReport(report);
            }

            @Override
            public boolean onScrollToTopListener() {
                if(newMyTaobaoSuperLegoFragment == null){
                    return false;
                }

                // The returned flag tells the helper whether back was used to scroll the my page
                // to the top. Separately, 50 ms later, the helper's srhLayout is reset to 0,0. The
                // runnable re-checks both for null because destroyBusiness may have cleared the
                // helper by then.
                boolean scroll = newMyTaobaoSuperLegoFragment.isBackScrollToTop();
                if (newMyTaobaoSuperLegoFragment.getScrollView() != null) {
                    newMyTaobaoSuperLegoFragment.getScrollView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(garvoTraSuperLegoHelper != null && garvoTraSuperLegoHelper.srhLayout != null){
                                garvoTraSuperLegoHelper.srhLayout.scrollTo(0, 0);
                            }
                        }
                    }, 50);
                }
                return scroll;
            }

            @Override
            public Fragment getMyFragment(String key, Bundle bundle) {
                // "video_activity", "my_page" and "jhs" get fragments; other keys return null.
                // Without a mapper, the earlier video fragment (possibly null) is returned.
                if ("video_activity".equals(key)) {
                    final VideoFunMapper videoFunMapper = (VideoFunMapper) OceanMapper.get().getMapper(VideoFunMapper.class);
                    if (videoFunMapper != null) {
                        // Each request builds a new video fragment and stores it, replacing the
                        // previous one.
                        tvVideoFragment = videoFunMapper.getVideoFunFragment(NewHomeActivity.this, "home", bundle);
                        List<NavigationBarItemView> navigationBarItemViewList = garvoTraSuperLegoHelper.getNavigationBarItemViewList();
                        if (navigationBarItemViewList != null) {
                            for (NavigationBarItemView navigationItemView : navigationBarItemViewList) {
                                // Each navigation item gets a hide callback that mirrors
                                // onNavigationBarItemVisible. The callback reads tvVideoFragment
                                // when it fires, so it always targets the latest fragment.
                                navigationItemView.setOnHideCallback(new NavigationBarItemView.OnHideCallback() {
                                    @Override
                                    public void onHide(boolean hidden) {
                                        if (hidden) {
                                            if (tvVideoFragment != null && tvVideoFragment.getUserVisibleHint()) {
                                                videoFunMapper.showBackPressTip(tvVideoFragment);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                    return tvVideoFragment;
                } else if ("my_page".equals(key)) {
                    // A fresh my-page fragment replaces any earlier one in the field. It is given
                    // the helper, and the scroll-to-top and report callbacks reach it through that
                    // field.
                    newMyTaobaoSuperLegoFragment = new NewMyTaobaoSuperLegoFragment();
                    newMyTaobaoSuperLegoFragment.setPagerItem(true);
                    newMyTaobaoSuperLegoFragment.setUseNewHome(true);
                    newMyTaobaoSuperLegoFragment.setGarvoTraSuperLegoHelper(garvoTraSuperLegoHelper);
                    return newMyTaobaoSuperLegoFragment;
                } else if ("jhs".equals(key)) {
                    // The JHS fragment is not stored, so no other method here can reach it.
                    JHSFragment jhsFragment = new JHSFragment();
                    jhsFragment.setBizActivity(NewHomeActivity.this);
                    return jhsFragment;
                } else {
                    return null;
                }
            }
        });



        // The extra must be a decimal string. For example, "2" sets the first focused tab to index
        // 2, while a value like "a" throws and is ignored, leaving the default focus.
        String firstFocus = null;
        Bundle bu = getIntent().getExtras();
        if (bu != null) firstFocus = bu.getString("firstFocus", null);
        if (firstFocus != null) {
            try {
                int firstFocusIndex = Integer.valueOf(firstFocus);
                garvoTraSuperLegoHelper.setFirstFocusTabIndex(firstFocusIndex);
            } catch (Throwable e) {
            }
        }

        // Cached page data skips the page-data request the helper would otherwise make.
        if(cachePageData != null){
             garvoTraSuperLegoHelper.parsePageData(cachePageData,false);
        }else{
            garvoTraSuperLegoHelper.getHomePageData();
        }
    }


    private boolean activityIsDestroyed() {
        // isDestroyed exists only from API 17; on older versions isFinishing is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isDestroyed();
        } else {
            return isFinishing();
        }
    }

    // 权限申请
    private Handler permissionsHandler;
    /**
     * Marks that a prompt has been posted during the current resume. onPause clears it, so an
     * unfinished prompt can be posted again.
     */
    private boolean hasRequestPermission = false;
    private TVToast tvToast;

    @Override
    protected void onResume() {
        super.onResume();
        // The prompt is posted only when all of these hold: the stored
        // "onRequestPermissionsResult" flag is unset, no prompt is pending, the channel equals
        // this exact value, the device runs Android 6.0 or later, and at least one storage
        // permission is not granted.
        if (!LocalDataUtil.get().getBoolean("onRequestPermissionsResult", false) && !hasRequestPermission
                && "2019021401".equals(Config.getChannel()) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            hasRequestPermission = true;
            if (permissionsHandler == null) {
                permissionsHandler = new Handler();
            }
            // Posted 3 seconds after resume. onPause cancels it if the user leaves sooner.
            permissionsHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is stored before asking, so once the prompt actually runs it is not
                    // shown in later launches, whatever the user answers.
                    LocalDataUtil.get().put("onRequestPermissionsResult", true);
                    TextView tv = new TextView(NewHomeActivity.this);
                    tv.setText("使用目的：将App中的缓存内容等信息存储至您的设备的外置储存空间，如拒绝会影响部分功能的使用。");
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, NewHomeActivity.this.getResources().getDimensionPixelSize(R.dimen.values_sp_14));
                    tv.setTextColor(NewHomeActivity.this.getResources().getColor(R.color.white));
                    tv.setBackgroundResource(R.drawable.tvviews_bg_toast);
                    int pad = NewHomeActivity.this.getResources().getDimensionPixelSize(R.dimen.values_dp_20);
                    tv.setPadding(pad, pad, pad, pad);
                    // The explanation toast is 500 dp wide and has a very long duration, so it
                    // stays visible until onRequestPermissionsResult dismisses it.
                    tvToast = TVToast
                            .buildCustom(NewHomeActivity.this, tv)
                            .size(NewHomeActivity.this.getResources().getDimensionPixelSize(R.dimen.values_dp_500),
                                    RadioGroup.LayoutParams.WRAP_CONTENT)
                            .gravity(0, 2)
                            .duration(10000000L)
                            .build();
                    tvToast.show();
                    PermissionUtil.requestPermission(NewHomeActivity.this);
                }
            }, 3000);
        }
        if (garvoTraSuperLegoHelper != null) {
            garvoTraSuperLegoHelper.onCurrentPageResume();
        }
        // A retention dialog that is still showing on resume is notified through onbackFromDetail.
        if (mDetainMentDialogc != null && mDetainMentDialogc.isShowing()) {
            mDetainMentDialogc.onbackFromDetail();
        }
        // Each resume resets the TV options channel to OTHER.
        TvOptionsConfig.setTvOptionsChannel(TvOptionsChannel.OTHER);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A prompt still waiting is dropped and posted again on the next resume.
        if (permissionsHandler != null) {
            permissionsHandler.removeCallbacksAndMessages(null);
        }
        hasRequestPermission = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //DLT 渠道拦截掉红绿黄蓝色键
        if (ChannelUtils.isThisChannel("DLT")) {
            // On the DLT channel the four colour keys are consumed here and never reach the
            // default handling or isIntercept reset.
            if (event.getKeyCode() == KeyEvent.KEYCODE_PROG_RED
                    || event.getKeyCode() == KeyEvent.KEYCODE_PROG_GREEN
                    || event.getKeyCode() == KeyEvent.KEYCODE_PROG_YELLOW
                    || event.getKeyCode() == KeyEvent.KEYCODE_PROG_BLUE) {
                return true;
            }
        }
        // Every other key-down clears isIntercept, so the following back press takes the helper
        // path.
        isIntercept = false;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (!isIntercept) {
            // The helper gets the first chance at back. When it consumes the press, any back-press
            // tip on the visible video fragment is hidden.
            boolean isHandle = garvoTraSuperLegoHelper.onBackPressed();
            if (isHandle) {//页面已处理返回键
                VideoFunMapper videoFunMapper = (VideoFunMapper) OceanMapper.get().getMapper(VideoFunMapper.class);
                if (videoFunMapper != null) {
                    if (tvVideoFragment != null && tvVideoFragment.getUserVisibleHint()) {
                        videoFunMapper.hideBackPressTip(tvVideoFragment);
                    }
                }
            } else { // 未被处理时弹出挽留弹窗或直接退出
                // When Utils.isFastClick returns true the press is dropped, so neither the dialog
                // nor the exit runs.
                if (!Utils.isFastClick())
                    enterDetainMent();
            }
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Reached through the router for "onLoginStatusChange". A true payload refetches the retention
     * goods; false leaves the current list.
     */
    public void onLoginStatusChanged(OceanEvent<Boolean> oceanEvent) {
        if (oceanEvent == null) return;
        if (oceanEvent.getData()) {
            getKmGoods();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyBusiness();
    }

    private void destroyBusiness() {
        // Removes the one-second startup work if it has not run yet.
        handler.removeCallbacksAndMessages(null);
        if (garvoTraSuperLegoHelper != null) {
            garvoTraSuperLegoHelper.onDestroy();
            // Nulled so the delayed scroll runnable in onScrollToTopListener sees null and skips.
            garvoTraSuperLegoHelper = null;
        }
        if (newMyTaobaoSuperLegoFragment != null) {
            newMyTaobaoSuperLegoFragment = null;
        }
        if (tvVideoFragment != null) {
            tvVideoFragment = null;
        }
        // Process teardown happens only after exit has set appExit. The task re-checks the flag
        // because it runs later through AsyncUtil.
        if (MultidexUtil.appExit) {
            // 异步停止语音服务并结束进程
            AsyncUtil.get().runAsync(new Runnable() {
                @Override
                public void run() {
                    if (!MultidexUtil.appExit) return;

                    Intent serviceIntent = new Intent();
                    serviceIntent.setClass(getApplicationContext(), ASRService.class);
                    try {
                        // A failing stopService is swallowed, so the child processes and this
                        // process are still ended.
                        stopService(serviceIntent);
                    } catch (Throwable e) {
                    }
                    exitChildProcess();
                    CoreApplication.getApplication().clear();
                    // The app's own process is killed last, after the application has been
                    // cleared.
                    Process.killProcess(Process.myPid());
                }
            });
        }
    }

    /**
     * 结束应用的其他子进程
     */
    public void exitChildProcess() {
        String PackageName = this.getPackageName();
        android.app.ActivityManager am = (android.app.ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns early when the activity manager is unavailable or lists no running processes.
        if (am == null || am.getRunningAppProcesses() == null || am.getRunningAppProcesses().size() <= 0)
            return;
        // Each listed process is checked against four exact names: the package name plus a suffix.
        // compareTo == 0 means exact equality, so for package "p", "p:channel" is killed but
        // "p:channel2" is not.
        for (android.app.ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.processName.compareTo(PackageName + ":bs_webbroser") == 0) {
                ZpLogger.i(TAG, "kill processName=" + info.processName);
                Process.killProcess(info.pid);
            }
            if (info.processName.compareTo(PackageName + ":channel") == 0) {
                ZpLogger.i(TAG, "kill processName=" + info.processName);
                Process.killProcess(info.pid);
            }

            if (info.processName.compareTo(PackageName + ":dexmerge") == 0) {
                ZpLogger.i(TAG, "kill processName=" + info.processName);
                Process.killProcess(info.pid);
            }

            if (info.processName.compareTo(PackageName + ":dex2oat") == 0) {
                ZpLogger.i(TAG, "kill processName=" + info.processName);
                Process.killProcess(info.pid);
            }
        }
    }



    private boolean enterDetainMent() {
        ZpLogger.i(TAG, "enterDetainMent --> isFinishing = " + isFinishing() + "  a:" + (mDetainMentDialogc == null));
        // The dialog is built once, on the first back press after goods arrive. Later calls reuse
        // it even if new goods are fetched.
        if (mDetainMentDialogc == null && guessLikeGoodsData != null) {
            mDetainMentDialogc = new DetainMentCycleDialog(this);
            mDetainMentDialogc.setGoods(guessLikeGoodsData);
        }
        // When there is no dialog or it has no data, back exits directly through handleExit.
        if (mDetainMentDialogc != null && mDetainMentDialogc.hasData()) {
            mDetainMentDialogc.show();
        } else {
            handleExit();
        }
        return true;
    }

    public void handleExit() {
        // The dialog's onDestroy runs before the showing check and dismiss; after both, exit runs.
        if (mDetainMentDialogc != null) mDetainMentDialogc.onDestroy();
        if (mDetainMentDialogc != null && mDetainMentDialogc.isShowing()) {
            mDetainMentDialogc.dismiss();
        }
        exit();
    }

    private void exit() {
        ZpLogger.i(TAG, "exit --> mIsFromOutside = " + mIsFromOutside);
        // Opened activities are cleared unless the home came from outside on a high-memory device.
        // For example, an outside entry on a low-memory device still clears them.
        if (!mIsFromOutside || !DeviceJudge.isMemTypeHigh()) {
            ZpLogger.i(TAG, "exit --> killProcess ");
            clearAllOpenedActivity(this);
        }
        finish();
        // appExit is set here so that destroyBusiness, which runs when the activity is destroyed,
        // tears down the services and processes.
        MultidexUtil.appExit = true;
    }


    private LongPressEventWrapper longPressEventWrapper;
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Created lazily on the first key event. Every key event then passes through it, with this
        // activity given as its ILongPressEventWrapper.
        if (longPressEventWrapper == null) {
            longPressEventWrapper = new LongPressEventWrapper();
        }
        return longPressEventWrapper.dispatchKeyEvent(this, event);
    }

    @Override
    public void wrapperOnLongPress(int keyCode) {
        // A long press of OK or Enter posts "onLongPressOK" on the event bus; other keys are
        // ignored here.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {//ok key long press event
            OceanEventBus.get().post(new OceanEvent("onLongPressOK"));
        }
    }

    @Override
    public boolean wrapperDispatchKeyEvent(KeyEvent event) {
        // A Menu key-down posts "showChannel" and is consumed. Menu key-up and all other keys go
        // to super, which bypasses this class's dispatchKeyEvent and so does not re-enter the
        // wrapper.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            OceanEventBus.get().post(new OceanEvent("showChannel"));
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected boolean isTbs() {
        return false;
    }

    @Override
    public boolean isUpdateBlackList() {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once the system reports the permission answer, the explanation toast is closed if it is
        // still showing.
        if (tvToast != null && tvToast.isShowing()) {
            tvToast.dismiss();
        }
        if (permissionsHandler != null) {
            permissionsHandler.removeCallbacks(null);
        }
    }
}
