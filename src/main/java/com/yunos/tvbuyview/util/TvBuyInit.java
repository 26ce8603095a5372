/*
 * Bootstraps the TV shopping SDK for the host app. init sets up logging, device-id lookup and a
 * one-shot global-data listener, then starts the base SDK with a callback. Without waiting for
 * that callback, it runs initCommonBusiness on the calling thread: ads, device detection, the
 * optional search modules loaded by reflection, image loader, config center, media player and APM.
 * afterBaseSDKInit runs only on base SDK success; it registers receivers, applies device limits
 * and sets the global "inited" flags before the caller's own callback is told.
 */
package com.yunos.tvbuyview.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.ali.auth.third.core.config.ConfigManager;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.trade.biz.auth.AlibcAuth;
import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.api.AdSDK;
import com.taobao.alimama.utils.BucketTools;
import com.garvotra.user.dclib.ZPDevice;
import com.zalriria.android.tvalibaselib.GarvoTraBaseSDK;
import com.zalriria.android.tvalibaselib.util.ActivityManager;
import com.zalriria.android.tvalibaselib.util.BaseConstant;
import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvalibaselib.util.GarvoTraReflectionUtil;
import com.zalriria.android.tvcommon.base.BaseActivity;
import com.zalriria.android.tvcommon.broadcast.HomeButtonReceiver;
import com.zalriria.android.tvcommon.config.ConfigCenter;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.delegate.TVActivityManagerDelegate;
import com.zalriria.android.tvcommon.delegate.TVMediaPrePathCall;
import com.zalriria.android.tvcommon.delegate.TVMediaRequest;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.login.SsotokenManager;
import com.zalriria.android.tvcommon.login.receiver.LoginBroadcastReceiver;
import com.zalriria.android.tvcommon.util.AuthComponent;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.DeviceJudge;
import com.zalriria.android.tvcommon.util.SharePreUtil;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.GarvoTraSDKConfig;
import com.zalriria.android.tvcommon.zxwj.request.ZxwjRequestHelper;
import com.zalriria.android.tvmedia.delegater.TVMedia;
import com.zalriria.android.tvmeson.apm.TVAPM;
import com.zalriria.android.tvmeson.device.TVDeviceUtil;
import com.ut.device.UTDevice;

public class TvBuyInit {

    /**
     * Tag for the Log.e calls in the reflective search initialisers.
     */
    private static String TAG = "TvBuyInit";

    /**
     * 初始化
     *
     * @param context
     * @param appKey
     */
    @Deprecated
    public static void init(final Context context, final String appKey, boolean isDebug) {
        // Passes a null callback, so the caller never learns whether base SDK init succeeded or
        // failed.
        init(context, appKey, isDebug, null);
    }

    public static void init(final Context context, final String appKey, boolean isDebug, final AlibcTradeInitCallback alibcTradeInitCallback) {
        // Uses a null channel code.
        init(context, appKey, null, isDebug, alibcTradeInitCallback);
    }

    public static void init(final Context context, final String appKey, final String channelCode, boolean isDebug, final AlibcTradeInitCallback alibcTradeInitCallback) {

        TvBuyLog.setTAG(isDebug);
        // 初始化设备id
        TVDeviceUtil.get().init(context, new TVDeviceUtil.OnGetDeviceCallback() {
            @Override
            public String getDevice(Context context, String key) {
                // Only the "UTDID" key is resolved; any other key gets null.
                switch (key) {
                    case "UTDID":
                        return UTDevice.getUtdid(context);
                    default:
                        return null;
                }
            }
        });

        // 获取同步数据
        GarvoTraBaseSDK.setGlobalDataListener(new GarvoTraBaseSDK.GetGlobalDataListener() {
            @Override
            public void getGlobalData(JSONObject globalData) {
                //获取到globalData之后，一些编码操作
                CommonConstans.dealGlobalData(globalData, context);
                // The listener removes itself after its first delivery, so global data is handled
                // by this code once per init.
                GarvoTraBaseSDK.setGlobalDataListener(null);
            }
        });

        GarvoTraBaseSDK.init(context, appKey, channelCode, isDebug, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                // Runs before the caller's onSuccess, so BaseActivity.INITED and
                // isGarvotraSDKInitSuccess are already true when the caller hears of success.
                afterBaseSDKInit(context);
                if (alibcTradeInitCallback != null) {
                    alibcTradeInitCallback.onSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure afterBaseSDKInit is skipped, so the init flags and receivers it sets
                // up are left untouched.
                if (alibcTradeInitCallback != null) {
                    alibcTradeInitCallback.onFailure(code, msg);
                }
            }
        });

        // Called right after GarvoTraBaseSDK.init returns, whether or not its callback has fired
        // yet.
        initCommonBusiness(context, appKey, isDebug);
    }

    public static void initCommonBusiness(final Context context, final String appKey, boolean isDebug) {

        // Requires the application context to be an Application; otherwise the cast throws
        // ClassCastException and none of the steps below run.
        Application application = (Application) context.getApplicationContext();

        //初始化广告
        try {
            // An ad SDK exception is only printed, so the remaining setup still runs.
            AdSDK.initSDK(application);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Catches Throwable, so even an Error raised here does not stop the rest of
            // initialisation.
            BucketTools.getBucketsOnFixedStatus();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        DeviceJudge.getInstance(context);// 设备能力检测
        // Both search modules are tried independently; if either class is absent, isSdkNoTvsearch
        // becomes true even when the other one loaded.
        initTvSearch(context, appKey, isDebug); // 初始化搜索
        initHalfTvSearch(context, appKey, isDebug);
        CommonConstans.clearBannerDir(context);  // 清空banner缓存

        SdkDelegateConfig.initInSdk();
        initImageLoader(application,isDebug);
        initConfigCenter(appKey); // 配置中心
        initTVMedia(application); // 初始化播放器
        // TVAPM 上报
        TVAPM.getInstance().init(context);
    }

    public static void afterBaseSDKInit(final Context context) {
        ActivityManager.get().registerUserManager(new TVActivityManagerDelegate());
        BaseConstant.sui = null;
        // Switches the mtop environment to the one GarvoTraSDKConfig reports for this context.
        AlibcMtop.getInstance().changeEnvMode(GarvoTraSDKConfig.getCurrentEvn(context));
        ConfigManager.getInstance().setSaveHistoryWithSalt(false); // 强制开启明码
        initSsotoken(context);


        ZxwjRequestHelper.getInstance().requestZxwjInit(false, null);

        AlibcAuth.registAuthEvent(new AuthComponent());

        // simpleMode is changed only when a ZP device id exists; otherwise it keeps its earlier
        // value.
        if (ZPDevice.getZpDid(context) != null) {
            BaseConstant.simpleMode = ZPDevice.isSimpleVersion(context);
        }

        HomeButtonReceiver mHomeKeyReceiver = new HomeButtonReceiver();
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when system dialogs close, for example on a
        // Home press, which HomeButtonReceiver listens for.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        if (context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext()).registerReceiver(mHomeKeyReceiver, intentFilter);
        }

        // Turns off HD playback when the player exists but the device cannot show 1080p.
        if (TVMedia.get() != null && !ZPDevice.isSupport1080p(context)) {
            TVMedia.get().setSupportHD(false);
        }

        // These flags are set near the end, so they become true only if every step above finished
        // without throwing.
        BaseActivity.INITED = true;
        CommonConstans.isGarvotraSDKInitSuccess = true;

        // Restores the cached ZP uid from shared preferences into the static field.
        BaseConstant.zxwjZpUid = SharePreUtil.getString(context, BaseConstant.zxwjZpUidKey);
    }

    private static void initImageLoader(Application application, boolean isDebug) {
        MImageLoader.getInstance().init(application, isDebug);
    }

    private static void initTVMedia(Application application) {
        // The player is initialised before its request and path delegates are registered;
        // autoStopMediaOnLifecycle ties playback stopping to the application's lifecycle.
        TVMedia.get().init(application);
        TVMedia.get().register(new TVMediaRequest());
        TVMedia.get().autoStopMediaOnLifecycle(application);
        TVMedia.get().register(new TVMediaPrePathCall());
    }

    private static void initConfigCenter(String appKey) {
        ConfigCenter.getInstance().setAppKey(appKey);
        // The app version and the SDK version are both filled from DeviceUtil.getSdkVersion().
        ConfigCenter.getInstance().setAppVersionName(DeviceUtil.getSdkVersion());
        ConfigCenter.getInstance().setSdkVersionName(DeviceUtil.getSdkVersion());
        ConfigCenter.getInstance().setTvMediaVersion(TVMedia.get().version());
    }

    private static void initTvSearch(Context context, String appKey, boolean isDebug) {
        try {
            // Loading the class first tells an absent search module (ClassNotFoundException, which
            // sets isSdkNoTvsearch) apart from a module whose init fails. The instance comes from
            // its no-arg constructor, and isDebug is autoboxed to match the Boolean parameter
            // type.
            Class<?> clazz = Class.forName("com.yunos.tvbuyview.utils.TvSearchInit");
            GarvoTraReflectionUtil.invoke("com.yunos.tvbuyview.utils.TvSearchInit", "init", new String[]{Context.class.getName(), String.class.getName(), Boolean.class.getName()}, clazz.newInstance(), new Object[]{context, appKey, isDebug});
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "sdk no tvsearch");
            CommonConstans.isSdkNoTvsearch = true;
        } catch (Exception e) {
            Log.e(TAG, "sdk tvsearch init fail");
            e.printStackTrace();
        }
    }

    private static void initHalfTvSearch(Context context, String appKey, boolean isDebug) {
        try {
            // Same reflective pattern as initTvSearch, aimed at the other search module class; a
            // success is also logged at error level.
            Class<?> clazz = Class.forName("com.zalriria.android.tvsearch_ch.utils.TvSearchInit");
            GarvoTraReflectionUtil.invoke("com.zalriria.android.tvsearch_ch.utils.TvSearchInit", "init", new String[]{Context.class.getName(), String.class.getName(), Boolean.class.getName()}, clazz.newInstance(), new Object[]{context, appKey, isDebug});
            Log.e(TAG, "initHalfTvSearch");
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "initHalfTvSearch sdk no tvsearch");
            CommonConstans.isSdkNoTvsearch = true;
        } catch (Exception e) {
            Log.e(TAG, "initHalfTvSearch sdk tvsearch init fail");
            e.printStackTrace();
        }
    }


    //====================================================================================
    //初始化ssotoken 必须在基础sdk初始化之后
    //====================================================================================
    public static void initSsotoken(final Context context) {
        // Each call registers a new receiver on the application context for the
        // "com.zalriria.common.login" action, so calling this twice registers two receivers.
        LoginBroadcastReceiver loginBroadcastReceiver = new LoginBroadcastReceiver();
        IntentFilter loginintentFilter = new IntentFilter("com.zalriria.common.login");
        context.getApplicationContext().registerReceiver(loginBroadcastReceiver, loginintentFilter);
        // Called only to force creation of the SsotokenManager singleton; the returned instance is
        // not used here.
        SsotokenManager.getInstance();
    }
}
