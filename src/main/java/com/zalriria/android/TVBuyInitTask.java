/*
 * Sets up the TV buy SDK stack and reports the outcome through an AlibcTradeInitCallback. init
 * records timing and turns away calls made while AlibcTradeSDK is already initializing. It then
 * runs firstInit, starts the asynchronous Alibc init through initAlibcTradeSDK, and runs
 * beforeAlibcTrade on the calling thread while that init is pending. On success, afterAlibcTrade
 * swaps in the Mtop network and login implementations before it calls the caller's onSuccess. The
 * static customDoman flag is read from preferences in initAlibcTradeSDK and checked again in
 * afterAlibcTrade, so both apply the same domain choice.
 */
package com.zalriria.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ali.auth.third.core.config.ConfigManager;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.taobao.tao.remotebusiness.login.RemoteLogin;
import com.garvotra.user.dclib.ZPDevice;
import com.garvotra.user.dclib.impl.ZPDeviceImpl;
import com.zalriria.android.tvalibaselib.GarvoTraBaseSDK;
import com.zalriria.android.tvalibaselib.impl.OkHttpCallFactory;
import com.zalriria.android.tvalibaselib.impl.OkHttpClientUtil;
import com.zalriria.android.tvalibaselib.mtop.MtopNetWorkImpl;
import com.zalriria.android.tvalibaselib.mtop.MtopSDKThreadFactory;
import com.zalriria.android.tvalibaselib.power.SDKFastCore;
import com.zalriria.android.tvalibaselib.util.BaseConstant;
import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvalibaselib.util.GetUUIDUtils;
import com.zalriria.android.tvalibaselib.util.SDKInitTimeUtil;
import com.zalriria.android.tvalibaselib.util.SdkAutoLoginListenerImpl;
import com.zalriria.android.tvalibaselib.util.SecurityUtil;
import com.zalriria.android.tvalibaselib.util.SystemConfig;
import com.zalriria.android.tvalibaselib.util.GarvoTraMtopRemoteLoginImpl;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvmeson.device.TVDeviceUtil;
import com.ut.device.UTDevice;
import com.ut.mini.internal.UTTeamWork;
import com.yunos.tvbuyview.util.TvBuyInit;
import com.yunos.tvtaobao.uuid.CloudUUID;
import com.yunos.tvtaobao.uuid.IUUIDListener;
import com.yunos.tvtaobao.uuid.TVAppUUIDImpl;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

import okhttp3.OkHttpClient;

public class TVBuyInitTask {


    /**
     * Holds whether custom hosts are used. init resets it to false, initAlibcTradeSDK loads the
     * stored value, and afterAlibcTrade reads it later from the success callback.
     */
    private static boolean customDoman;

    /**
     * 百川内部集成的时候必须执行此方法来初始化百川的公共组件等。
     *
     * @param context
     * @param appKey
     * @param utAppKey
     * @param debug
     * @param alibcTradeInitCallback
     */
    public static void init(final Context context, final String appKey, final String utAppKey, final boolean debug, final AlibcTradeInitCallback alibcTradeInitCallback) {

        // Uses the context directly when it is an Application; otherwise it uses its application
        // context, which the cast requires to be an Application instance.
        final Application application = context instanceof Application ? (Application) context : (Application) context.getApplicationContext();
        GarvoTraBaseSDK.applicationContext = context;
        // A fresh timer replaces any earlier one on every call, including a call that the check
        // below then rejects.
        GarvoTraBaseSDK.sdkInitTimeUtil = new SDKInitTimeUtil();
        GarvoTraBaseSDK.sdkInitTimeUtil.sdkInitStartTime = System.currentTimeMillis();
        // While an Alibc init is in progress, the caller gets onFailure with code -100 and nothing
        // else is configured.
        if (AlibcTradeSDK.initState.isInitializing()) {
            Log.d("initState", "isInitializing。。。。。");
            if (alibcTradeInitCallback != null) {
                alibcTradeInitCallback.onFailure(-100, "sdk is isInitializing");
            }
            return;
        }
        firstInit(context, debug);
        BaseConstant.appkey = appKey;
        customDoman = false;
        GarvoTraBaseSDK.sdkInitTimeUtil.bcInitStartTime = System.currentTimeMillis();
        // On success, the end time is stamped and afterAlibcTrade runs, which calls the caller's
        // onSuccess last. On failure, the caller is told first and then failReport runs with the
        // same callback.
        initAlibcTradeSDK(application, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                GarvoTraBaseSDK.sdkInitTimeUtil.bcInitEndTime = System.currentTimeMillis();
                afterAlibcTrade(context, appKey, utAppKey, alibcTradeInitCallback);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (alibcTradeInitCallback != null) {
                    alibcTradeInitCallback.onFailure(code, msg);
                }
                GarvoTraBaseSDK.failReport(context, appKey, utAppKey, code, msg, alibcTradeInitCallback);
            }
        });
        // asyncInit has already been started, so this setup runs on the caller's thread at the
        // same time as the Alibc init; nothing here orders it against afterAlibcTrade.
        beforeAlibcTrade(context, appKey, debug);

    }

    private static void firstInit(final Context context, boolean debug) {
        SDKFastCore.inject(context, debug);
        TvBuyLog.setTAG(debug);
        // The listener removes itself after its first delivery, so CommonConstans.dealGlobalData
        // runs at most once for each registration.
        GarvoTraBaseSDK.setGlobalDataListener(new GarvoTraBaseSDK.GetGlobalDataListener() {
            @Override
            public void getGlobalData(JSONObject result) {
                CommonConstans.dealGlobalData(result, context);
                GarvoTraBaseSDK.setGlobalDataListener(null);
            }
        });
    }

    public static void beforeAlibcTrade(final Context context, String appKey, boolean debug) {
        OkHttpClientUtil.getInstance().init();
        CloudUUID.init(context, false);
        // Only the "UTDID" name is answered, from UTDevice; any other device name gets null.
        TVDeviceUtil.get().init(context, new TVDeviceUtil.OnGetDeviceCallback() {
            @Override
            public String getDevice(Context context, String deviceName) {
                switch (deviceName) {
                    case "UTDID":
                        return UTDevice.getUtdid(context);
                    default:
                        return null;
                }
            }
        });

        if (GetUUIDUtils.isNewVersionGetUUID(context)) {
            GetUUIDUtils.clearOldUUID(context);
        }

        // A UUID is generated only when none exists. The work runs on a new thread, and the
        // listener ignores progress, so init carries on without waiting for the UUID.
        if (CloudUUID.isUUIDExist().equals(TVAppUUIDImpl.UUID_FORM_WHERE.NONE)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    GetUUIDUtils.saveNewVersion(context);
                    CloudUUID.generateUUIDAsyn(new IUUIDListener() {
                        @Override
                        public void onCompleted(int code, float percent) {

                        }
                    }, "TVYoukuApp", null);
                }
            }).start();
        }

        // The remaining components start in this fixed order, and the analytics and common
        // business setup get the caller's appKey and debug flag.
        ZPDevice.initContext(context, ZPDeviceImpl.SDKScene.OPEN);
        SecurityUtil.getInstance().init(context);
        SystemConfig.init(context);
        DeviceUtil.init(context);
        GarvoTraBaseSDK.initUTAnalyticsSDK(context, appKey, debug);
        TvBuyInit.initCommonBusiness(context, appKey, debug);
    }

    /**
     * 初始化阿里百川交易SDK
     *
     * @param application
     * @param alibcTradeInitCallback
     */
    public static void initAlibcTradeSDK(Application application, final AlibcTradeInitCallback alibcTradeInitCallback) {
        // The domain choice is stored under "custom_domain" in the private "tvsdk_domain_setting"
        // preferences and falls back to BaseConstant.DEFAULT_CUSTOM_DOMAIN.
        SharedPreferences sp = application.getSharedPreferences("tvsdk_domain_setting", Context.MODE_PRIVATE);
        customDoman = sp.getBoolean("custom_domain", BaseConstant.DEFAULT_CUSTOM_DOMAIN);
        if (customDoman) {
            // If setting the UMID host throws, the error is only printed, so domain and network
            // setup still go ahead.
            try {
                SecurityGuardManager.getInstance(application).getUMIDComp().setOnlineHost("umid.media-host.example");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With custom domains, the UT time and HTTPS hosts, the three "OPEN" Mtop domains and the
        // QR login URL are all overridden. Otherwise the stored UT hosts are cleared, so a custom
        // choice saved earlier does not carry over.
        if (customDoman) {
            UTTeamWork.getInstance().setHost4TimeAdjustService(application, "time.media-host.example");
            UTTeamWork.getInstance().setHost4Https(application, "stats.media-host.example");
            MtopSetting.setMtopDomain("OPEN", "gateway.media-host.example", "acs4baichuan.wapa.taobao.com", "acs.waptest.taobao.com");
            ConfigManager.getQrCodeContentUrl = "https://qrlogin.media-host.example/qrcodelogin/generateNoLoginQRCode.do?lt=m";
        } else {
            UTTeamWork.getInstance().clearHost4TimeAdjustService(application);
            UTTeamWork.getInstance().clearHost4Https(application);
        }
        OkHttpClient okHttpClient = OkHttpClientUtil.getOkHttpClient();
        // The executor is registered as the Mtop request pool and then read back for
        // OkHttpCallFactory, so Mtop and the OkHttp call factory share one pool.
        ThreadPoolExecutor requestPool = MtopSDKThreadPoolExecutorFactory
                .createExecutor(
                        5,
                        5,
                        60,
                        0,
                        new MtopSDKThreadFactory(10,
                                "OkHttpRequestPool"));
        MtopSDKThreadPoolExecutorFactory
                .setRequestThreadPoolExecutor(requestPool);
        // This is registered before asyncInit, so "OPEN" Mtop requests go through the shared
        // OkHttpClient.
        MtopSetting.setCallFactoryImpl("OPEN", new OkHttpCallFactory(
                application,
                MtopSDKThreadPoolExecutorFactory
                        .getRequestThreadPoolExecutor(), okHttpClient));
        AlibcTradeSDK.asyncInit(application, alibcTradeInitCallback);
    }

    /**
     * 在百川SdkInit成功后进行mtop的注入。
     */
    public static void afterAlibcTrade(Context context, String appKey, String utAppKey, final AlibcTradeInitCallback alibcTradeInitCallback) {
        // The same QR URL and "OPEN" domains set in initAlibcTradeSDK are applied again now that
        // Alibc init has succeeded.
        if (customDoman) {
            String url = "https://qrlogin.media-host.example/qrcodelogin/generateNoLoginQRCode.do?lt=m";
            ConfigManager.getQrCodeContentUrl = url;
            MtopSetting.setMtopDomain("OPEN", "gateway.media-host.example", "acs4baichuan.wapa.taobao.com", "acs.waptest.taobao.com");
        }
        AlibcMtop alibcMtop = AlibcMtop.getInstance();
        // Reflection writes MtopNetWorkImpl into the field "a" of the AlibcMtop singleton. Any
        // failure, such as a missing class or field, is swallowed, and the existing implementation
        // stays in place.
        try {
            // 通过反射替换百川内部的mtop网络实现
            Class<?> reflectClass = Class.forName("com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop");
            Field f = reflectClass.getDeclaredField("a");
            f.setAccessible(true);
            f.set(alibcMtop, new MtopNetWorkImpl());
        } catch (Exception e) {
        }

        GarvoTraMtopRemoteLoginImpl garvoTraMtopRemoteLogin = new GarvoTraMtopRemoteLoginImpl();
        boolean enbaleOldGarvoTraLogin = true;
        // The auto-login listener is attached only when FullLoginActivity can be loaded; otherwise
        // the remote login runs without it.
        try {
            Class.forName("com.zalriria.android.tvcommon.login.activity.FullLoginActivity");
        } catch (ClassNotFoundException e) {
            enbaleOldGarvoTraLogin = false;
        }
        if (enbaleOldGarvoTraLogin) {
            garvoTraMtopRemoteLogin.setGarvoTraAutoLoginListener(new SdkAutoLoginListenerImpl(context));//使用旧的登录系统专用
        }
        // One login instance serves both the "OPEN" and "INNER" Mtop instances, so they share
        // login state.
        RemoteLogin.setLoginImpl(Mtop.getMtopInstance("OPEN"), garvoTraMtopRemoteLogin);
        RemoteLogin.setLoginImpl(Mtop.getMtopInstance("INNER"), garvoTraMtopRemoteLogin);

        // The success hit carries the elapsed init time, or null when no timer exists.
        UTAnalyUtils.utCustomHit("tvtaosdk_init_success", GarvoTraBaseSDK.sdkInitTimeUtil == null ? null : GarvoTraBaseSDK.sdkInitTimeUtil.getInitTime());


        // 检查通用组件是否存在
        boolean hasCommonConstans = true;
        // Catching Throwable means linkage errors also count as the class being absent, and in
        // that case initGlobalData receives true.
        try {
            Class.forName("com.zalriria.android.tvcommon.util.CommonConstans");
        } catch (Throwable e) {
            hasCommonConstans = false;
        }
        GarvoTraBaseSDK.initGlobalData(context, !hasCommonConstans);

        // The success report and afterBaseSDKInit run before the caller's onSuccess, so the caller
        // only hears of success once every step has finished.
        GarvoTraBaseSDK.successReport(context, appKey, utAppKey);
        TvBuyInit.afterBaseSDKInit(context);

        if (alibcTradeInitCallback != null) {
            alibcTradeInitCallback.onSuccess();
        }
    }
}
