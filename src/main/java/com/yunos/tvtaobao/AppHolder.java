/*
 * Application class that sets up the app's SDKs when a process starts and runs the ACCS push
 * binding. onCreate first checks whether it runs in the ":channel" process. There it only enables
 * and binds ACCS; in any other process it also fills the activity mapping, configures the Blitz
 * web SDK, the detainment data, the message environment and logging, the receiver, the ad SDK and
 * the login listener. attachBaseContext installs multidex on a background task, and setListener
 * and isDexReady let callers wait for that install through a lock-guarded flag. The static
 * appReceiver answers ACCS callbacks, binding the user and the zalriria service after a successful
 * app bind, and clear undoes those bindings.
 */
package com.yunos.tvtaobao;

import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Process;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import anet.channel.util.Utils;

import com.alimama.mobile.sdk.config.MMUSDKFactory;
import com.alimama.mobile.sdk.config.system.MMLog;
import com.squareup.leakcanary.LeakCanary;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.IAppReceiver;
import com.taobao.accs.client.AccsConfig;
import com.taobao.tao.messagekit.core.MsgEnvironment;
import com.taobao.tao.messagekit.core.utils.MsgLog;
import com.yunos.tv.blitz.global.BzAppConfig;
import com.yunos.tv.blitz.global.BzAppContext;
import com.yunos.tv.blitz.global.BzAppParams;
import com.yunos.tv.blitz.global.BzDebugLog;
import com.yunos.tv.blitz.global.BzEnvEnum;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.core.common.User;
import com.yunos.tv.core.config.Config;
import com.yunos.tv.core.config.RunMode;
import com.yunos.tv.core.config.SystemConfig;
import com.yunos.tv.core.util.DeviceUtil;
import com.yunos.tvtaobao.activity.AddressActivity;
import com.yunos.tvtaobao.activity.CollectsActivity;
import com.yunos.tvtaobao.activity.DetailActivity;
import com.yunos.tvtaobao.activity.GoodListActivity;
import com.yunos.tvtaobao.activity.MyTaoBaoActivity;
import com.yunos.tvtaobao.activity.ShopActivity;
import com.yunos.tvtaobao.activity.advertisement.activity.AdvertisementActivity;
import com.yunos.tvtaobao.activity.detainment.DetainmentDataBuider;
import com.yunos.tvtaobao.activity.sku.SkuActivity;
import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tvtaobao.payment.request.GlobalConfig;
import com.yunos.tvtaobao.blitz.BzAccountListener;
import com.yunos.tvtaobao.blitz.TaobaoBaseBzJsCallBaseListener;
import com.yunos.tvtaobao.blitz.TaobaoBzMiscListener;
import com.yunos.tvtaobao.blitz.TaobaoBzPageStatusListener;
import com.yunos.tvtaobao.blitz.TaobaoUIBzJsCallUIListener;
import com.yunos.tvtaobao.blitz.TaobaoUserTrackBzJsCallUTListener;
import com.yunos.tvtaobao.common.ActivityInfoHolder;
import com.yunos.tvtaobao.h5.OrderListActivity;
import com.yunos.tvtaobao.receiver.UpdateTimeReceiver;
import com.yunos.tvtaobao.uuid.CloudUUID;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.xstate.util.PhoneInfo;

public class AppHolder extends CoreApplication {
    /**
     * Called once the multidex install started in attachBaseContext finishes. It runs on the
     * AsyncTask worker thread, or on the setListener caller's thread if the install has finished.
     */
    public interface DexInitListener {
        public void onDexLoadComplete();
    }

    private static final String TAG = "MainAppHolder";

    public static final String POWER_SERVER_ID = "powermsg";
    public static final String ZALRIRIA_SERVER_ID = "zalriria";

    /**
     * Set from the application context in onCreate; the static appReceiver callbacks and clear
     * read it, so they depend on onCreate having run first.
     */
    private static Context mContext;
    /**
     * Set to false by appReceiver.onBindApp when a user id is bound after a successful app bind.
     */
    public static volatile boolean mForceBindUser = false;
    /**
     * Table from route key to ActivityInfoHolder, filled by initMapping; each key, such as
     * "detail" or "shop", selects an activity class along with a boolean flag passed to the
     * holder.
     */
    public static HashMap<String, ActivityInfoHolder> mActivitiesMapping = new HashMap<String, ActivityInfoHolder>();
    private GlobalConfig mGlobalConfig;

    public GlobalConfig getGlobalConfig() {
        return mGlobalConfig;
    }

    public void setGlobalConfig(GlobalConfig globalConfig) {
        this.mGlobalConfig = globalConfig;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AppDebug.i(TAG, TAG + ".onCreate is running!");

        mContext = this.getApplicationContext();

        /**
         * Init device info
         */
        DeviceUtil.initMacAddress(this);

        // The ACCS channel process skips this whole block and runs only the ACCS steps after it.
        if (!isACCSChannel()) {
            initMapping();
            initAliBlitzSdk();
            initDetainment();

            // 如果一开始没有获取到CloudUUID,有可能正在申请
            if (!TextUtils.isEmpty(CloudUUID.getCloudUUID())) {
                initMsgEnvironment();
                initMsgLog();

            } else {

                // Waits off the main thread by polling mGeneratingUUID once a second, then sets up
                // messaging only if a UUID exists by then; if generation ends without one,
                // messaging stays unset.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // 如果正在生成CloudUUID, 等生成之后再设置
                        while (mGeneratingUUID) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }

                        if (!TextUtils.isEmpty(CloudUUID.getCloudUUID())) {
                            initMsgEnvironment();
                            initMsgLog();
                        }
                    }
                }).start();

            }
            // These run whether or not the UUID was ready, so they don't wait for the background
            // thread.
            initReceiver();
            initMMUDC();
            LoginHelper lh = LoginHelper.getJuLoginHelper(CoreApplication.getContext());
            lh.registerLoginListener(CoreApplication.getContext());
        }
        // Runs in every process, including the channel process.
        ACCSManager.forceEnableService(mContext);
        initACCS();
    }

    @Override
    protected boolean isACCSChannel() {
        // Scans the running processes for one named "com.yunos.tvtaobao:channel" whose pid equals
        // this process's pid; only that match returns true, so a process with any other name
        // returns false.
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        int myPid = Process.myPid();
        boolean isPush = false;
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.processName.compareTo("com.yunos.tvtaobao:channel") == 0) {
                if (info.pid == myPid) {
                    // 当前进程为channel子进程，不走初始化代码
                    AppDebug.i(TAG, "processName=" + info.processName);
                    isPush = true;
                    break;
                }
            }
        }
        return isPush;
    }

    /**
     * Sets the ad SDK's log flag from Config.isDebug, initialises the SDK with the application and
     * registers AdvertisementActivity with it.
     */
    private void initMMUDC() {
        // 设置调试模式，发Release版本时要设为false，或者自动检测当前是否处于调试模式
        MMLog.DEBUG = Config.isDebug();

        // 初始化获取配置
        MMUSDKFactory.getMMUSDK().init(this.getApplication());
        // 注册开屏页
        MMUSDKFactory.registerAcvitity(AdvertisementActivity.class);
    }

    private void initACCS() {
        // Runs on a new thread. The device id is set in both anet Utils and AccsConfig before
        // bindApp so the bind uses it, and the bind results arrive in appReceiver.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Utils.deviceId = getDeviceId_2();
                AccsConfig.setDeviceId(getDeviceId_2());
                ACCSManager.setMode(mContext, 0);
                ACCSManager.bindApp(mContext, Config.getAppKey(), Config.getTTid(), appReceiver);
                org.android.agoo.common.Config.setDaemonServerFlag(mContext, false);
            }
        }).start();
    }

    /**
     * Routes message-kit logs through AppDebug, keeping the same level for each of the five calls.
     */
    private void initMsgLog() {
        MsgLog.setLog(new MsgLog.ILog() {

            @Override
            public void v(String tag, String msg) {
                AppDebug.v(tag, msg);
            }

            @Override
            public void d(String tag, String msg) {
                AppDebug.d(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                AppDebug.i(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                AppDebug.w(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                AppDebug.e(tag, msg);
            }

        });
    }

    private void initMsgEnvironment() {
        // Binds with the device id, the app key and a one-entry map from channel 1 to the powermsg
        // service id; the IInfo reads User on each call, so later logins and session changes are
        // returned without rebinding.
        MsgEnvironment.bind(this.getApplication(), this.getDeviceId_2(), Config.getAppKey(),
                new HashMap<Integer, String>() {
                    {
                        put(1, AppHolder.POWER_SERVER_ID);
                    }
                }, new MsgEnvironment.IInfo() {
                    @Override
                    public String returnUserId() {
                        return User.getUserId();
                    }

                    @Override
                    public String returnToken() {
                        return User.getSessionId();
                    }

                });
    }

    /**
     * Add dex loaded support.
     */

    private volatile boolean dexReady = false;

    /**
     * Guards dexReady together with mListener, so setListener and the install task always see a
     * matching pair.
     */
    private final Object mDexLock = new Object();

    public boolean isDexReady() {
        return dexReady;
    }

    /**
     * Held weakly, and read or replaced only under mDexLock.
     */
    private WeakReference<DexInitListener> mListener;

    /**
     * The listener is held weakly so it can still be collected; null clears it. A listener set
     * after the install has finished is called at once on the calling thread.
     */
    public void setListener(DexInitListener listener) {
        // The listener is stored and the ready flag is read under one lock. So a listener set
        // before the install ends is called by the task, and one set after is called here; it is
        // never called by both, and it is skipped only if it was collected first.
        boolean ready;
        synchronized (mDexLock) {
            this.mListener = listener == null ? null : new WeakReference<DexInitListener>(listener);
            ready = dexReady;
        }
        if (ready && listener != null) {
            listener.onDexLoadComplete();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppDebug.e("test", "multi-dex install");
        // MultiDex.install runs on an AsyncTask worker, so attachBaseContext returns before the
        // install ends; code that needs secondary dex classes has to check isDexReady or set a
        // listener.
        new AsyncTask<Boolean, Object, Boolean>() {

            @Override
            protected Boolean doInBackground(Boolean... params) {
                MultiDex.install(AppHolder.this);
                DexInitListener listener;
                synchronized (mDexLock) {
                    // The flag and the listener are handled together under the lock, while the
                    // listener is called outside it so its code can't block setListener.
                    dexReady = true;
                    listener = mListener == null ? null : mListener.get();
                }
                AppDebug.e("test", "multi-dex install complete");
                if (listener != null) {
                    listener.onDexLoadComplete();
                }

                // LeakCanary is installed only after the dex install and the listener call, on the
                // same worker thread.
                LeakCanary.install(AppHolder.this);

                return true;
            }
        }.execute(false);
        AppDebug.e("test", "attachBaseContext finish");
    }

    /**
     * Returns the zalriria service id string.
     */
    public static String getAppName() {
        return ZALRIRIA_SERVER_ID;
    }

    /**
     * Each put replaces an existing key, so calling this again leaves the same eight entries.
     */
    public static void initMapping() {
        mActivitiesMapping.put("detail", new ActivityInfoHolder(false, DetailActivity.class));
        mActivitiesMapping.put("goodsList", new ActivityInfoHolder(false, GoodListActivity.class));
        mActivitiesMapping.put("mytaobao", new ActivityInfoHolder(true, MyTaoBaoActivity.class));
        mActivitiesMapping.put("address", new ActivityInfoHolder(true, AddressActivity.class));
        mActivitiesMapping.put("orderList", new ActivityInfoHolder(true, OrderListActivity.class));
        mActivitiesMapping.put("collects", new ActivityInfoHolder(true, CollectsActivity.class));
        mActivitiesMapping.put("shop", new ActivityInfoHolder(false, ShopActivity.class));
        mActivitiesMapping.put("sureJoin", new ActivityInfoHolder(false, SkuActivity.class));
    }

    /**
     * Maps ACCS service ids to the service class names that appReceiver hands back. The three agoo
     * ids share one class, and the powermsg and zalriria keys match POWER_SERVER_ID and
     * ZALRIRIA_SERVER_ID.
     */
    private static final Map<String, String> SERVICES = new HashMap<String, String>() {
        {
            put("powermsg", "com.taobao.tao.messagekit.base.AccsReceiverService");
            put("zalriria", "com.yunos.tvtaobao.tvtaomsg.ZalriRiaReceviceService");
            put("orange", "com.taobao.orange.accssupport.OrangeAccsService");
            put("agooSend", "org.android.agoo.accs.AgooService");
            put("agooAck", "org.android.agoo.accs.AgooService");
            put("agooTokenReport", "org.android.agoo.accs.AgooService");
        }
    };

    /**
     * Receives ACCS callbacks for the bind started in initACCS; most methods only log, while
     * onBindApp, onBindUser and getService act.
     */
    public static IAppReceiver appReceiver = new IAppReceiver() {

        @Override
        public void onData(String userId, String dataId, byte[] data) {
            AppDebug.e("IAppReceiver", "onData userId : " + userId + " , dataId : " + dataId + " , data : " + data);
        }

        @Override
        public void onBindApp(int errorCode) {
            AppDebug.e("IAppReceiver", "onBindApp errorCode : " + errorCode);

            // Only on code 200 is the user bound, and only when a user id exists. mForceBindUser
            // is cleared only on that bind. The zalriria service is bound whether or not a user
            // exists.
            if (errorCode == 200) {
                String sid = User.getUserId();
                if (!TextUtils.isEmpty(sid)) {
                    ACCSManager.bindUser(mContext, sid);
                    mForceBindUser = false;
                }
                ACCSManager.bindService(mContext, AppHolder.ZALRIRIA_SERVER_ID);
            }
        }

        @Override
        public void onUnbindApp(int errorCode) {
            AppDebug.e("IAppReceiver", "onUnbindApp errorCode : " + errorCode);
        }

        @Override
        public void onBindUser(String sid, int errorCode) {
            AppDebug.e("IAppReceiver", "onBindUser userId : " + sid + " , errorCode : " + errorCode);
            // On error code 300 from a user bind, the app is bound again with the same key, ttid
            // and receiver, which leads back to onBindApp and a fresh user bind.
            if (errorCode == 300) {
                ACCSManager.bindApp(CoreApplication.getApplication(), Config.getAppKey(), Config.getTTid(), appReceiver);
            }
        }

        @Override
        public void onUnbindUser(int errorCode) {
            AppDebug.e("IAppReceiver", "onUnbindUser errorCode : " + errorCode);
        }

        @Override
        public void onSendData(String dataId, int errorCode) {
            AppDebug.e("IAppReceiver", "onSendData dataId : " + dataId + " , errorCode : " + errorCode);
        }

        @Override
        public String getService(String serviceId) {
            AppDebug.e("IAppReceiver", "getService serviceId : " + serviceId);
            // Returns null for an id that is not in SERVICES.
            return SERVICES.get(serviceId);
        }

        @Override
        public Map<String, String> getAllServices() {
            // Returns the shared map itself, not a copy.
            return SERVICES;
        }
    };

    /**
     * Configures the Blitz SDK. Logging follows the debug flag, and the environment is DAILY only
     * when the run mode is DAILY and ONLINE otherwise. Device, app and UUID params are set before
     * the login helper and the listeners.
     */
    private void initAliBlitzSdk() {
        BzDebugLog.setLogSwitcher(Config.isDebug());
        BzAppConfig.context = AppHolder.this;
        BzAppContext
                .setEnvMode(RunMode.DAILY.equals(Config.getRunMode()) ? BzEnvEnum.DAILY : BzEnvEnum.ONLINE);

        BzAppParams params = new BzAppParams();
        params.imei = PhoneInfo.getImei(this);
        params.imsi = PhoneInfo.getImsi(this);
        params.appKey = Config.getAppKey();
        params.ttid = Config.getTTid();
        params.appTag = "TVTB";
        params.appVersion = SystemConfig.APP_VERSION;
        // Read once here, so it holds whatever CloudUUID returns at this point, which may be empty
        // while a UUID is still being generated.
        params.uuid = CloudUUID.getCloudUUID();
        BzAppContext.setBzAppParams(params);

        // 初始化登录需要的实现的接口实体
        com.yunos.tv.blitz.account.LoginHelper.getJuLoginHelper(CoreApplication.getContext());

        onInitListeners();

        setDmodeFlag(true);
    }

    /**
     * Installs the Taobao implementations of the Blitz JS, UI, tracking, misc, page status and
     * account listeners.
     */
    private void onInitListeners() {
        // set common listeners
        setJsCallBaseListener(new TaobaoBaseBzJsCallBaseListener());
        setJsCallUIListener(new TaobaoUIBzJsCallUIListener());
        setJsCallUTListener(new TaobaoUserTrackBzJsCallUTListener());
        setMiscListener(new TaobaoBzMiscListener());
        setPageStatusListener(new TaobaoBzPageStatusListener());
        // appGlobalListener
        setAppGlobalListener(new BzAccountListener());

    }

    private void initDetainment() {
        // Builds the detainment data helper with this application and runs its check.
        DetainmentDataBuider detainmentDataBuider = new DetainmentDataBuider(this);
        detainmentDataBuider.checkDetainmentData();
    }

    /**
     * First unbind the service, then unbind the user, finally, unbind the app.
     */
    public static void clear() {
        ACCSManager.forceDisableService(mContext);
        ACCSManager.unbindService(mContext, ZALRIRIA_SERVER_ID);
        // The user is unbound only when a user id is set.
        if (User.getUserId() != null) {
            ACCSManager.unbindUser(mContext);
        }
        ACCSManager.unbindApp(mContext);
    }
}
