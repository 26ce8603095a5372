/*
 * Hosts the home screen: it builds the home fragment from the launch intent, warms up background
 * work, and finally tears the whole app down on exit. onCreate first runs a live-status check; if
 * that fails, the activity opens a failure screen and finishes before any other setup or event-bus
 * registration. On resume it may ask once for external-storage permissions on one channel, showing
 * an explanatory toast that is dismissed when the result arrives. A back press finishes the
 * activity and sets the shared appExit flag, which makes onDestroy schedule ExitRunnable to stop
 * the speech service, kill the child processes and kill this process.
 */
package com.yunos.tvtaobao.homebundle.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvcommon.util.async.AsyncUtil;
import com.zalriria.android.tvcommon.zxwj.request.ZxwjRequestHelper;
import com.zalriria.android.tvimage_loader.release.ImageRelease;
import com.zalriria.android.tvmeson.store.LocalDataUtil;
import com.zalriria.android.tvvideofun.home.TVHomeFragment;
import com.zalriria.android.tvvideofun.home.TVMarketView;
import com.zalriria.android.tvviews.toast.TVToast;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venuewares.DeviceUtils;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.tvtangram.tangram.util.TangramViewMetrics;
import com.yunos.zalriria.asr.ASRService;
import com.yunos.tv.core.AppInitializer;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.MultidexUtil;
import com.zalriria.android.tvcommon.util.DeviceJudge;
import com.yunos.tv.core.config.Config;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.biz.activity.BaseFragmentActivity;
import com.yunos.tvtaobao.biz.request.info.GlobalConfigInfo;
import com.yunos.tvtaobao.biz.util.CheckAPK;
import com.yunos.zalriria.homebundle.ad.ADHelper;
import com.yunos.zalriria.homebundle.ad.StartLiveCheckHelper;
import com.yunos.tvtaobao.payment.utils.ChannelUtils;
import com.yunos.tvtaobao.splashscreen.config.PermissionUtil;
import com.ixravan.dev.android.logger.ZpLogger;

import java.util.Iterator;

@ImageRelease(widthRate = 0.6f, heightRate = 0.6f)
public class TVHomeActivity extends BaseFragmentActivity {

    private static final String TAG = "TVHomeActivity";
    /**
     * Static, so it outlives the instance: set in onCreate and cleared in onStop only when the
     * activity is really finishing.
     */
    public static boolean isCreated = false;
    /**
     * Passed to the fragment as the "homeModel" argument each time a fragment is built; a null
     * value is stored as a null string.
     */
    public static String cachePageData;
    private Handler handler;
    private Handler permissionsHandler;
    /**
     * Keeps toPreheatHome from posting its delayed work more than once per instance.
     */
    private boolean hasPreSub = false;
    /**
     * Per-instance guard so repeated onResume calls during the 3 s wait do not post the prompt
     * again; the persisted preference covers later launches.
     */
    private boolean hasRequestPermission = false;
    private TVHomeFragment homeFragment;
    private boolean mIsFromOutside;
    private TVToast tvToast;
    private boolean isIntercept = false;
    /**
     * A single shared instance, so removeCallbacks in destroyBusiness can cancel an earlier
     * pending post before posting it again.
     */
    private ExitRunnable exitRunnable = new ExitRunnable();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TangramViewMetrics.initWith(getApplicationContext());
        setContentView(R.layout.home_activity_tv_home);
        // Set even when the live check below fails and the activity finishes at once.
        isCreated = true;
        // When the check fails, the fragment, the preheat and the bus registration are all
        // skipped.
        if (!checkLiveStatus()) {
            return;
        }
        initHome();
        showHomeFragment();
        toPreheatHome();
        // Registration lets the generated EventCall deliver "showMyPageUpgradeTips" to this
        // instance; onDestroy unregisters it.
        OceanEventBus.get().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String navId = intent.getStringExtra("navId");
        String navType = intent.getStringExtra("navType");
        String channelId = intent.getStringExtra("channelId");
        // Without a fragment (failed live check, or already destroyed) the new intent is ignored;
        // otherwise a nav is selected only for a non-empty navId, but the arguments are always
        // refreshed.
        if (homeFragment != null) {
            if (!TextUtils.isEmpty(navId)) {
                homeFragment.selectNav(navId, channelId,navType);
            }
            homeFragment.refreshArgs(intent.getExtras());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; the guards in requestPermission make the prompt appear at most
        // once.
        requestPermission();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isFinishing()) {
            isCreated = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyHomeFragment();
        OceanEventBus.get().unRegister(this);
    }

    @Override
    protected boolean isTbs() {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On the DLT channel the red/green/yellow/blue program keys are swallowed
        if (ChannelUtils.isThisChannel("DLT") && (event.getKeyCode() == 183
                || event.getKeyCode() == 184 || event.getKeyCode() == 185 || event.getKeyCode() == 186)) {
            // Returning true marks the key as consumed, so neither the activity nor the fragment
            // sees it.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean isUpdateBlackList() {
        return true;
    }


    @Override
    public void onBackPressed() {
        if (isIntercept) {
            super.onBackPressed();
        } else if (!Utils.isFastClick()) {
            exit();
        }
    }

    @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (tvToast != null && tvToast.isShowing()) {
            tvToast.dismiss();
        }

        // Clears any runnable that is still pending so the prompt is not posted again after an
        // answer.
        if (permissionsHandler != null) {
            permissionsHandler.removeCallbacksAndMessages(null);
        }
    }

    private void showHomeFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        homeFragment = new TVHomeFragment();
        homeFragment.setOnUpgradeClickListener(new TVMarketView.OnUpgradeClickListener() {
            @Override
            public void onClick(View view) {
                // Checks on each click: a newer package goes straight to install; otherwise it
                // shows the stored upgradeTips text, or a fixed "already the latest version"
                // message when none is stored.
                CheckAPK.isNewApkVersionAsync(new CheckAPK.OnApkCheckCallback() {
                    @Override
                    public void onResult(boolean isNewVersion) {
                        if(isNewVersion){
                            CheckAPK.gotoInstallApk();
                        }else {
                            String upgradeTips = LocalDataUtil.get("updateInfo").getString("upgradeTips", "");
                            if (!TextUtils.isEmpty(upgradeTips)) {
                                TVToast.buildToast(TVHomeActivity.this).message(upgradeTips).build().show();
                            } else {
                                TVToast.buildToast(TVHomeActivity.this).message("当前已是最新版本").build().show();
                            }
                        }
                    }
                });
            }
        });
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        // The fragment gets the launch extras plus three extra keys: the cached page data, the
        // page environment "apk" and the current channel.
        extras.putString("homeModel", cachePageData);
        extras.putString("homePageEnv", "apk");
        extras.putString("channel", Config.getChannel());
        homeFragment.setArguments(extras);
        CheckAPK.isNewApkVersionAsync(new CheckAPK.OnApkCheckCallback() {
            @Override
            public void onResult(boolean isNewVersion) {
                // The callback is asynchronous and may arrive after destroyHomeFragment has
                // cleared the field, hence the null check.
                if(TVHomeActivity.this.homeFragment != null){
                    TVHomeActivity.this.homeFragment.setUpgradeLogo(isNewVersion);
                }
            }
        });
        // Replacing, not adding, leaves only this one fragment in flContainer, under the tag
        // "tvHomeFragment".
        fragmentManager.beginTransaction()
                .replace(R.id.flContainer, homeFragment, "tvHomeFragment")
                .commit();
    }


    private void initHome()  {
        VenueProtocolConfig.ISAPK = true;
        VenueProtocolConfig.DEBUG = Config.isDebug();
        VMConfig.DEBUG = Config.isDebug();
        Bundle extras = this.getIntent().getExtras();
        DeviceUtils.setNeedMarquee(DeviceJudge.isNormalDevice());
        // Defaults to false when the intent has no extras; exit() reads it to decide whether to
        // clear all activities.
        mIsFromOutside = false;
        if (null != extras) {
            mIsFromOutside = extras.getBoolean("isFromOutside", false);
        }
        // The zxwj init request is made only when no "zxwjInit" value is stored locally yet.
        if (TextUtils.isEmpty(LocalDataUtil.get().getString("zxwjInit"))) {
            ZxwjRequestHelper.getInstance().requestZxwjInit(true, null);
        }
        // Fetched only when the global config has not been loaded yet.
        if (GlobalConfigInfo.getInstance().getGlobalConfig() == null) {
            GlobalConfigInfo.getInstance().getZalririaSwitch(this);
        }
    }

    private void toPreheatHome() {
        if (hasPreSub) {
            return;
        }
        hasPreSub = true;
        if (handler == null) {
            handler = new Handler();
        }
        // Runs 1 s after setup, once the home fragment is committed; destroyBusiness cancels it if
        // the activity is destroyed first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppInitializer.doInitAfterHome();
                startUpdate();
                ADHelper.request("SPLASH");
            }
        }, 1000);

    }



    private void requestPermission() {
        // A persisted flag (written when the prompt is shown) stops the prompt on any later
        // launch, and the field stops it within this instance.
        if(LocalDataUtil.get().getBoolean("onRequestPermissionsResult", false)) {
            return;
        }
        if(hasRequestPermission) {
            return;
        }
        if ("2019021401".equals(Config.getChannel())) {
            // True when the API level is 23 or higher and either storage permission is missing;
            // below 23 it is false, so nothing is requested.
            boolean permissionGranted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? //target API level 23
                    ((PackageManager.PERMISSION_GRANTED != checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            || (PackageManager.PERMISSION_GRANTED != checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)))
                    : false;
            if (permissionGranted) {
                hasRequestPermission = true;
                if (permissionsHandler == null) {
                    permissionsHandler = new Handler();
                }
                // The delay is 3 s; the flag is stored before the toast appears, so the prompt is
                // not shown again even if the user never answers.
                permissionsHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LocalDataUtil.get().put("onRequestPermissionsResult", true);
                        TextView tvToastContent = new TextView(TVHomeActivity.this);
                        tvToastContent.setText("使用目的：将App中的缓存内容等信息存储至您的设备的外置储存空间，如拒绝会影响部分功能的使用。");
                        tvToastContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_sp_14));
                        tvToastContent.setTextColor(getResources().getColor(R.color.white));
                        tvToastContent.setBackgroundResource(R.drawable.tvviews_bg_toast);
                        int padding = getResources().getDimensionPixelSize(R.dimen.values_dp_20);
                        tvToastContent.setPadding(padding, padding, padding, padding);
                        // The toast stays up until onRequestPermissionsResult dismisses it once
                        // the user answers the system dialog.
                        tvToast = TVToast.buildCustom(TVHomeActivity.this, tvToastContent)
                                .size(getResources().getDimensionPixelSize(R.dimen.values_dp_500), -2)
                                .gravity(0, 2)
                                .duration(10000000L)
                                .build();
                        tvToast.show();
                        PermissionUtil.requestPermission(TVHomeActivity.this);
                    }
                }, 3000);
            }
        }
    }


    private boolean checkLiveStatus() {
        // A failure already known at start leads to the failure screen, releases the helper and
        // finishes; returning false tells onCreate to skip setup.
        if (StartLiveCheckHelper.isLiveCheckFailed()) {
            startActivity(new Intent(this, LiveCheckerFailerActivity.class));
            StartLiveCheckHelper.destroy();
            finish();
            return false;
        }
        // Otherwise the result comes later: on a false result the activity opens the failure
        // screen and finishes, and in either case the helper is released.
        StartLiveCheckHelper.setOnCallback(new StartLiveCheckHelper.OnCallback() {
            @Override
            public void onResult(boolean bl) {
                if (!bl) {
                    startActivity(new Intent(TVHomeActivity.this, LiveCheckerFailerActivity.class));
                    finish();
                }
                StartLiveCheckHelper.destroy();
            }
        });
        return true;
    }

    private void destroyHomeFragment() {
        if (null != homeFragment) {
            // The field is cleared after onPageDestroy so later callbacks such as the upgrade logo
            // or the upgrade tips find null and do nothing.
            homeFragment.onPageDestroy();
            homeFragment = null;
        }

        destroyBusiness();
    }


    private void destroyBusiness() {
        // Cancels the pending preheat and permission runnables so they never run against a
        // destroyed activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (permissionsHandler != null) {
            permissionsHandler.removeCallbacksAndMessages(null);
        }
        // An ordinary destroy stops here; the teardown below is scheduled only after exit() has
        // set appExit.
        if (!MultidexUtil.appExit) {
            return;
        }
        try {
            // Removing before posting keeps at most one pending teardown, which runs 2 s later.
            AsyncUtil.get().getMainHandler().removeCallbacks(exitRunnable);
            AsyncUtil.get().getMainHandler().postDelayed(exitRunnable, 2000);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private static class ExitRunnable implements Runnable {
        @Override
        public void run() {
            // The shared flag is read again when the runnable fires, so the teardown proceeds only
            // if it is still set after the delay.
            if (!MultidexUtil.appExit) {
                return;
            }
            Intent wServiceIntent = new Intent();
            wServiceIntent.setClass(CoreApplication.getApplication(), ASRService.class);
            try {
                CoreApplication.getApplication().stopService(wServiceIntent);
            } catch (Throwable e) {
            }
            exitChildProcess();

            CoreApplication.getApplication().clear();
            // Killing this process is the last step; nothing after it runs.
            Process.killProcess(Process.myPid());
        }
    }

    public static void exitChildProcess() {
        String packageName = CoreApplication.getApplication().getPackageName();
        ActivityManager systemService = (ActivityManager)CoreApplication.getApplication().getSystemService("activity");
        // Guards against a null or empty process list before iterating.
        if (systemService != null && systemService.getRunningAppProcesses() != null && systemService.getRunningAppProcesses().size() > 0) {
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = systemService.getRunningAppProcesses().iterator();

            while(iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo run = iterator.next();
                // compareTo(...) == 0 is an exact name match: for package "a.b" this kills only
                // "a.b:bs_webbroser", "a.b:channel", "a.b:dexmerge" and "a.b:dex2oat", and leaves
                // the main process alone.
                if (run.processName.compareTo(packageName + ":bs_webbroser") == 0) {
                    ZpLogger.i(TAG, "kill processName=" + run.processName);
                    Process.killProcess(run.pid);
                }

                if (run.processName.compareTo(packageName + ":channel") == 0) {
                    ZpLogger.i(TAG, "kill processName=" + run.processName);
                    Process.killProcess(run.pid);
                }

                if (run.processName.compareTo(packageName + ":dexmerge") == 0) {
                    ZpLogger.i(TAG, "kill processName=" + run.processName);
                    Process.killProcess(run.pid);
                }

                if (run.processName.compareTo(packageName + ":dex2oat") == 0) {
                    ZpLogger.i(TAG, "kill processName=" + run.processName);
                    Process.killProcess(run.pid);
                }
            }
        }

    }

    private void exit(){
        ZpLogger.i(TAG, "exit --> mIsFromOutside = " + mIsFromOutside);
        // All opened activities are cleared unless the app was launched from outside on a
        // high-memory device; for example, isFromOutside=true with low memory still clears them.
        if (!mIsFromOutside || !DeviceJudge.isMemTypeHigh()) {
            ZpLogger.i(TAG, "exit --> killProcess ");
            clearAllOpenedActivity(TVHomeActivity.this);
        }
        TVHomeActivity.this.finish();
        // onDestroy runs later in the lifecycle than this line, so it sees appExit as true and
        // schedules ExitRunnable.
        MultidexUtil.appExit = true;
    }

    public void showMyPageUpgradeTips(OceanEvent oceanEvent){
        // Called through the event adapter; it does nothing when the fragment was never created or
        // has already been destroyed.
        if(homeFragment == null ){
            return;
        }
        homeFragment.showUpgradeTips();
    }

}
