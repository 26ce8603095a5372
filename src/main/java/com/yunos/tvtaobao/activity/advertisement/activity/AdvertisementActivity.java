/*
 * Shows a full-screen splash advert from the MMU SDK and then moves on to LoadingActivityEx.
 * onCreate binds the views and Handler, then attaches a welcome listener; when an ad request
 * succeeds, the listener calls buildWelcomeView, which loads the image, wires clicks to the SDK
 * and starts a once-per-second countdown in welcome_number. When the SDK reports the welcome
 * close, the listener starts LoadingActivityEx with a PROCESS flag, either at once if the ad was
 * not clicked or after a 500 ms top-activity check. isWelcomeShow blocks Back while the ad is on
 * screen, and onStop finishes the activity.
 */
package com.yunos.tvtaobao.activity.advertisement.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alimama.config.MMUAdInfo;
import com.alimama.listener.MMUWelcomeListener;
import com.alimama.mobile.sdk.MMUSDK;
import com.alimama.mobile.sdk.config.MMUSDKFactory;
import com.alimama.mobile.sdk.config.MmuProperties;
import com.alimama.mobile.sdk.config.WelcomeProperties;
import com.yunos.taobaotv.update.util.UserTrackUtil;
import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.activity.advertisement.utils.AdvertiseUT;
import com.yunos.tvtaobao.activity.loading.LoadingActivityEx;
import com.yunos.tvtaobao.base.activity.MainBaseActivity;
import com.yunos.tvtaobao.biz.request.info.GlobalConfigInfo;
import com.yunos.tvtaobao.payment.request.GlobalConfig;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 使用全屏无title的activity
 */
public class AdvertisementActivity extends MainBaseActivity {

    public static final String TAG = "AdvertisementActivity";
    /**
     * Intent extra key under which onWelcomeClose passes the isShowLoading boolean to
     * LoadingActivityEx.
     */
    public static final String PROCESS = "process";

    private MMUSDK mmuSDK;
    /**
     * Reference to the welcome listener; it is set to null on close, at the end of the countdown
     * and in onDestroy.
     */
    MMUWelcomeListener mmuWelcomeListener;
    RelativeLayout welcomeContentView;
    TextView welcomeNumberView;
    ImageView welcomeImage;
    /**
     * Image URL of the last ad received, or empty; onWelcomeClose reads it to decide whether the
     * global config may override showing loading.
     */
    private String hasImageUrl = "";

    private Handler mHandler;

    /**
     * True from a successful image load until the countdown reaches zero; while true, Back is
     * ignored.
     */
    private boolean isWelcomeShow; // 闪屏广告展现

    /**
     * Set when the ad image is clicked; it makes onWelcomeClose defer starting the loading screen.
     */
    private boolean isClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 取消应用程序的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above has to be called before setContentView, as Android requires;
        // the fullscreen flag is likewise set before the layout is inflated.
        super.onCreate(savedInstanceState);
        // 全屏设置
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_advertisement);

        welcomeContentView = (RelativeLayout) findViewById(R.id.welcome_content);
        welcomeNumberView = (TextView) findViewById(R.id.welcome_number);
        welcomeImage = (ImageView) findViewById(R.id.welcome_img);
        mHandler = new Handler();

        // This runs after the views and mHandler are assigned, because the listener
        // callbacks use them.
        setupMMU(this, "YOUR_AD_SLOT_ID");

        AppDebug.i(TAG, TAG + " Created with slotId:" + "YOUR_AD_SLOT_ID");
    }

    /**
     * Gets the SDK instance and attaches a welcome request for slotId in DATA account mode;
     * results arrive later through the listener callbacks, not as a return value.
     */
    private void setupMMU(Activity activity, String slotId) {
        mmuSDK = MMUSDKFactory.getMMUSDK();
        mmuWelcomeListener = new ZalriRiaMMUWelcomeListener(this);
        WelcomeProperties properties = new WelcomeProperties(activity, slotId, mmuWelcomeListener);
        properties.setAcct(MmuProperties.ACCT.DATA);
        mmuSDK.attach(properties);
    }

    /**
     * Holds the activity through a WeakReference so that holding this listener does not keep the
     * activity alive; each callback that touches the activity checks both the reference and its
     * target for null.
     */
    private static class ZalriRiaMMUWelcomeListener implements MMUWelcomeListener {
        private WeakReference<AdvertisementActivity> mAdvertisementActivityWrf = null;

        private ZalriRiaMMUWelcomeListener(AdvertisementActivity advertisementActivity) {
            mAdvertisementActivityWrf = new WeakReference<AdvertisementActivity>(advertisementActivity);
        }

        @Override
        public void onRequestAdSuccess(MMUAdInfo mmuAdInfo) {
            AppDebug.v(TAG, "onRequestAdSuccess with mmuAdInfo:" + mmuAdInfo.toString());
            if (mAdvertisementActivityWrf != null) {
                AdvertisementActivity advertisement = mAdvertisementActivityWrf.get();
                if (advertisement != null) {
                    advertisement.buildWelcomeView(mmuAdInfo);
                }
            }
        }

        @Override
        public void onWelcomeClickAd() {
            AppDebug.i(TAG, "onWelcomeClickAd");
            Map<String, String> pro = Utils.getProperties();
            // Reports a custom user-track event named alimama-ADV, built on the base properties
            // from Utils and tagged with code 2tiao.
            pro.put("code", "2tiao");
            UserTrackUtil.onCustomEvent("alimama-ADV", pro);
        }

        @Override
        public void onWelcomeRealClickAd() {
            AppDebug.i(TAG, "onWelcomeRealClickAd");
        }

        @Override
        public void onWelcomeError(String error) {
            AppDebug.i(TAG, "onWelcomeError:" + error);
        }

        @Override
        public void onWelcomeSucceed() {
            AppDebug.i(TAG, "onWelcomeSucceed");
            Map<String, String> pro = Utils.getProperties();
            pro.put("code", "kaiping");
            UserTrackUtil.onCustomEvent("alimama-ADV", pro);
        }

        @Override
        public void onWelcomeClose() {
            AppDebug.i(TAG, "onWelcomeClose");
            if (mAdvertisementActivityWrf != null) {
                final AdvertisementActivity advertisementActivity = mAdvertisementActivityWrf.get();
                if (advertisementActivity != null) {
                    // Releases the activity's reference to this listener before navigating away.
                    advertisementActivity.mmuWelcomeListener = null;

                    // Loading is shown by default; the config's custom_launcher_screen setting
                    // decides only when an ad image URL was received and a global config exists.
                    // Example: an empty hasImageUrl gives PROCESS=true whatever the config says.
                    boolean isShowLoading = true;
                    if (!TextUtils.isEmpty(advertisementActivity.hasImageUrl)) {
                        GlobalConfig globalConfig = GlobalConfigInfo.getInstance().getGlobalConfig();
                        if (globalConfig != null) {
                            isShowLoading = globalConfig.getCustom_launcher_screen().isShowLoading();
                        }
                    }
                    final Intent intent = new Intent(advertisementActivity, LoadingActivityEx.class);
                    intent.putExtra(PROCESS, isShowLoading);

                    // Without a click the loading screen starts at once; after a click, a one-shot
                    // Timer waits 500 ms and starts loading only if this activity is still on top
                    // of the running task.
                    if (!advertisementActivity.isClicked) {
                        advertisementActivity.startActivity(intent);
                    } else {
                        try {
                            final Timer timer = new Timer();
                            TimerTask task = new TimerTask() {
                                @Override
                                public void run() {
                                    // Cancelling the timer inside its own task lets this run
                                    // finish and then ends the timer's thread, so the task runs
                                    // once.
                                    timer.cancel();
                                    // Compares the top activity of the first running task with
                                    // this class's full name; the startActivity call below runs on
                                    // the timer thread.
                                    if (advertisementActivity.getRunningActivityName().equals("com.yunos.tvtaobao.activity.advertisement.activity.AdvertisementActivity")) {
                                        advertisementActivity.startActivity(intent);
                                        AppDebug.e(TAG, "TimerTask force starting loadingActivity although advertisement activity has been clicked!");
                                    }
                                }
                            };
                            timer.schedule(task, 500);
                        } catch (IllegalStateException e) {
                            AppDebug.e(TAG, e.getMessage());
                        }
                    }
                }
            }
        }
    }

    /**
     * Records the ad image URL and, if it is non-empty, loads it through ImageLoadTask; on success
     * it shows the image and the countdown view, sends clicks to the SDK, attaches the ad and
     * starts the countdown. A failed load or an empty URL shows the built-in loading drawable and
     * starts no countdown, so isWelcomeShow stays false. A null adInfo does nothing.
     */
    private void buildWelcomeView(final MMUAdInfo adInfo) {
        if (adInfo != null) {
            final String imageUrl = adInfo.getContentValue("img_url");
            this.hasImageUrl = imageUrl;
            if (!TextUtils.isEmpty(imageUrl)) {
                new AdvertiseUT.ImageLoadTask(imageUrl) {

                    @Override
                    public void onReceived(Drawable result) {
                        if (result != null) {
                            AppDebug.v(TAG, "imageUrl loaded:" + imageUrl);
                            welcomeImage.setImageDrawable(result);
                            welcomeNumberView.setVisibility(View.VISIBLE);
                            isWelcomeShow = true;
                            welcomeImage.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    if (!TextUtils.isEmpty(imageUrl)) {
                                        isClicked = true;
                                    }
                                    AppDebug.e(TAG, TAG + " --> 点击");
                                    AppDebug.e(TAG, TAG + " --> adInfo" + String.valueOf(adInfo));
                                    try {
                                        // The SDK click call is wrapped so that an exception from
                                        // it is printed instead of escaping the click handler.
                                        adInfo.onClickAd();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            adInfo.attachAdView(welcomeContentView);
                            GlobalConfig globalConfig = GlobalConfigInfo.getInstance().getGlobalConfig();
                            if (globalConfig != null) {
                                AppDebug.e(TAG, "globalConfig.afp.screen.timeout:" + globalConfig.getAfp().getScreen().getTimeout());
                                // Countdown seconds: a non-zero afp.screen.timeout from the global
                                // config wins; otherwise display_time from the ad content is
                                // parsed as an int. Example: a timeout of 0 with display_time "5"
                                // gives a 5-second countdown; a non-numeric or missing
                                // display_time makes Integer.parseInt throw NumberFormatException.
                                if (globalConfig.getAfp().getScreen().getTimeout() != 0) {
                                    countdown(globalConfig.getAfp().getScreen().getTimeout(), adInfo);
                                } else {
                                    countdown(Integer.parseInt(adInfo.getContentValue("display_time")), adInfo);
                                }
                            } else {
                                countdown(Integer.parseInt(adInfo.getContentValue("display_time")), adInfo);
                            }
                        } else {
                            welcomeImage.setImageResource(R.drawable.ytm_ui2_loading);
                        }
                    }
                }.execute();
            } else {
                welcomeImage.setImageResource(R.drawable.ytm_ui2_loading);
            }
        }
    }

    /**
     * Shows count, then one second later either recurses with count-1 or, once that reaches zero,
     * destroys the ad info, clears pending Handler work and the listener reference, and clears
     * isWelcomeShow. Example: count 3 shows 3, 2 and 1 at one-second steps, and the finish step
     * runs 3 seconds after the first call. A count of 0 still shows 0 once and finishes after one
     * second.
     */
    private void countdown(final int count, final MMUAdInfo adInfo) {
        AppDebug.v(TAG, "welcomeCountdown value:" + count);
        welcomeNumberView.setText(count + "");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int tmpCount = count;
                tmpCount = tmpCount - 1;
                if (tmpCount > 0) {
                    countdown(tmpCount, adInfo);
                } else {
                    if (adInfo != null) {
                        AppDebug.v(TAG, "adInfo will be destroyed.");
                        adInfo.onDestroy();
                        AppDebug.v(TAG, "adInfo was destroyed.");
                        // Removes every pending callback and message on mHandler, not just this
                        // countdown's.
                        mHandler.removeCallbacksAndMessages(null);
                        mmuWelcomeListener = null;
                    }
                    isWelcomeShow = false;
                }
            }
        }, 1000);

    }

    /**
     * Back is ignored while the splash ad is counting down.
     */
    @Override
    public void onBackPressed() {
        if (!isWelcomeShow)
            super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK gets the first chance at each activity result, and super runs only when the SDK
        // returns false.
        if (!mmuSDK.accountServiceHandleResult(requestCode, resultCode, data, this)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishes the activity whenever it stops and is not already finishing, so it does not
        // remain behind LoadingActivityEx or any screen opened from the ad.
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Reads the top activity's class name from the first task in the list the system returns.
     */
    private String getRunningActivityName() {
        ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager.getRunningTasks(1).get(0).topActivity
                .getClassName();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        hasImageUrl = "";
        // Cancels any pending countdown step so that it cannot update views or the ad after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        mmuWelcomeListener = null;
    }
}
