package com.yunos.tvtaobao.biz.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.ucc.UccCallback;
import com.ali.user.open.ucc.UccService;
import com.alibaba.fastjson.JSON;
import com.zalriria.android.ocean_letter.OceanMapper;
import com.zalriria.android.runtime.RtBaseEnv;
import com.zalriria.android.tvcommon.zxwj.request.ZxwjRequestHelper;
import com.zalriria.android.tvdetail_full.mapper.DetailFullRouterMapper;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.tvmeson.store.LocalDataUtil;
import com.zalriria.android.tvviews.each.TVImageView;
import com.zalriria.android.ui3.helper.ScreenCapture;
import com.zalriria.voicesdk.base.SDKInitConfig;
import com.yunos.CloudUUIDWrapper;
import com.yunos.RunMode;
import com.yunos.ott.sdk.core.Environment;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.MultidexUtil;
import com.yunos.tv.core.RtEnv;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tv.core.common.SharePreferences;
import com.yunos.tv.core.config.AppInfo;
import com.yunos.tv.core.config.Config;
import com.yunos.tv.core.disaster_tolerance.DisasterTolerance;
import com.yunos.tv.core.util.ActivityDataUtil;
import com.yunos.tv.core.util.ActivityPathRecorder;
import com.yunos.tv.core.util.IntentDataUtil;
import com.yunos.tv.core.util.NetWorkUtil;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.dialog.NewFeatureDialog;
import com.yunos.tvtaobao.biz.interfaces.IElemBindCallBack;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.ElemBindBo;
import com.yunos.tvtaobao.biz.request.elem.BindComponentProxyImpl;
import com.yunos.tvtaobao.biz.updatesdk.UpdateClient;
import com.yunos.tvtaobao.biz.updatesdk.UpdateFromDX;
import com.yunos.tvtaobao.biz.util.StringUtil;
import com.yunos.tvtaobao.payment.PaymentApplication;
import com.yunos.tvtaobao.payment.config.DebugConfig;
import com.yunos.tvtaobao.payment.utils.ChannelUtils;
import com.ixravan.dev.android.logger.ZpLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Subclasses must supply the analytics app tag, a non-empty app name (startActivityForResult
 * throws IllegalArgumentException otherwise) and a hook that runs when a launch is refused because
 * the network is down.
 */
public abstract class CoreFragmentActivity extends FragmentActivity implements ActivityPathRecorder.PathNode {

    private static String TAG = CoreFragmentActivity.class.getSimpleName();

    /**
     * Boolean extra that setInnerIntent sets to true on each intent that passes the network gate
     * in startActivityForResult, so the launched screen can tell the launch came from inside the
     * app.
     */
    public static final String INTENT_KEY_INNER = "frominner";

    public static final String INTENT_KEY_IS_FROM_OUTSIDE = "isFromOutside";

    public static final String INTENT_KEY_INHERIT_FLAGS = "inheritflags";

    /**
     * Intent most recently delivered to onNewIntent; onCreate and onDestroy set it to null. The
     * PathNode getters read this intent instead of getIntent() only while recordNewIntent()
     * returns true and this field is non-null.
     */
    private Intent mNewIntent;

    /**
     * Static, so it counts onResume calls across all instances in the process; onResume logs the
     * app load time only when the count reaches exactly 1.
     */
    private static long resumeCount;

    private boolean guideFlag;

    /**
     * Class name plus "@" plus the hex identity hash, put in front of each log message so that
     * lines from two instances of the same screen can be told apart.
     */
    protected final String OBJ = getClass().getName() + "@" + Integer.toHexString(hashCode());

    // 判断网络正常不正常显示设置网络界面
    private boolean mNetWorkCheck = true;

    // 存放打开的Activity
    private static SparseArray<Activity> mOpenedActivity = new SparseArray<Activity>();

    /**
     * Created and shown by UpgradeNewFeatureListener when a release note arrives; onDestroy
     * dismisses it if it is still showing.
     */
    private NewFeatureDialog mNewFeatureDialog;

    private long createTime = 0;

    /**
     * Wall-clock time of the latest onResume; on the first resume in the process it is compared
     * with the application's creation time to log load time in milliseconds.
     */
    private long resumeTime = 0;

    // 自定义UT标签，由于mFrom在页面销毁之后会清空，故自定义标签分为几个部分传入，页面数据由mFrom负责，当前业务背景由mHuoDong负责，当前某些固定页面的背景用mApp负责

    // 页面数据代码 格式：“app数据代号_页面数据代号”的字符串类型
    private String mFrom;
    // 当前业务背景，某个活动的推广代号 原“ut ”
    private String mHuoDong;
    // 当前某些固定页面的背景
    private String mApp;
    /**
     * Cached full page name. getFullPageName fills it when empty and enterUT reassigns it; exitUT
     * reports page exit only while it is non-empty.
     */
    protected String mPageName;
    public boolean hasbindElemAccount = false;

    /**
     * Receives the binding outcome. It is set by setElemBindCallBack and notified from the
     * trust-login success broadcast or from onActivityResult for request code 222.
     */
    private IElemBindCallBack iElemBindCallBack;

    /**
     * Shared by all instances: each onCreate under the matching run mode either creates it or
     * clears all of its pending callbacks and messages.
     */
    protected static Handler exitHandler;

    private String uccId;
    /**
     * Filled by startUpdateApp, or lazily by UpgradeNewFeatureListener when still null;
     * stopUpdateApp stops its download when it is present.
     */
    private UpdateClient mUpdateClient;
    /**
     * When true, isUpdateBlackList returns true and onResume skips startUpdate for this screen.
     */
    private boolean mNotNeedRegisterUpdate;

    // 监听Home键广播，按下Home键时退出应用
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        // The extra key and the two values of the close-system-dialogs broadcast; only the short
        // Home value leads to teardown.
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        // Only a short Home press acts. It tears the app down the same way finishAndRemove does,
        // after first starting the launcher start activity when running under a monkey test. Any
        // throwable is printed and swallowed, so a failure here cannot crash the receiver.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra(SYSTEM_REASON);
                    if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                        if (DebugConfig.whetherIsMonkey()) {
                            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            launchIntent.setComponent(new ComponentName(AppInfo.getPackageName(),
                                    "com.yunos.tvtaobao.activity.StartActivity"));
                            CoreFragmentActivity.this.startActivity(launchIntent);
                        }
                        // Same sequence as finishAndRemove: pause for page-exit analytics, finish
                        // every other tracked activity, kill the helper processes, stop the audio
                        // service, clear application state, finish, then kill this process. Keep
                        // the two in step when changing either.
                        CoreFragmentActivity.this.onPause();
                        clearAllOpenedActivity(CoreFragmentActivity.this);
                        exitChildProcessOfCoreActivity();
                        Intent serviceIntent = new Intent();
                        serviceIntent.setPackage(getPackageName());
                        serviceIntent.setAction("tech.ixravan.audioAction");
                        stopService(serviceIntent);
                        CoreApplication.getApplication()
                                .clear();
                        finish();
                        // Killing the process must stay the last step, because nothing after it
                        // runs.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    } else {
                        TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 获取页面统计需要的App的标签 格式如：zalriria_wuxianxia_，为了不与TBS重复，请获取的时候把TBS加个前缀
     *
     * @return
     */
    protected abstract String getAppTag();

    /**
     * 获取所属应用的名称，该值作为父标签加入UT参数中
     *
     * @return
     */
    protected abstract String getAppName();

    /**
     * 在启动activity出现网络错误时,可捕获并处理错误,中断停止启动,具体实现请在子类中实现
     */
    protected abstract void onStartActivityNetWorkError();

    /**
     * The creation time and the appExit reset happen before super.onCreate. Everything else needs
     * RunMode and Environment to agree on isYunos: read the labels, join the open-activity map,
     * record a path node, request the feature note on the home screen and register the Home
     * receiver. onDestroy undoes the map entry, the path node and the receiver under the same
     * check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ZpLogger.i(TAG, OBJ + ".onCreate(" + savedInstanceState + ")" + getIntent());
        MultidexUtil.appExit = false;
        createTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        boolean isyunos = RunMode.isYunos();
        if (isyunos == Environment.getInstance()
                .isYunos()) {
            if (exitHandler != null) {
                exitHandler.removeCallbacksAndMessages(null);
            } else {
                exitHandler = new Handler();
            }
            // Labels are read before any launch can happen, so intents started from this screen
            // carry the incoming from, huodong and from_app values.
            this.initFromActApp();
            // Keyed by hashCode(), and onDestroy removes the same key. Two instances with equal
            // hash codes would share one slot.
            mOpenedActivity.put(hashCode(), this);
            mNewIntent = null;
            ActivityPathRecorder.getInstance()
                    .recordPathNode(this);
            // isHomeActivity returns false unless overridden, so only a subclass that overrides it
            // sends the new-feature request.
            if (isHomeActivity()) {
                showfeaturesDialog();
            }
            registerReceiver(mHomeKeyEventReceiver, new IntentFilter(
                    Intent.ACTION_CLOSE_SYSTEM_DIALOGS));//注册Home键的广播；

        }
    }

    /**
     * Called as the layout factory hook; a tag written exactly as ImageView is inflated as
     * TVImageView with the same attributes, while every other tag goes to the default factory.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if (name.equals(ImageView.class.getSimpleName())) {
            return new TVImageView(context, attrs);
        } else {
            return super.onCreateView(name, context, attrs);
        }
    }

    @Override
    public void onAttachedToWindow() {
        ZpLogger.i(TAG, OBJ + ".onAttachedToWindow()");
        super.onAttachedToWindow();
    }

    /**
     * Called when this activity is launched again while at the top of the
     * activity stack.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        ZpLogger.i(TAG, OBJ + ".onNewIntent(" + intent + ")");
        super.onNewIntent(intent);
        // Stored so that getCurrentUri, isFirstNode and the previous-node getters read the newest
        // intent's pr_ extras, and the path recorder is then told about this node again.
        mNewIntent = intent;
        ActivityPathRecorder.getInstance()
                .recordPathNode(this);
    }

    /**
     * The update check and page-appear analytics run only under the same run-mode check as
     * onCreate. The proxy toast, the voice SDK page name, the cached privacy events and the
     * bind-info query run on every resume.
     */
    @Override
    protected void onResume() {
        ZpLogger.i(TAG, OBJ + ".onResume()");
        // A subclass that overrides isLoginToElemGuideActivity to true queries binding again after
        // the payment login screen has been shown; clearing the flag makes this happen once for
        // each time that screen is shown.
        if (isLoginToElemGuideActivity() && PaymentApplication.isLoginFragmentHasShowed()) {
            getByTaobaoUserId();//调接口获取uccID
            PaymentApplication.setLoginFragmentHasShowed(false);
        }
        resumeCount++;
        resumeTime = System.currentTimeMillis();
        // Counter for this instance only, unlike the static resumeCount; isFirstResume compares it
        // with 1.
        localResumeCount++;
        ZpLogger.i(TAG, OBJ + ".onResume isTbs()=" + isTbs());
        boolean isyunos = RunMode.isYunos();
        if (isyunos == Environment.getInstance()
                .isYunos()) {
            if (!isUpdateBlackList()) {
                startUpdate();
            }
            this.enterUT();
        }
        if (Config.isProxyOn()) {
            Toast.makeText(this, "正在使用代理调试模式", Toast.LENGTH_SHORT)
                    .show();
        }
        super.onResume();
        SDKInitConfig.setCurrentPage(getFullPageName());
        // Since resumeCount is static, this logs only on the first resume of any instance in the
        // process, as milliseconds since the application's creation.
        if (resumeCount == 1) {
            ZpLogger.i(TAG,
                    OBJ + ".onResume reportAppLoadTime " + (resumeTime - CoreApplication.getOnCreateTime()));
        }
        // Runs on every resume, so privacy-dialog counts stored since the previous resume are sent
        // here.
        uploadCachedCustomEvent();

        ZxwjRequestHelper.getInstance()
                .getZxwjBindInfo();


    }

    int localResumeCount = 0;

    /**
     * localResumeCount starts at 0, so this is true only while exactly one onResume has run on
     * this instance.
     */
    public boolean isFirstResume() {
        return localResumeCount == 1;
    }

    /**
     * Runs until the RtEnv flag KEY_SHOULD_START_UPDATE is cleared. A missing value defaults to
     * true, and the flag is set to false before either check starts. Example: the first resume
     * reads the default true, stores false and starts both checks; later resumes read false and
     * return at once.
     */
    protected void startUpdate() {
        boolean shouldUpdate = Boolean.TRUE.equals(RtEnv.get("KEY_SHOULD_START_UPDATE", true));
        if (!shouldUpdate) {
            return;
        }
        RtEnv.set("KEY_SHOULD_START_UPDATE", false);

        startDXUpdate();

        startUpdateApp();
    }

    /**
     * 页面进入埋点
     */
    public void enterUT() {
        // An empty page name throws IllegalArgumentException from onResume, so any subclass that
        // keeps TBS on must produce a non-empty app tag plus page name.
        if (isTbs()) {
            mPageName = getFullPageName();
            if (TextUtils.isEmpty(mPageName)) {
                throw new IllegalArgumentException("The PageName was null and TBS is open");
            } else {
                Utils.utPageAppear(mPageName, mPageName);
                ZpLogger.i(TAG, OBJ + ".enterUT end mPageName=" + mPageName);
            }
        }
    }

    /**
     * Counterpart of enterUT, called from onPause: it sends the from, huodong and app properties
     * for the page, then reports that the page disappeared. It does nothing when TBS is off or no
     * page name was set, and any throwable is printed and swallowed.
     */
    public void exitUT() {
        try {
            if (!isTbs()) {
                return;
            }
            if (!TextUtils.isEmpty(mPageName)) {
                Map<String, String> properties = getPageProperties();
                ZpLogger.i(TAG, OBJ + ".exitUI TBS=updatePageProperties(" + properties + ")" + mPageName);
                Utils.utUpdatePageProperties(mPageName, properties);
                Utils.utPageDisAppear(mPageName);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Both branches wrap super.onPause so that a framework throwable cannot stop the pause. exitUT
     * runs only under the matching run mode and after super; the teardown paths call onPause
     * directly, and that also reports page exit.
     */
    @Override
    protected void onPause() {
        ZpLogger.i(TAG, OBJ + ".onPause()");
        boolean isyunos = RunMode.isYunos();
        if (isyunos == Environment.getInstance()
                .isYunos()) {
            try {
                super.onPause();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            this.exitUT();
        } else {
            try {
                super.onPause();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Before finishing, the full SKU dialog tied to this activity is destroyed through the detail
     * router mapper; when no mapper is registered that step is skipped.
     */
    @Override
    public void finish() {
        DetailFullRouterMapper mapper = (DetailFullRouterMapper) OceanMapper.get()
                .getMapper(DetailFullRouterMapper.class);
        if (mapper != null) {
            mapper.destroyNewFullSkuDialog(this);
        }
        ZpLogger.i(TAG, OBJ + ".finish()");
        super.finish();
    }

    @Override
    protected void onStop() {
        ZpLogger.i(TAG, OBJ + ".onStop()");
        super.onStop();
    }

    /**
     * The feature dialog is dismissed so it does not outlive the window. Under the matching run
     * mode the map entry, path node, stored intent and Home receiver are released; the receiver
     * field is set to null after unregistering, so a second pass skips it. super.onDestroy is
     * wrapped so a throwable from it is only printed.
     */
    @Override
    protected void onDestroy() {
        ZpLogger.i(TAG, OBJ + ".onDestroy()");
        try {
            getWindow().getDecorView().getHandler().removeCallbacks(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mNewFeatureDialog != null && mNewFeatureDialog.isShowing()) {
            mNewFeatureDialog.dismiss();
        }
        boolean isyunos = RunMode.isYunos();
        if (isyunos == Environment.getInstance()
                .isYunos()) {
            mOpenedActivity.remove(this.hashCode());
            ActivityPathRecorder.getInstance()
                    .onDestroy(this);
            mNewIntent = null;
            try {
                if (mHomeKeyEventReceiver != null) {
                    unregisterReceiver(mHomeKeyEventReceiver);//注销Home键盘广播
                    mHomeKeyEventReceiver = null;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
        try {
            super.onDestroy();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the download of the shared update client when startUpdateApp or the feature listener
     * has obtained one; otherwise it does nothing.
     */
    private void stopUpdateApp() {
        if (mUpdateClient != null) {
            mUpdateClient.stopDownload();
        }
    }

    /**
     * Sends single-argument launches through startActivityForResult with request code -1, so plain
     * launches also get the label extras, the network gate and the home service rewrite.
     */
    @Override
    public void startActivity(Intent intent) {
        startActivityForResult(intent, -1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        ZpLogger.i(TAG, OBJ + ".onSaveInstanceState(" + outState + ")");
    }

    /**
     * Decorates the intent, then launches it. Steps: copy tracking labels into a bundle, require a
     * non-empty getAppName, add bizcode unless already present, write the path-recorder extras,
     * merge the bundle, refuse offline launches except to network settings, mark the intent as
     * inner and record its flags, then start an activity or, for the home VIEW URI, a service. A
     * null intent returns silently.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        ZpLogger.i(TAG, OBJ + ".startActivityForResult(" + intent + "," + requestCode + ")");
        if (intent == null) {
            return;
        }
        // Starts from the intent's existing extras so caller keys survive; putExtras merges them
        // back, and the label values placed here replace any caller entries with the same key.
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (!TextUtils.isEmpty(mFrom)) {
            bundle.putString("zalriria_from", mFrom);
        }

        if (!TextUtils.isEmpty(mHuoDong)) {
            bundle.putString("zalriria_huodong", mHuoDong);
        }

        // if the current app name is empty, then it will be intercepted to remind
        if (TextUtils.isEmpty(getAppName())) {
            throw new IllegalArgumentException("The activity.getAppName() was empty");
        }

        // Falls back to this screen's own app name when no incoming from_app was kept.
        // initFromActApp clears mApp when it equals getAppName, so the value sent is the same in
        // that case.
        if (!TextUtils.isEmpty(mApp)) {
            bundle.putString("zalriria_from_app", mApp);
        } else {
            bundle.putString("zalriria_from_app", getAppName());
        }
        if (!TextUtils.isEmpty(getBizCode())
                && !bundle.containsKey("bizcode")) { // bundle.containsKey()【避免bizcode被覆盖】
            bundle.putString("bizcode", getBizCode());
        }
        // Adds the pr_previous_activity, pr_previous_intent, pr_previous_uri and pr_input_uri
        // extras, which the launched screen's PathNode getters read back.
        recordPreviousNode(intent);
        intent.putExtras(bundle);

        // setCheckNetWork(false) lets a subclass skip this gate. Launches to WiFi settings by
        // action, or to the settings network component by name, get past it even offline, so the
        // user can reach the connection screens.
        if (mNetWorkCheck) {
            boolean isNetworkSettings =
                    "android.settings.WIFI_SETTINGS".equals(intent.getAction());
            ComponentName componentName = intent.getComponent();
            if (componentName != null && "com.android.settings".equals(componentName.getPackageName()) &&
                    "com.android.settings.network".equals(componentName.getClassName())) {
                isNetworkSettings = true;
            }
            // When offline, the launch is dropped and onStartActivityNetWorkError runs, but only
            // under the matching run mode; otherwise the launch goes ahead.
            if (!NetWorkUtil.isNetWorkAvailable()
                    && !isNetworkSettings) {
                if (RunMode.isYunos() == Environment.getInstance()
                        .isYunos()) {
                    onStartActivityNetWorkError();
                    return;
                }
            }
        }

        // 设置内部Intent标记位
        setInnerIntent(intent);

        // 记录intent标记位
        intent.putExtra("_launch_flags", intent.getFlags());

        // zalriria://home 的 VIEW 意图改为启动服务
        boolean iService = false;
        if (intent.getComponent() == null && "android.intent.action.VIEW".equals(intent.getAction())
                && intent.getCategories() != null) {
            Iterator<String> it = intent.getCategories()
                    .iterator();
            while (it != null && it.hasNext()) {
                String category = it.next();
                if ("android.intent.category.DEFAULT".equals(category)
                        && intent.getData() != null
                        && "home".equals(intent.getData()
                        .getHost())
                        && "zalriria".equals(intent.getData()
                        .getScheme())) {
                    iService = true;
                    Uri data = intent.getData();
                    String query = data.getQueryParameter("bizcode");
                    if (query == null) {
                        data = data.buildUpon()
                                .appendQueryParameter("bizcode", getBizCode())
                                .build();
                        intent.setData(data);
                    }
                    break;
                }
            }
        }

        // is_catch_exception defaults to true, so exceptions from the launch or the service start
        // are printed and swallowed; a caller that sets it to false gets the exception thrown
        // back.
        boolean catchException = intent.getBooleanExtra("is_catch_exception", true);
        if (catchException) {
            try {
                if (iService) {
                    startService(intent);
                } else {
                    super.startActivityForResult(intent, requestCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (iService) {
                startService(intent);
            } else {
                super.startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * Any throwable from framework dispatch is printed, and the event is then reported as not
     * handled (false).
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        ZpLogger.i(TAG, OBJ + ".dispatchGenericMotionEvent(" + ev + ")");
        boolean result = false;
        try {
            result = super.dispatchGenericMotionEvent(ev);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Each key event goes to SoundPoolUtil before dispatch, even when dispatch later fails. A
     * throwable from dispatch is thrown again unless DisasterTolerance reports it as handled, in
     * which case false is returned.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        SoundPoolUtil.get()
                .onDispatchKeyEvent(this, event);
        ZpLogger.i(TAG, OBJ + ".dispatchKeyEvent(" + event + ")");
        boolean result = false;
        try {
            result = super.dispatchKeyEvent(event);
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                switch (event.getAction()) {
                    case KeyEvent.ACTION_UP:
                        break;
                    case KeyEvent.ACTION_DOWN:
                        break;
                }
            }
        } catch (Throwable e) {
            if (!DisasterTolerance.getInstance()
                    .catchKeyEventException(e)) {
                throw e;
            }
        }
        return result;
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        ZpLogger.i(TAG, OBJ + ".dispatchKeyShortcutEvent(" + event + ")");
        return super.dispatchKeyShortcutEvent(event);
    }

    /**
     * 检查快捷键联动截屏
     *
     * @param event 按键事件
     */
    public void checkScreenCaptureKey(KeyEvent event) {
        try {
            if (Config.isDebug() && !DebugConfig.whetherIsMonkey()) {
                if (event != null && event.getAction() == KeyEvent.ACTION_UP
                        && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                    Object lastTime = RtEnv.get("checkScreenCaptureKey");
                    if (lastTime != null) {
                        long ll = (Long) lastTime;
                        long intervalTs;
                        if ((intervalTs = System.currentTimeMillis() - ll) < 500) {
                            ScreenCapture.capture(this, null);
                        } else {
                            RtEnv.set("checkScreenCaptureKey", System.currentTimeMillis());
                        }
                    } else {
                        RtEnv.set("checkScreenCaptureKey", System.currentTimeMillis());
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置内部启动intent标记
     *
     * @param intent 系统intent
     */
    public static void setInnerIntent(Intent intent) {
        // Null-safe; startActivityForResult calls it on each launch that passes the network gate.
        if (intent != null) {
            intent.putExtra(INTENT_KEY_INNER, true);
        }
    }

    /**
     * 设置启动Activity时是否检查网络
     *
     * @param checkNetWork 是否需要检查网络
     */
    public void setCheckNetWork(boolean checkNetWork) {
        mNetWorkCheck = checkNetWork;
    }

    /**
     * 处理来自外部系统、活动、feed的参数，其中 from: 本次跳入的从哪里来的依据，设置为全局， huoDong：当前活动的推广依据， fromApp:
     * 当前这个页面即将去到哪个业务页面的依据(一般用于一些特殊的页面，像进详情，进店等)
     */
    protected void initFromActApp() {
        // Each label is read first from the URI query (from, huodong, from_app) and, if that is
        // empty, from the bundle key with the zalriria_ prefix that startActivityForResult writes,
        // so labels carry across in-app launches. mFrom defaults to an empty string and the other
        // two to null.
        mFrom = IntentDataUtil.getStringFromUri(getIntent(), "from", "");
        if (TextUtils.isEmpty(mFrom)) {
            mFrom = IntentDataUtil.getStringFromBundle(getIntent(), "zalriria_from", "");
        }
        ZpLogger.i(TAG,
                OBJ + ".initFromActApp() mFrom=" + mFrom + ", intent=" + getIntent() + ", getExtras = "
                        + getIntent().getExtras());
        // The pattern removes runs of whitespace, pipe, backslash and slash; for example "home|
        // tab/1" becomes "hometab1".
        if (!TextUtils.isEmpty(mFrom)) {
            // 保持UT此字段的一致性：去掉空字符
            mFrom = mFrom.replaceAll("[\\r\\n\\t\\s\\|\\\\\\/]+", "");
        }

        mHuoDong = IntentDataUtil.getStringFromUri(getIntent(), "huodong", null);
        if (TextUtils.isEmpty(mHuoDong)) {
            mHuoDong = IntentDataUtil.getStringFromBundle(getIntent(), "zalriria_huodong", null);
        }
        if (!TextUtils.isEmpty(mHuoDong)) {
            // 保持UT此字段的一致性：去掉空字符
            mHuoDong = mHuoDong.replaceAll("[\\r\\n\\t\\s\\|\\\\\\/]+", "");
        }

        mApp = IntentDataUtil.getStringFromUri(getIntent(), "from_app", null);
        if (TextUtils.isEmpty(mApp)) {
            mApp = IntentDataUtil.getStringFromBundle(getIntent(), "zalriria_from_app", null);
        }
        if (!TextUtils.isEmpty(mApp)) {
            // 保持UT此字段的一致性：去掉空字符
            mApp = mApp.replaceAll("[\\r\\n\\t\\s\\|\\\\\\/]+", "");
        }

        ZpLogger.i(TAG, OBJ + ".initFromActApp() mApp=" + mApp);
        // An incoming from_app equal to this screen's own app name is dropped, so the UT
        // properties and outgoing extras fall back to getAppName.
        if (mApp != null && mApp.equals(getAppName())) {
            mApp = null;
        }

        ZpLogger.i(TAG, OBJ + ".initFromActApp() mFrom=" + mFrom + ", mHuoDong=" + mHuoDong + ", mApp=" + mApp);
    }

    /**
     * These setters replace the labels read from the intent; the new values go out with later
     * launches and with getPageProperties at page exit.
     */
    public void setFrom(String from) {
        this.mFrom = from;
    }

    public void setHuodong(String huodong) {
        this.mHuoDong = huodong;
    }

    public void setFromApp(String fromApp) {
        this.mApp = fromApp;
    }

    /**
     * Computed once per instance as getAppTag() plus getPageName() and cached; an empty result is
     * computed again on each call. Example: tag "x_" with CartActivity gives "x_Cart".
     */
    public String getFullPageName() {
        if (TextUtils.isEmpty(mPageName)) {
            mPageName = getAppTag() + getPageName();
        }

        return mPageName;
    }

    public String getmFrom() {
        return mFrom;
    }

    public String getmHuoDong() {
        return mHuoDong;
    }

    public String getmApp() {
        return mApp;
    }

    /**
     * 获取页面名,格式默认如：CartActivity=>Cart
     */
    public String getPageName() {
        // Removes at most one suffix, matched at the end without regard to case:
        // OrderListPageActivity becomes OrderListPage, not OrderList, and a class named just
        // Activity gives an empty string.
        Pattern f = Pattern.compile("(activity|view|null|page|layout)$", Pattern.CASE_INSENSITIVE);
        Matcher g = f.matcher(getClass().getSimpleName());
        return g.replaceAll("");
    }

    /**
     * Built from the three current labels; exitUT sends it along with the page-disappear event.
     */
    public Map<String, String> getPageProperties() {
        return Utils.getProperties(mFrom, mHuoDong, mApp);
    }

    /**
     * 是否走淘宝UT，默认走
     *
     * @return
     */
    protected boolean isTbs() {
        return true;
    }

    /**
     * 是否需要升级提示，默认提示
     *
     * @return
     */
    public boolean isUpdate() {
        return true;
    }

    /**
     * 该页面是否在升级黑名单列表中
     *
     * @return true：不检测升级，false：检测升级
     */
    public boolean isUpdateBlackList() {
        return mNotNeedRegisterUpdate;
    }

    /**
     * 该页面不检测升级（如升级页自己）
     */
    public void setNotNeedRegisterUpdate(boolean notNeedRegisterUpdate) {
        mNotNeedRegisterUpdate = notNeedRegisterUpdate;
    }

    /**
     * 关闭所有打开的Activity
     *
     * @param keep 保留的Activity
     */
    public void clearAllOpenedActivity(Activity keep) {
        // Finished activities are not removed from the map here; each one removes its own key in
        // its onDestroy. A null keep finishes every tracked activity, including the caller.
        int size = mOpenedActivity.size();
        for (int i = 0; i < size; i++) {
            Integer key = mOpenedActivity.keyAt(i);
            if (key == null) {
                continue;
            }
            Activity act = mOpenedActivity.get(key);
            if (act != null) {
                if (keep != null) {
                    if (keep.equals(act)) {
                        continue;
                    }
                }
                act.finish();
            }
        }
    }

    // ----------------------------------------------------
    /**
     * 获取返回该Activity时，应该恢复为的Intent指定的Uri URI原始的形态会在进入ActivityDataUtil时被改变 因为有些业务处理会将普通Url转换成另一个普通的Url。
     *
     * @return 默认返回即将启动该Activity的Intent中的Uri
     */
    @Override
    public Uri getCurrentUri() {
        Intent intent = mNewIntent;
        // Every PathNode getter uses this choice: the onNewIntent intent when recordNewIntent() is
        // true and one has arrived, else the launch intent.
        if (!recordNewIntent() || mNewIntent == null) {
            intent = getIntent();
        }
        Uri uri = intent.getParcelableExtra("pr_input_uri");
        if (intent.hasExtra("from_voice")) {
            uri = Uri.parse("zalriria://home?module=voice");
        }
        if (uri == null) {
            uri = intent.getData();
        }
        if (uri == null) {
            uri = ActivityDataUtil.getInstance()
                    .getPreviousUri(getClass(), intent);
        }

        // 如果uri不为空，则将之前丢失的主应用host加回来
        if (uri != null && !uri.toString()
                .startsWith("zalriria://home")) {
            uri = ActivityDataUtil.getInstance()
                    .getAppHostUri(uri);
        }
        return uri;
    }

    /**
     * True only when other is this very object and both URI reads are equal, with two nulls
     * counting as equal; any other node gives false.
     */
    public boolean isEqualTo(ActivityPathRecorder.PathNode other) {
        if (other == this) {
            if (getCurrentUri() == other.getCurrentUri()) {
                return true;
            }
            if (getCurrentUri() != null) {
                return getCurrentUri()
                        .equals(other.getCurrentUri());
            }
        }
        return false;
    }

    @Override
    public boolean isFirstNode() {
        Intent intent = mNewIntent;
        if (!recordNewIntent() || mNewIntent == null) {
            intent = getIntent();
        }
        // Reads the pr_is_first boolean from the chosen intent and returns false when the extra is
        // absent.
        return IntentDataUtil.getBoolean(intent, "pr_is_first", false);
    }

    /**
     * 设置该Activity启动前的Activity的Intent的Uri 如果忽略了该Activity，会将之前已经设置的pr_previous_这三个值传给新的Activity
     *
     * @param intent
     */
    public void recordPreviousNode(Intent intent) {
        // An ignored screen passes on its own predecessor's hash, intent hash and URI, so the
        // recorded path skips it; otherwise this screen's own values are written.
        if (isIgnored()) {
            intent.putExtra("pr_previous_activity", getPreviousNodeHash());
            intent.putExtra("pr_previous_intent", getPreviousSecondHashCode());
            intent.putExtra("pr_previous_uri", getPreviousNodeUri());
        } else {
            intent.putExtra("pr_previous_activity", getHashCode());
            intent.putExtra("pr_previous_intent", getSecondHashCode());
            intent.putExtra("pr_previous_uri", getCurrentUri());
        }

        // pr_input_uri normally takes the target's data URI, which is null when the target has
        // none. Only an ignored screen launching an intent with no data writes its own current URI
        // instead.
        if (intent.getData() == null && isIgnored()) {
            intent.putExtra("pr_input_uri", getCurrentUri());
        } else {
            intent.putExtra("pr_input_uri", intent.getData());
        }
    }

    /**
     * 获取启动该Activity的前一个Activity的哈希码
     *
     * @return
     */
    @Override
    public int getPreviousNodeHash() {
        Intent intent = mNewIntent;
        if (!recordNewIntent() || mNewIntent == null) {
            intent = getIntent();
        }
        // -1 marks a missing extra; getPreviousSecondHashCode uses the same default.
        return intent.getIntExtra("pr_previous_activity", -1);
    }

    @Override
    public int getPreviousSecondHashCode() {
        Intent intent = mNewIntent;
        if (!recordNewIntent() || mNewIntent == null) {
            intent = getIntent();
        }
        return intent.getIntExtra("pr_previous_intent", -1);
    }

    @Override
    public Uri getPreviousNodeUri() {
        Intent intent = mNewIntent;
        if (!recordNewIntent() || mNewIntent == null) {
            intent = getIntent();
        }
        return intent.getParcelableExtra("pr_previous_uri");
    }

    /**
     * 是否忽略该Activity 被忽略的Activity不会被插入路径表，但其启动者的相关信息会被传递给其启动的Activity 子类如对此有特别需求请重写此方法
     *
     * @return 默认不忽略
     */
    @Override
    public boolean isIgnored() {
        return false;
    }

    /**
     * 是否记录onNewIntent()收到的Intent 若不记录该Activity启动者的相关信息会丢失， 但是相关数据又必须存在 子类如对此有特别需求请重写此方法
     *
     * @return 默认记录
     */
    @Override
    public boolean recordNewIntent() {
        return true;
    }

    @Override
    public int getHashCode() {
        return hashCode();
    }

    @Override
    public int getSecondHashCode() {

        Intent intent = mNewIntent;
        if (!recordNewIntent() || mNewIntent == null) {
            intent = getIntent();
        }
        // Identity hash of the chosen intent object, or 0 when no intent is available;
        // recordPreviousNode writes it as pr_previous_intent.
        return intent == null ? 0 : intent.hashCode();
    }

    /**
     * 获取当前Activity的保存的bizcode值 不能判空,必须都为不能为为null,必须为""
     */
    public String getBizCode() {
        return "";
    }


    /**
     * Channel rules apply in order. On DLT the four colored program keys are consumed and nothing
     * else runs. On FJM, Home, the colored keys and Settings tear the app down. On any channel,
     * Home, red and yellow tear it down. finishAndRemove kills the process, so the super call is
     * reached only for keys that do not cause teardown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ZpLogger.e(TAG, "keyCode==" + keyCode);

        if (ChannelUtils.isThisChannel("DLT") && (event.getKeyCode() == KeyEvent.KEYCODE_PROG_RED || event.getKeyCode() == KeyEvent.KEYCODE_PROG_GREEN || event.getKeyCode() == KeyEvent.KEYCODE_PROG_YELLOW || event.getKeyCode() == KeyEvent.KEYCODE_PROG_BLUE)) {
            return true;
        }

        if (ChannelUtils.isThisChannel("FJM")) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_HOME
                    || event.getKeyCode() == KeyEvent.KEYCODE_PROG_RED
                    || event.getKeyCode() == KeyEvent.KEYCODE_PROG_YELLOW
                    || event.getKeyCode() == KeyEvent.KEYCODE_PROG_GREEN
                    || event.getKeyCode() == KeyEvent.KEYCODE_PROG_BLUE
                    || event.getKeyCode() == KeyEvent.KEYCODE_SETTINGS) {
                finishAndRemove();
            }
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_HOME
                || event.getKeyCode() == KeyEvent.KEYCODE_PROG_RED
                || event.getKeyCode() == KeyEvent.KEYCODE_PROG_YELLOW) {
            finishAndRemove();
        }


        return super.onKeyDown(keyCode, event);
    }

    /**
     * Full app exit: onPause first for page-exit analytics, then all other tracked activities
     * finish, the helper processes and the audio service stop, application state is cleared, this
     * screen finishes, and the process is killed last. It is final, so subclasses cannot change
     * the sequence.
     */
    final void finishAndRemove() {
        onPause();
        clearAllOpenedActivity(this);
        exitChildProcessOfCoreActivity();
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction("tech.ixravan.audioAction");
        stopService(intent);
        CoreApplication.getApplication()
                .clear();
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Kills running processes whose names equal the package name plus one of four fixed suffixes;
     * compareTo equal to 0 means an exact name match. A null service or process list makes it
     * return early.
     */
    public void exitChildProcessOfCoreActivity() {
        String packageName = this.getPackageName();
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }
        List<ActivityManager.RunningAppProcessInfo> lar = am.getRunningAppProcesses();
        if (lar == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo app : lar) {
            if (app.processName.compareTo(packageName + ":bs_webbroser") == 0) {
                ZpLogger.i(TAG, "kill processName=" + app.processName);
                android.os.Process.killProcess(app.pid);
            }
            if (app.processName.compareTo(packageName + ":channel") == 0) {
                ZpLogger.i(TAG, "kill processName=" + app.processName);
                android.os.Process.killProcess(app.pid);
            }
            if (app.processName.compareTo(packageName + ":dexmerge") == 0) {
                ZpLogger.i(TAG, "kill processName=" + app.processName);
                android.os.Process.killProcess(app.pid);
            }
            if (app.processName.compareTo(packageName + ":dex2oat") == 0) {
                ZpLogger.i(TAG, "kill processName=" + app.processName);
                android.os.Process.killProcess(app.pid);
            }
        }
    }

    /**
     * Skips the request when the version stored under update_current_version_code is at least the
     * running version. Otherwise it gathers package, channel, device and token fields, plus a JSON
     * device-info block, and sends them with UpgradeAppListener as the receiver; both exceptions
     * and NoClassDefFoundError are printed and swallowed.
     */
    private void getNewFeature() {
        int currentVersion = LocalDataUtil.get("updateInfo").getInt("update_current_version_code", 0);
        if (currentVersion >= AppInfo.getAppVersionNum()) {
            return;
        }
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(),
                    0);
            final String versionName = pi.versionName;
            final String versionCode = String.valueOf(pi.versionCode);
            final String channel = Config.getChannel();
            final String cloudUUID = CloudUUIDWrapper.getCloudUUID();
            String os = android.os.Build.VERSION.RELEASE;
            String model = Build.MODEL + "/" + android.os.Build.VERSION.SDK;

            String umToken = Config.getUmtoken(this);
            JSONObject root = new JSONObject();
            root.put("umToken", Config.getUmtoken(this));
            root.put("wua", Config.getWua(this));
            root.put("isSimulator", Config.isSimulator(this));
            root.put("userAgent", Config.getAndroidSystem(this));
            String deviceInfo = root.toString();
            BusinessRequest.getBusinessRequest()
                    .requestUpGrade(os, cloudUUID, channel, "zalriria", versionCode, versionName,
                            model, umToken, Config.getModelInfo(this), deviceInfo, new UpgradeAppListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same version check as the upgrade request. Example: a stored value of 0, the
     * default when nothing is saved, below the running version sends the request, and a stored
     * value equal to the running version skips it. UpgradeNewFeatureListener handles the reply.
     */
    private void showfeaturesDialog() {
        int currentVersion = LocalDataUtil.get("updateInfo").getInt("update_current_version_code", 0);
        if (currentVersion >= AppInfo.getAppVersionNum()) {
            return;
        }
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(),
                    0);
            final String versionName = pi.versionName;
            final String versionCode = String.valueOf(pi.versionCode);
            final String channel = Config.getChannel();
            final String cloudUUID = CloudUUIDWrapper.getCloudUUID();
            String os = android.os.Build.VERSION.RELEASE;
            String model = Build.MODEL + "/" + android.os.Build.VERSION.SDK;

            String umToken = Config.getUmtoken(this);
            BusinessRequest.getBusinessRequest()
                    .requestNewFeature(os, cloudUUID, channel, "zalriria", versionCode, versionName,
                            model, umToken, Config.getModelInfo(this), new UpgradeNewFeatureListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

    /**
     * The launch intent's isDirectShowUpdate flag, false when absent, is passed to the download
     * client. The client is kept in mUpdateClient so stopUpdateApp and the feature listener can
     * reuse it; NoClassDefFoundError is caught along with exceptions.
     */
    private void startUpdateApp() {
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(),
                    0);
            final String versionName = pi.versionName;
            final int versionCode = pi.versionCode;
            final String channel = Config.getChannel();
            final String cloudUUID = CloudUUIDWrapper.getCloudUUID();
            boolean isDirectShow = getIntent().getBooleanExtra("isDirectShowUpdate", false);
            mUpdateClient = UpdateClient.getInstance(this.getApplicationContext());
            mUpdateClient.startDownload("zalriria", versionName, versionCode, cloudUUID,
                    channel, isDirectShow, null);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

    private void startDXUpdate() {
        // Only these two channel values run the DX update check; other channels skip it.
        if ("2017050920".equals(Config.getChannel()) || "2015082715".equals(Config.getChannel())) {
            UpdateFromDX.getInstance(this).appCheckUpdate();
        }
    }

    /**
     * On a non-null response with code 200, it parses the body into the model AppInfo and stores
     * its release note and a true availability flag under updateInfo; any other result stores
     * false.
     */
    private static class UpgradeAppListener implements RequestListener<String> {
        private CoreFragmentActivity mContext;

        public UpgradeAppListener(CoreFragmentActivity context) {
            mContext = context;
        }

        @Override
        public void onRequestDone(String response, int responseCode, String errorDesc) {
            ZpLogger.d(TAG, "UpgradeAppListener onRequestDone " + response);
            if (null != response && responseCode == 200) {
                com.alibaba.fastjson.JSONObject jsonObj = JSON.parseObject(response);
                com.yunos.tvtaobao.biz.model.AppInfo upgradeInfo = new com.yunos.tvtaobao.biz.model.AppInfo(jsonObj);
                LocalDataUtil.get("updateInfo").put("update_tips", upgradeInfo.getReleaseNote());
                LocalDataUtil.get("updateInfo").put("update_has_laterest_version", true);
            } else {
                LocalDataUtil.get("updateInfo").put("update_has_laterest_version", false);
            }
        }
    }

    /**
     * Shows the feature dialog only for a non-null 200 response with a non-empty releaseAfterNote
     * while the activity is neither finishing nor destroyed. It then records the current version
     * through the update client, creating the client if needed, and writes the activity's private
     * dialog and client fields through the reference it holds.
     */
    private static class UpgradeNewFeatureListener implements RequestListener<String> {
        private CoreFragmentActivity mContext;

        public UpgradeNewFeatureListener(CoreFragmentActivity context) {
            mContext = context;
        }

        @Override
        public void onRequestDone(String response, int responseCode, String errorDesc) {
            ZpLogger.d(TAG, "UpgradeNewFeatureListener onRequestDone " + response);
            if (null != response && responseCode == 200) {
                com.alibaba.fastjson.JSONObject jsonObj = JSON.parseObject(response);
                com.yunos.tvtaobao.biz.model.AppInfo upgradeInfo = new com.yunos.tvtaobao.biz.model.AppInfo(jsonObj);
                if (StringUtil.isEmpty(upgradeInfo.releaseAfterNote) || mContext.isFinishing() || mContext.isDestroyed()) {
                    return;
                }
                mContext.mNewFeatureDialog = new NewFeatureDialog(mContext,
                        upgradeInfo.releaseAfterNote);
                mContext.mNewFeatureDialog.show();
                if (mContext.mUpdateClient == null) {
                    mContext.mUpdateClient = UpdateClient.getInstance(mContext.getApplicationContext());
                }
                mContext.mUpdateClient.addCurrentVersionToSP();
            }
        }
    }

    /**
     * Stores the callback, then starts the binding lookup at once; results reach the callback
     * through the trust-login success broadcast or through onActivityResult.
     */
    public void setElemBindCallBack(IElemBindCallBack la) {
        this.iElemBindCallBack = la;
        getByTaobaoUserId();//调接口获取uccID
    }

    private void getByTaobaoUserId() {
        BusinessRequest.getBusinessRequest()
                .getByTaobaoUserId(new GetByTaobaoUserIdBusinessRequestListener(this));
    }

    /**
     * Non-static inner class, so its callbacks use the enclosing activity directly. The request
     * result is not read; if a user is logged in, a bind proxy is installed and trust login starts
     * for the site key given in the call.
     */
    private class GetByTaobaoUserIdBusinessRequestListener implements RequestListener<ElemBindBo> {
        private CoreFragmentActivity mContext;

        public GetByTaobaoUserIdBusinessRequestListener(CoreFragmentActivity context) {
            mContext = context;
        }

        @Override
        public void onRequestDone(ElemBindBo elemBindBo, int responseCode, String errorDesc) {
            if (CoreApplication.getLoginHelper(CoreApplication.getApplication())
                    .isLogin()) {
                ZpLogger.d(TAG, "AliMemberSDK.getService(UccService.class).trustLogin");
                AliMemberSDK.getService(UccService.class)
                        .setBindComponentProxy(new BindComponentProxyImpl(CoreFragmentActivity.this));
                AliMemberSDK.getService(UccService.class)
                        .trustLogin(CoreFragmentActivity.this, "eleme", new UccCallback() {

                            // Success is broadcast through RtEnv as a runnable that calls the
                            // callback only if one is still set when it runs.
                            @Override
                            public void onSuccess(String s, Map map) {
                                ZpLogger.d(TAG,
                                        "AliMemberSDK.getService(UccService.class).trustLogin.onSuccess " + s + " " + map);
                                RtEnv.broadcast(RtBaseEnv.Msg.obtain("elemeBindSuccess", new Runnable() {

                                    @Override
                                    public void run() {
                                        if (iElemBindCallBack != null) {
                                            ZpLogger.d(TAG,
                                                    "AliMemberSDK.getService(UccService.class).trustLogin.onSuccess call iElemBindCallBack");
                                            iElemBindCallBack.onSuccess(this);
                                        }
                                    }
                                }));
                            }

                            @Override
                            public void onFail(String s, int code, String s1) {
                                ZpLogger.d(TAG,
                                        "AliMemberSDK.getService(UccService.class).trustLogin.onFail " + s + " " + code + " " + s1);
                                // Error code 1114 opens the guide activity with request code 222,
                                // which onActivityResult matches; any other failure code is only
                                // logged.
                                if (code == 1114) {
                                    Intent intent = new Intent();
                                    // SINGLE_TOP with REORDER_TO_FRONT brings an existing guide
                                    // instance forward instead of stacking a new one.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    intent.setClassName(CoreFragmentActivity.this, "com.yunos.tvtaobao.elem.activity.bind.ElemBindGuideActivity");
                                    // Goes through this class's startActivityForResult, so the
                                    // same label extras and network gate apply to the guide
                                    // launch.
                                    CoreFragmentActivity.this.startActivityForResult(intent, 222);
                                }
                            }
                        });
            }
        }
    }


    /**
     * Handles request 222 only. Result 1 broadcasts the same elemeBindSuccess message as
     * trust-login success and result 2 calls cancel; both need a callback to be set, and other
     * result codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 222) {
            if (resultCode == 1 && iElemBindCallBack != null) {
                ZpLogger.d(TAG, "AliMemberSDK.getService(UccService.class).trustLogin.onSuccess call iElemBindCallBack");
                RtEnv.broadcast(RtBaseEnv.Msg.obtain("elemeBindSuccess", new Runnable() {

                    @Override
                    public void run() {
                        if (iElemBindCallBack != null) {
                            ZpLogger.d(TAG,
                                    "AliMemberSDK.getService(UccService.class).trustLogin.onSuccess call iElemBindCallBack");
                            iElemBindCallBack.onSuccess(this);
                        }
                    }
                }));

            } else if (resultCode == 2 && iElemBindCallBack != null) {
                ZpLogger.d(TAG, "AliMemberSDK.getService(UccService.class).trustLogin.cancel call iElemBindCallBack");
                iElemBindCallBack.cancel();
            }
        }
    }

    /**
     * Returns false here; an override that returns true makes onResume run the lookup again after
     * the payment login screen has been shown.
     */
    protected boolean isLoginToElemGuideActivity() {
        return false;
    }

    /**
     * Returns false here; an override that returns true makes onCreate send the new-feature
     * request.
     */
    public boolean isHomeActivity() {
        return false;
    }

    /**
     * Reads bizcode from the launch extras, which the launching screen's startActivityForResult
     * fills from its getBizCode unless the key is already present. Returns an empty string when
     * there are no extras or no such key.
     */
    public String getPreBizCode() {
        Bundle extras = getIntent().getExtras();
        String preBizcode = "";
        if (extras != null) {
            if (extras.containsKey("bizcode")) {
                preBizcode = extras.getString("bizcode");
            } else if (extras.containsKey("bizcode".toLowerCase())) {
                preBizcode = extras.getString("bizcode".toLowerCase());
            }
        }
        return preBizcode;
    }

    /**
     * Reads three counters from preferences and removes them at once, so each count is reported
     * only once. It then sends one custom hit per counter above zero, with the value as the count
     * property; for example, a stored 3 for the agree click gives one hit with count "3".
     */
    private void uploadCachedCustomEvent() {
        int useragreementandclickprivacypolicy = SharePreferences.getInt("exp_firstentryprivacypolicyfloat");
        int clk_btn_useragreementandprivacypolicy = SharePreferences.getInt("clk_btn_useragreementandprivacypolicy");
        int agreeprivacypolicy = SharePreferences.getInt("clk_btn_agreeprivacypolicy");

        SharePreferences.rmv("clk_btn_agreeprivacypolicy");
        SharePreferences.rmv("exp_firstentryprivacypolicyfloat");
        SharePreferences.rmv("clk_btn_useragreementandprivacypolicy");

        if (useragreementandclickprivacypolicy > 0) {

            Map<String, String> props = new HashMap<>();
            props.put("count", useragreementandclickprivacypolicy + "");
            Utils.utCustomHit("exp_firstentryprivacypolicyfloat", props, true);
        }

        if (clk_btn_useragreementandprivacypolicy > 0) {

            Map<String, String> props = new HashMap<>();
            props.put("count", clk_btn_useragreementandprivacypolicy + "");
            Utils.utCustomHit("clk_btn_useragreementandprivacypolicy", props, true);
        }

        if (agreeprivacypolicy > 0) {

            Map<String, String> props = new HashMap<>();
            props.put("count", agreeprivacypolicy + "");
            Utils.utCustomHit("clk_btn_agreeprivacypolicy", props, true);
        }
    }

}
