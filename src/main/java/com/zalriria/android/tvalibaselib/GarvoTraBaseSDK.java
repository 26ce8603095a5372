/*
 * Sets up a set of trade, network, analytics and device libraries for the app process, then learns
 * its settings from a remote config request. init and simplifyInit both configure the shared HTTP
 * client, security and device helpers, and an OkHttp-backed call factory for the "OPEN" Mtop
 * instance, and then start the trade SDK's asynchronous init. When that init succeeds, the
 * callback swaps the network layer inside AlibcMtop, installs one login handler for the "OPEN" and
 * "INNER" instances, calls initGlobalData and sends the device report from successReport. When it
 * fails, an error report is uploaded. initGlobalData writes server values into BaseConstant
 * statics and SharedPreferences, including the custom_domain flag that init reads on its next run,
 * so that a domain choice takes effect one run after the server sends it.
 */
package com.zalriria.android.tvalibaselib;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.config.ConfigManager;
import com.ali.auth.third.core.context.KernelContext;
import com.alibaba.analytics.AnalyticsMgr;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.trade.common.AlibcTradeCommon;
import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.taobao.tao.remotebusiness.login.RemoteLogin;
import com.garvotra.user.dclib.ZPDevice;
import com.garvotra.user.dclib.impl.ZPDeviceImpl;
import com.zalriria.android.tvalibaselib.impl.OkHttpCallFactory;
import com.zalriria.android.tvalibaselib.impl.OkHttpClientUtil;
import com.zalriria.android.tvalibaselib.mtop.MtopNetWorkImpl;
import com.zalriria.android.tvalibaselib.mtop.MtopSDKThreadFactory;
import com.zalriria.android.tvalibaselib.power.SDKFastCore;
import com.zalriria.android.tvalibaselib.request.RequestGlobalData;
import com.zalriria.android.tvalibaselib.util.BaseConstant;
import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvalibaselib.util.GetUUIDUtils;
import com.zalriria.android.tvalibaselib.util.ReportInfoUtil;
import com.zalriria.android.tvalibaselib.util.ReportWrapUtil;
import com.zalriria.android.tvalibaselib.util.SDKInitTimeUtil;
import com.zalriria.android.tvalibaselib.util.SdkAutoLoginListenerImpl;
import com.zalriria.android.tvalibaselib.util.SecurityUtil;
import com.zalriria.android.tvalibaselib.util.SystemConfig;
import com.zalriria.android.tvalibaselib.util.GarvoTraAutoLoginListener;
import com.zalriria.android.tvalibaselib.util.GarvoTraMtopRemoteLoginImpl;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvalibaselib.util.UploadGapUtils;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;
import com.ut.mini.internal.UTTeamWork;
import com.yunos.tvtaobao.uuid.CloudUUID;
import com.yunos.tvtaobao.uuid.IUUIDListener;
import com.yunos.tvtaobao.uuid.TVAppUUIDImpl;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

import okhttp3.OkHttpClient;

/**
 * All members are static, so every value set here, plus the values written into BaseConstant, is
 * shared by the whole process and kept across repeated init calls.
 */
public class GarvoTraBaseSDK {


    /**
     * Only init creates this, and it is never reset, so it holds the timings of the first init
     * call; after simplifyInit alone it stays null, and the report and analytics paths check for
     * that before reading it.
     */
    public static SDKInitTimeUtil sdkInitTimeUtil;
    /**
     * Holds the application context rather than the caller's context, so keeping it in a static
     * field does not tie it to an Activity's lifetime.
     */
    public static Context applicationContext;
    private static final int LOG_MAX_LENGTH = 2000;
    /**
     * Set only in a success callback, and only when the FullLoginActivity class can be loaded;
     * otherwise it keeps whatever value it already had.
     */
    static GarvoTraAutoLoginListener autoLogin;
    /**
     * initGlobalData hands this listener the whole parsed config response before any field is
     * read, so it must be set before that response arrives to receive it.
     */
    public  static   GetGlobalDataListener globalDataListener;


    /**
     * Same as the five-argument init with debug logging turned off.
     */
    public static void init(final Context context, final String appkey, String ttid,
                            AlibcTradeInitCallback alibcTradeInitCallback) {
        init(context, appkey, ttid, false, alibcTradeInitCallback);
    }

    public static void setGlobalDataListener(GetGlobalDataListener globalDataListener) {
        GarvoTraBaseSDK.globalDataListener = globalDataListener;
    }

    /**
     * 初始化接口
     *
     * @param context
     * @param appkey
     * @param ttid
     * @param enableLog
     */
    public static void init(final Context context, final String appkey, final String ttid,
                            final boolean enableLog, final AlibcTradeInitCallback alibcTradeInitCallback) {


        // Only the first call records a start time; later calls keep it, so reported init
        // durations count from the first attempt.
        if (sdkInitTimeUtil == null) {
            sdkInitTimeUtil = new SDKInitTimeUtil();
            sdkInitTimeUtil.sdkInitStartTime = System.currentTimeMillis();
        }

        applicationContext = context.getApplicationContext();

        SDKFastCore.inject(context, enableLog);

        OkHttpClientUtil.getInstance().init();

        CloudUUID.init(context, false);
        //平台初始化
        ZPDevice.initContext(context, ZPDeviceImpl.SDKScene.OPEN);

        // custom_domain is written by initGlobalData from the server config, so this run uses the
        // value fetched during an earlier run, or BaseConstant.DEFAULT_CUSTOM_DOMAIN before any
        // fetch has succeeded.
        SharedPreferences settingSP = context.getSharedPreferences("tvsdk_domain_setting", Context.MODE_PRIVATE);
        final boolean customDoman = settingSP.getBoolean("custom_domain", BaseConstant.DEFAULT_CUSTOM_DOMAIN);


        // Runs before the existence check below, so that check sees the UUID state as it is after
        // clearOldUUID.
        if (GetUUIDUtils.isNewVersionGetUUID(context)) {
            GetUUIDUtils.clearOldUUID(context);
        }
        //异步获取UUID
        if (CloudUUID.isUUIDExist().equals(TVAppUUIDImpl.UUID_FORM_WHERE.NONE)) {
            // Generation runs on a plain background thread and the listener ignores completion, so
            // init never waits for a UUID.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    GetUUIDUtils.saveNewVersion(context);
                    CloudUUID.generateUUIDAsyn(new IUUIDListener() {
                        @Override
                        public void onCompleted(int i, float v) {

                        }
                    }, "TVYoukuApp", null);

                }
            }).start();

        }


        // A call made while the trade SDK is still initializing gets code -100 and stops here; the
        // context, HTTP client and UUID steps above have already run again for it.
        if (AlibcTradeSDK.initState.isInitializing()) {
            Log.d("initState", "isInitializing。。。。。");
            if (alibcTradeInitCallback != null) {
                alibcTradeInitCallback.onFailure(-100, "sdk is isInitializing");
            }
            return;
        }
        // Stored before the async init starts, because initGlobalData compares BaseConstant.appkey
        // when it runs from the success callback.
        BaseConstant.appkey = appkey;
        SecurityUtil.getInstance().init(context);
        SystemConfig.init(context);
        DeviceUtil.init(context);

        //安全组件自定义域名，需要时设置
        if (customDoman) {
            // A failure to set this host is printed and ignored, so init goes on with the
            // component's default host.
            try {
                SecurityGuardManager.getInstance(context).getUMIDComp().setOnlineHost("umid.example");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        //UT域名和时间校准域名设置
        if (customDoman) {
            // The Mtop domain and QR-code URL set here are set again in onSuccess after the trade
            // SDK finishes initializing.
            UTTeamWork.getInstance().setHost4TimeAdjustService(context, "time.example");
            UTTeamWork.getInstance().setHost4Https(context, "stats.example");
            MtopSetting.setMtopDomain("OPEN", "gateway.example", "acs4baichuan.wapa.taobao.com", "acs.waptest.taobao.com");
            ConfigManager.getQrCodeContentUrl = "https://qr.example/qrcodelogin/generateNoLoginQRCode.do?lt=m";
        } else {
            // Only the UT hosts are cleared; the Mtop domain and QR-code URL are not touched in
            // this branch.
            UTTeamWork.getInstance().clearHost4TimeAdjustService(context);
            UTTeamWork.getInstance().clearHost4Https(context);
        }

        //自定义mtopsdk 请求线程池
        OkHttpClient okHttpClient = OkHttpClientUtil.getOkHttpClient();
        // The pool must be installed before the next line, because the call factory is built with
        // the executor read back through getRequestThreadPoolExecutor.
        MtopSDKThreadPoolExecutorFactory.setRequestThreadPoolExecutor(MtopSDKThreadPoolExecutorFactory.createExecutor(5, 5, 60, 0, new MtopSDKThreadFactory(10, "OkHttpRequestPool")));
        MtopSetting.setCallFactoryImpl("OPEN", new OkHttpCallFactory(context, MtopSDKThreadPoolExecutorFactory.getRequestThreadPoolExecutor(), okHttpClient));


        // Paired with bcInitEndTime in onSuccess; both sit in sdkInitTimeUtil, whose getInitTime
        // values go into the init analytics hits.
        sdkInitTimeUtil.bcInitStartTime = System.currentTimeMillis();

        // The callback runs later, so the UT analytics and log settings below are applied before
        // either onSuccess or onFailure runs.
        AlibcTradeSDK.asyncInit((Application) context.getApplicationContext(), new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                Log.i("GarvoTraBaseSDK", "初始化成功");
                sdkInitTimeUtil.bcInitEndTime = System.currentTimeMillis();
                if (customDoman) {
                    ConfigManager.getQrCodeContentUrl = "https://qr.example/qrcodelogin/generateNoLoginQRCode.do?lt=m";
                    MtopSetting.setMtopDomain("OPEN", "gateway.example", "acs4baichuan.wapa.taobao.com", "acs.waptest.taobao.com");
                }

                AlibcMtop alibcMtop = AlibcMtop.getInstance();
                try {
                    // Swaps the private field named "a" of the shared AlibcMtop for
                    // MtopNetWorkImpl, so later trade requests go through the SDK's own network
                    // layer. The lookup is by name. If it fails, the error is logged and init
                    // continues with the default network layer.
                    Field utDataOpField = Class.forName("com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop").getDeclaredField("a");
                    utDataOpField.setAccessible(true);
                    utDataOpField.set(alibcMtop, new MtopNetWorkImpl());
                } catch (Exception ignore) {
                    Log.e("GarvoTraBaseSDK", "mtop network swap failed", ignore);
                }
                //设置自动登录监听
                GarvoTraMtopRemoteLoginImpl impl = new GarvoTraMtopRemoteLoginImpl();
                // Whether an auto-login listener is attached depends only on whether
                // FullLoginActivity can be loaded; without it the login handler has no listener.
                boolean isTvMainClassExist = false;
                try {
                    Class.forName("com.zalriria.android.tvcommon.login.activity.FullLoginActivity");
                    isTvMainClassExist = true;
                } catch (ClassNotFoundException exception) {
                }
                if (isTvMainClassExist) {
                    autoLogin = new SdkAutoLoginListenerImpl(context);
                    impl.setGarvoTraAutoLoginListener(autoLogin);
                }
                // The same handler instance serves both Mtop instances, so the listener state is
                // shared between them.
                RemoteLogin.setLoginImpl(Mtop.getMtopInstance("OPEN"), impl);
                RemoteLogin.setLoginImpl(Mtop.getMtopInstance("INNER"), impl);

                // The caller hears of success before the config fetch and device report are
                // started, so a later config failure is not passed back to the caller.
                if (alibcTradeInitCallback != null) alibcTradeInitCallback.onSuccess();
                UTAnalyUtils.utCustomHit("tvtaosdk_init_success", sdkInitTimeUtil == null ? null : sdkInitTimeUtil.getInitTime());

                // If the CommonConstans class can be loaded, firstReport is false; otherwise it is
                // true, which lets initGlobalData send its app-state report.
                boolean isTvMain = true;
                try {
                    Class.forName("com.zalriria.android.tvcommon.util.CommonConstans");
                } catch (Throwable throwable) {
                    isTvMain = false;
                }
                if (isTvMain == true) {
                    initGlobalData(context, false);
                } else {
                    initGlobalData(context, true);
                }
                successReport(context, appkey, ttid);
            }

            @Override
            public void onFailure(int code, String msg) {
                // The caller is notified first; the upload that follows builds the same fields as
                // failReport, and any Throwable from it is printed rather than passed on.
                Log.e("GarvoTraBaseSDK", "初始化失败 错误码 = " + code + " / 错误消息=" + msg);
                if (alibcTradeInitCallback != null)
                    alibcTradeInitCallback.onFailure(code, msg);

                try {
                    UploadGapUtils up = new UploadGapUtils();
                    Map<String, String> map = new HashMap<>();
                    map.put("buildModel", Build.MODEL);
                    map.put("buildProduct", Build.PRODUCT);
                    map.put("buildVersionRelease", Build.VERSION.RELEASE);
                    map.put("buildVersionSdk", Build.VERSION.SDK);
                    map.put("buildBoard", Build.BOARD);
                    map.put("buildDevice", Build.DEVICE);
                    map.put("appkey", appkey);
                    map.put("sdkversion", DeviceUtil.getSdkVersion());
                    map.put("gwpversion", BaseConstant.gwpVersion);
                    map.put("errorCode", String.valueOf(code));
                    map.put("errorMsg", msg);
                    up.uploadReport(context, map);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });

        // Runs synchronously, so UT is registered before the async trade init reports back.
        initUTAnalyticsSDK(context, appkey, enableLog);

        // Mtop printing follows enableLog, while TLog output is turned off in both modes.
        TBSdkLog.setPrintLog(enableLog);
        TBSdkLog.setTLogEnabled(false);

        //开启调试日志
        if (enableLog) {
            AnalyticsMgr.turnOnDebug();
            AlibcTradeCommon.turnOnDebug();
            MemberSDK.turnOnDebug();
        } else {
            // The non-debug branch does not touch AnalyticsMgr or MemberSDK, so debug mode turned
            // on by an earlier call in the same process stays on for them.
            AlibcTradeCommon.turnOffDebug();
            ConfigManager.DEBUG = false;
        }


    }

    /**
     * A shorter init with no timing object, SDKFastCore injection, device-platform setup or UUID
     * generation; it always clears the custom domains and always enables UT logging. It also
     * delays the caller's onSuccess by 15000 ms.
     */
    public static void simplifyInit(Context context, String appkey, String ttid,
                                    final AlibcTradeInitCallback alibcTradeInitCallback) {
        applicationContext = context.getApplicationContext();
        OkHttpClientUtil.getInstance().init();

        CloudUUID.init(context, false);
        // Like init, a call made during an ongoing trade init gets -100 and stops after the HTTP
        // client and CloudUUID setup.
        if (AlibcTradeSDK.initState.isInitializing()) {
            Log.d("initState", "isInitializing。。。。。");
            if (alibcTradeInitCallback != null) {
                alibcTradeInitCallback.onFailure(-100, "sdk is isInitializing");
            }
            return;
        }
        BaseConstant.appkey = appkey;
        SecurityUtil.getInstance().init(context);
        SystemConfig.init(context);
        DeviceUtil.init(context);

        //UT域名和时间校准域名设置
        UTTeamWork.getInstance().clearHost4TimeAdjustService(context);
        UTTeamWork.getInstance().clearHost4Https(context);

        //自定义mtopsdk 请求线程池
        OkHttpClient okHttpClient = OkHttpClientUtil.getOkHttpClient();
        MtopSDKThreadPoolExecutorFactory.setRequestThreadPoolExecutor(MtopSDKThreadPoolExecutorFactory.createExecutor(5, 5, 60, 0, new MtopSDKThreadFactory(10, "OkHttpRequestPool")));
        MtopSetting.setCallFactoryImpl("OPEN", new OkHttpCallFactory(context, MtopSDKThreadPoolExecutorFactory.getRequestThreadPoolExecutor(), okHttpClient));
        AlibcTradeSDK.asyncInit((Application) context.getApplicationContext(), new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                AlibcMtop alibcMtop = AlibcMtop.getInstance();
                try {
                    // Same field swap as in init. A failed lookup is logged and init continues
                    // with the default network layer.
                    Field utDataOpField = Class.forName("com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop").getDeclaredField("a");
                    utDataOpField.setAccessible(true);
                    utDataOpField.set(alibcMtop, new MtopNetWorkImpl());
                } catch (Exception ignore) {
                    Log.e("GarvoTraBaseSDK", "mtop network swap failed", ignore);
                }
                //设置自动登录监听
                GarvoTraMtopRemoteLoginImpl impl = new GarvoTraMtopRemoteLoginImpl();
                boolean isTvMainClassExist = false;
                try {
                    Class.forName("com.zalriria.android.tvcommon.login.activity.FullLoginActivity");
                    isTvMainClassExist = true;
                } catch (ClassNotFoundException exception) {
                }
                if (isTvMainClassExist) {
                    autoLogin = new SdkAutoLoginListenerImpl(context);
                    impl.setGarvoTraAutoLoginListener(autoLogin);
                }
                RemoteLogin.setLoginImpl(Mtop.getMtopInstance("OPEN"), impl);
                RemoteLogin.setLoginImpl(Mtop.getMtopInstance("INNER"), impl);

                // sdkInitTimeUtil is null here unless init ran earlier in the process, in which
                // case the timings reported are from that init.
                UTAnalyUtils.utCustomHit("tvtaosdk_init_success", sdkInitTimeUtil == null ? null : sdkInitTimeUtil.getInitTime());
                boolean isTvMain = true;
                try {
                    Class.forName("com.zalriria.android.tvcommon.util.CommonConstans");
                } catch (Throwable throwable) {
                    isTvMain = false;
                }
                if (isTvMain == true) {
                    initGlobalData(context, false);
                } else {
                    initGlobalData(context, true);
                }
                successReport(context, appkey, ttid);

                // The no-argument Handler binds to the Looper of the thread running this
                // onSuccess. The caller's success arrives 15000 ms after the config request and
                // device report have already been started.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("GarvoTraBaseSDK", "初始化成功");
                        if (alibcTradeInitCallback != null) alibcTradeInitCallback.onSuccess();
                    }
                }, 15000);

            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e("GarvoTraBaseSDK", "初始化失败 错误码 = " + code + " / 错误消息=" + msg);
                if (alibcTradeInitCallback != null)
                    alibcTradeInitCallback.onFailure(code, msg);
                // The caller is notified before the report upload, so an upload failure cannot
                // delay or change the callback.
                failReport(context, appkey, ttid, code, msg, alibcTradeInitCallback);
            }
        });
        // UT logging is enabled no matter what the caller wants, unlike init, which passes
        // enableLog.
        initUTAnalyticsSDK(context, appkey, true);
    }

    /**
     * Sends device data in two parts. The callback from initReportInfo runs when device-report
     * setup completes; the tvtaosdk_init hit below is built and sent right away, without waiting
     * for it.
     */
    public static void successReport(Context context, String appkey, String ttid) {

        ReportInfoUtil.initReportInfo(context, ttid, new ZPDevice.InitCallback() {
            @Override
            public void onInitDone() {
                BaseConstant.simpleMode = ZPDevice.isSimpleVersion(context);

                try {
                    // The stored nick and uid are used for UT only when there is no credential
                    // service or its session is invalid, and only when the uid is non-empty; any
                    // Throwable becomes a tvtaosdk_login_fail hit carrying its message.
                    if (KernelContext.credentialService == null || !KernelContext.credentialService.isSessionValid()) {
                        String tbNick = ZPDevice.getAugurTbNick(context.getApplicationContext());
                        String uid = ZPDevice.getAugurTbUid(context.getApplicationContext());
                        if (!TextUtils.isEmpty(uid)) {
                            UTAnalytics.getInstance().updateUserAccount(tbNick, uid, null);
                        }
                    }
                } catch (Throwable t) {
                    Map<String, String> params = new HashMap<>();
                    params.put("msg", t.getMessage());
                    UTAnalyUtils.utCustomHit("tvtaosdk_login_fail", params);
                }
            }
        });

        Map<String, String> map = new HashMap<>();

        map.put("mac", DeviceUtil.getMac());
        map.put("wiredMac", DeviceUtil.getWiredMac());
        map.put("wifiMac", DeviceUtil.getWifiMac());
        map.put("buildModel", Build.MODEL);
        map.put("buildBrand", Build.BRAND);
        map.put("buildProduct", Build.PRODUCT);
        map.put("buildVersionRelease", Build.VERSION.RELEASE);
        map.put("buildVersionSdk", Build.VERSION.SDK);
        map.put("buildType", Build.TYPE);
        map.put("buildTags", Build.TAGS);
        map.put("buildId", Build.ID);
        map.put("buildBoard", Build.BOARD);
        map.put("buildDevice", Build.DEVICE);

        // getWiFiInfo returns null when the permission is missing or a lookup throws; the wifi
        // keys are then left out of the hit.
        ZPDeviceImpl.ZpWifiInfo wifiinfo = getWiFiInfo(context);
        if (wifiinfo != null) {

            map.put("wifiSSID", wifiinfo.ssid);
            map.put("wifiBSSID", wifiinfo.bssid);
        }
        // Timing values are merged last, so any key they share with the device fields above
        // replaces it.
        if (sdkInitTimeUtil != null) {
            map.putAll(sdkInitTimeUtil.getInitTime());
        }
        UTAnalyUtils.utCustomHit("tvtaosdk_init", map);
    }

    /**
     * Every Throwable from building or uploading the report is printed and swallowed, so this
     * method never throws to its caller.
     */
    public static void failReport(Context context, String appkey, String ttid, int code, String msg, AlibcTradeInitCallback alibcTradeInitCallback) {
        try {
            UploadGapUtils up = new UploadGapUtils();
            Map<String, String> map = new HashMap<>();
            map.put("buildModel", Build.MODEL);
            map.put("buildProduct", Build.PRODUCT);
            map.put("buildVersionRelease", Build.VERSION.RELEASE);
            map.put("buildVersionSdk", Build.VERSION.SDK);
            map.put("buildBoard", Build.BOARD);
            map.put("buildDevice", Build.DEVICE);
            map.put("appkey", appkey);
            map.put("sdkversion", DeviceUtil.getSdkVersion());
            map.put("gwpversion", BaseConstant.gwpVersion);
            map.put("errorCode", String.valueOf(code));
            map.put("errorMsg", msg);
            up.uploadReport(context, map);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    /**
     * 获取config
     *
     * @param context
     */
    public static void initGlobalData(final Context context, boolean firstReport) {

        //隐私动态化接入，此处写死一个appkey
        BaseConstant.KEY_SDK_PRIVACY_ON = "APP_KEY_PLACEHOLDER".equals(BaseConstant.appkey);

        final AlibcMtop alibcMtop = AlibcMtop.getInstance();

        // 上报参数为utdid
        RequestGlobalData globalData = new RequestGlobalData(true, "sdkConfig", firstReport, true, DeviceUtil.getUtdid(context));
        // onError does nothing, so a failed request leaves every BaseConstant value and
        // KEY_IS_GET_GLOBALCONFIGINFO as they were before the call.
        alibcMtop.sendRequest(new NetworkClient.NetworkRequestListener() {

            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {

                String jsonData = networkResponse.jsonData;
                // An empty response returns before parsing, so globalDataListener is not called
                // either.
                if (TextUtils.isEmpty(jsonData)) return;
                try {
                    //解析参数
                    JSONObject object = JSON.parseObject(jsonData);
                    // The listener runs before any field is read, and an exception it throws skips
                    // all the parsing below through the outer catch.
                    if (globalDataListener != null) {
                        globalDataListener.getGlobalData(object);
                    }
                    JSONObject sdkConfig = object.getJSONObject("sdkConfig");
                    JSONObject globalConfig = object.getJSONObject("globalJsonConfig");
                    JSONObject dynamicConfig = object.getJSONObject("dynamicConfig");
                    // When globalJsonConfig is absent this block is skipped, but the dynamicConfig
                    // and reportWrap steps below still run.
                    if (globalConfig != null) {
                        BaseConstant.asac = globalConfig.getString("sdkasac");
                        BaseConstant.tradeTTID = globalConfig.getString("tradeTtid");
                        SharedPreferences spdetail = context.getSharedPreferences("shortvideo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = spdetail.edit();
                        // fastjson's getBooleanValue gives false for a missing key, so both flags
                        // are written as false when the server omits them.
                        boolean is_show_video_follow = globalConfig.getBooleanValue("is_show_video_follow");
                        boolean is_new_detail = globalConfig.getBooleanValue("is_new_detail");
                        String md5_salt = globalConfig.getString("sdk_encry_md5_salt");
                        String pp_secret = globalConfig.getString("sdk_encry_secret_key");
                        edit.putBoolean("is_show_video_follow", is_show_video_follow);
                        edit.putBoolean("is_new_detail", is_new_detail);
                        BaseConstant.IS_NEW_DETAIL = is_new_detail;
                        // The salt and secret are replaced only when non-empty, so a response
                        // without them keeps the previous values in memory and in prefs.
                        if (!TextUtils.isEmpty(md5_salt)){
                            BaseConstant.ACH_HTT_EXS_SALT = md5_salt;
                            edit.putString("ach_htt_exs_salt",md5_salt);
                        }
                        if (!TextUtils.isEmpty(pp_secret)){
                            BaseConstant.ACH_HTT_EXS_PP = pp_secret;
                            edit.putString("ach_htt_exs_pp",pp_secret);
                        }
                        edit.apply();
                        //隐私相关信息
                        BaseConstant.KEY_SDK_PRIVACY_ON = globalConfig.getBooleanValue("sdk_privacy_on");
                        BaseConstant.KEY_CANCEL_LATION_BG = globalConfig.getString("cancel_lation_bg");
                        JSONObject agBgObj = globalConfig.getJSONObject("sdk_user_agreement");
                        if (agBgObj != null) {
                            BaseConstant.KEY_AGREEMENT_BACKGROUND = agBgObj.getString("background");
                            BaseConstant.KEY_AGREEMENT_VERSION = agBgObj.getString("version");
                            BaseConstant.KEY_AGREEMENT_HALF_V_BACKGROUND = agBgObj.getString("half_v_background");
                            BaseConstant.KEY_AGREEMENT_CONTENT = agBgObj.getString("content");
                        }
                        try {
                            JSONObject dynamicJson = globalConfig.getJSONObject("dynamic");
                            if (dynamicJson != null) {
                                SharedPreferences sharedPreferences = context.getSharedPreferences("DYNAMIC", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("dynamicConfigModule", dynamicJson.toString());
                                editor.apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            JSONObject splashOb = globalConfig.getJSONObject("sdk_splash");
                            if (splashOb != null) {
                                Context appContext = context.getApplicationContext();
                                SharedPreferences sp = appContext.getSharedPreferences("tvtb_ui3", Context.MODE_PRIVATE);
                                SharedPreferences.Editor edit1 = sp.edit();
                                edit1.putString("BG_COLOR_KEY", splashOb.getString("BG_COLOR_KEY"));
                                edit1.putString("BG_IMG_KEY", splashOb.getString("BG_IMG_KEY"));
                                edit1.apply();

                            }
                        } catch (Exception e) {
                            // An error here returns from onSuccess, so the domain flag, dsr and
                            // demo configs, report wrap and the KEY_IS_GET_GLOBALCONFIGINFO flag
                            // are all skipped for this response.
                            e.printStackTrace();
                            return;
                        }
                    }

                    // The server value is inverted. For example, "true" stores false and "false"
                    // stores true. If apiConfig exists but lacks the key, getString gives null,
                    // parseBoolean(null) is false, and true is stored. If dynamicConfig or
                    // apiConfig is missing, the Throwable is ignored and the default is stored.
                    boolean isUseAliGroupOpen = BaseConstant.DEFAULT_CUSTOM_DOMAIN;
                    try {
                        isUseAliGroupOpen = !Boolean.parseBoolean(dynamicConfig.getJSONObject("apiConfig").getString("hostUseAliGroupOpen"));
                    } catch (Throwable ignore) {
                    }
                    // Written on every parsed response, and read only by init on its next call.
                    context.getSharedPreferences("tvsdk_domain_setting", Context.MODE_PRIVATE).edit().putBoolean("custom_domain", isUseAliGroupOpen).apply();
                    try {
                        // A missing dsrConfig makes toString throw, which is ignored, so the value
                        // stored earlier stays in place; demoConfig below behaves the same way.
                        JSONObject dsrConfig = dynamicConfig.getJSONObject("dsrConfig");
                        context.getSharedPreferences("garvotra_dc", Context.MODE_PRIVATE).edit().putString("dsrConfig", dsrConfig.toString()).apply();
                    } catch (Throwable ignore) {
                    }
                    try {
                        JSONObject demoConfigJSON = dynamicConfig.getJSONObject("demoConfig");
                        context.getSharedPreferences("garvotra_dc", Context.MODE_PRIVATE).edit().putString("demoConfig", demoConfigJSON.toString()).apply();
                    } catch (Throwable ignore) {
                    }
                    //上报聚合信息
                    JSONObject wrapInfo = object.getJSONObject("reportWrap");
                    // Each entry of rsList goes to one ReportWrapUtil in array order.
                    if (wrapInfo != null) {
                        JSONArray reportList = wrapInfo.getJSONArray("rsList");
                        if (reportList != null) {
                            ReportWrapUtil reportWrapUtil = new ReportWrapUtil();
                            for (int un = 0; un < reportList.size(); un++) {
                                reportWrapUtil.report(reportList.getJSONObject(un));
                            }
                        }
                    }
                    // Sent only when firstReport is true and sdkConfig contains a ui object; the
                    // event data comes from the top-level "report" key, not from ui.
                    if (firstReport) {
                        if (sdkConfig != null) {
                            JSONObject ui = sdkConfig.getJSONObject("ui");
                            if (ui != null) {

                                //上报应用状态信息
                                UTAnalyUtils.handleForEventId(object.getString("report"), context, "");
                            }
                        }
                    }
                    // Set only when parsing reaches this point with no exception and no early
                    // return.
                    BaseConstant.KEY_IS_GET_GLOBALCONFIGINFO = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                //do nothing
            }
        }, globalData);
    }

    /**
     * init UTSDK
     *
     * @param context
     * @param appKey
     */
    public static void initUTAnalyticsSDK(Context context, final String appKey, final boolean isEnableDebug) {
        UTAnalytics.getInstance().setAppApplicationInstance((Application) context.getApplicationContext(), new IUTApplication() {
            @Override
            public String getUTAppVersion() {
                return DeviceUtil.getSdkVersion();
            }

            @Override
            public String getUTChannel() {
                return null;
            }

            @Override
            public boolean isUTLogEnable() {
                return isEnableDebug;
            }

            @Override
            public IUTRequestAuthentication getUTRequestAuthInstance() {
                // A new authentication object is built on each call of this getter, each holding
                // the appKey captured when initUTAnalyticsSDK ran.
                return new UTSecuritySDKRequestAuthentication(appKey, "");
            }

            @Override
            public IUTCrashCaughtListner getUTCrashCraughtListener() {
                return null;
            }

            @Override
            public boolean isAliyunOsSystem() {
                return false;
            }

            @Override
            public boolean isUTCrashHandlerDisable() {
                return false;
            }
        });
        //关闭页面自动页面统计
        UTAnalytics.getInstance().turnOffAutoPageTrack();
    }

    /**
     * Called from initGlobalData's response handler with the whole parsed response; an exception
     * thrown here stops the rest of that response from being applied.
     */
    public interface GetGlobalDataListener {
        public void getGlobalData(JSONObject object);
    }

    /**
     * Returns null without ACCESS_WIFI_STATE permission or when any lookup throws; otherwise
     * returns an object whose ssid or bssid may still be null.
     */
    private static ZPDeviceImpl.ZpWifiInfo getWiFiInfo(Context context) {
        try {
            if (context.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE") == PackageManager.PERMISSION_GRANTED) {
                ZPDeviceImpl.ZpWifiInfo wifiInfo = new ZPDeviceImpl.ZpWifiInfo();

                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    // The BSSID always comes from WifiManager, whichever SDK branch below supplies
                    // the SSID.
                    wifiInfo.bssid = wifiManager.getConnectionInfo().getBSSID();
                }

                // From O_MR1 on, the SSID is taken from the active network's extra info, and only
                // when that network is connected and has extra info; quotes are removed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager != null) {
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        if (networkInfo != null && networkInfo.isConnected() && networkInfo.getExtraInfo() != null) {
                            wifiInfo.ssid = networkInfo.getExtraInfo().replace("\"", "");
                        }
                    }
                } else {
                    wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if (wifiManager != null) {
                        WifiInfo info = wifiManager.getConnectionInfo();
                        // Below KITKAT the SSID is kept as returned; from KITKAT on, quotes are
                        // removed, so "\"HomeNet\"" becomes HomeNet.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            wifiInfo.ssid = info.getSSID();
                        } else {
                            wifiInfo.ssid = info.getSSID().replace("\"", "");
                        }
                    }
                }

                return wifiInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
