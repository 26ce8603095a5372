/*
 * Builds a debug menu of named option rows and turns each row's click or list choice into a
 * runtime or stored setting change. init loads the stored channel and environment, fills the
 * choice lists, then hands ItemModel rows to an OptionView with this activity as the callback.
 * Clicks arrive in onItemClick and list choices in onItemSelected, and both dispatch on the row
 * name, which must equal one of the ITEM_* constants. Settings that only apply on a new launch are
 * written to SharePreferences, then restart finishes all activities and ends the process.
 */
package com.yunos.tvtaobao.homebundle.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import anetwork.channel.config.NetworkConfigCenter;

import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.tvmeson.am.TVActivityManager;
import com.zalriria.android.tvviews.toast.TVToast;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.tvtangram.vlayout.extend.PerformanceMonitor;
import com.ut.mini.internal.UTTeamWork;
import com.yunos.CloudUUIDWrapper;
import com.yunos.tv.core.common.SharePreferences;
import com.yunos.tv.core.common.User;
import com.yunos.tv.core.config.Config;
import com.yunos.tv.core.config.RunMode;
import com.yunos.tv.core.debug.DebugDegradeDialog;
import com.yunos.tv.core.disaster_tolerance.DisasterTolerance;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.biz.dialog.util.DialogUtil;
import com.yunos.tvtaobao.biz.request.anet.TVANetDebugLog;
import com.yunos.zalriria.homebundle.modle.ItemModel;
import com.yunos.zalriria.homebundle.view.OnItemOptionCallback;
import com.yunos.zalriria.homebundle.view.OptionView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.global.SwitchConfig;

public class OneDebugActivity extends Activity implements OnItemOptionCallback {
    private TextView tvDebug;
    private OptionView optionView;
    /**
     * These labels are the row names shown in the menu and also the keys matched by the switch
     * statements, so renaming one changes both.
     */
    public static final String ITEM_NAME_ENV = "切换环境";
    public static final String ITEM_NAME_CHANNEL = "配置渠道";
    public static final String ITEM_MEMTEST = "内存降级测试";
    public static final String ITEM_NAME_ZHIBO = "进入直播场景";
    public static final String ITEM_NAME_RESTART = "重启App";
    public static final String ITEM_NAME_PROXY = "设置代理";
    public static final String ITEM_NAME_UT = "配置UT上报";
    public static final String ITEM_NAME_UT_CHECK = "埋点验证";
    public static final String ITEM_NAME_DEGRADE = "降级配置";
    public static final String ITEM_NAME_RZCS = "容灾测试";
    public static final String ITEM_NAME_MCOK_CASE = "easymock测试用例";
    public static final String ITEM_NAME_MCOK = "开启easymock";
    public static final String ITEM_NAME_MONITER = "监控";
    public static final String ITEM_NAME_NET_TIME = "接口日志";
    public static final String ITEM_NO_AD = "广告开关";
    public static final String ITEM_NAME_LOAD_PLUGIN = "加载N宫格插件";
    public static final String ITEM_NAME_DEVICE_RUN_STATUS = "设备CPU运行状态";
    private boolean isShowDeviceRun = false;
    /**
     * Entry order in these lists matters: setEnv and disasterTest compare against fixed indices.
     */
    private List<String> environmentList;
    private List<String> rzcsList;// 容灾测试数据
    private List<String> channelList;
    private List<String> memDegradeOptions;
    /**
     * Last values entered in the menu, which setChannel, setProxy and setUt write to
     * SharePreferences.
     */
    private String channel;
    private String proxyIp;
    private String ut;
    /**
     * Fallback used when no "device_env" value is stored yet.
     */
    private String env = "PRODUCTION";
    private DialogUtil dialogUtil;
    /**
     * isLoading stops showLoading and hideLoading from opening or closing the progress dialog
     * twice; hasLoaded makes loadPlugin run once per activity instance.
     */
    private boolean isLoading = false;
    private boolean hasLoaded = false;
    private static final String TAG = "OneDebugActivity";
    /**
     * The reference is kept so that a dialog already open can be dismissed before a new one is
     * created.
     */
    private DebugDegradeDialog debugDegradeDialog;

    /**
     * The lists start empty and are filled by initData; the empty strings act as defaults until
     * init or a menu action replaces them.
     */
    public OneDebugActivity() {
        environmentList = new ArrayList<String>(4);
        rzcsList = new ArrayList<String>(4);
        channel = "";
        proxyIp = "";
        ut = "";
        channelList = new ArrayList<String>(4);
        memDegradeOptions = new ArrayList<String>(3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_debug);

        init();

    }

    /**
     * initData must run before buildItemDataList, because the rows hold these lists and
     * memDegradeOptions.get would throw on an empty list.
     */
    private void init() {
        dialogUtil = new DialogUtil(this);
        dialogUtil.setProgressCancelable(false);
        // The current field values act as fallbacks, so channel stays "" and env stays
        // "PRODUCTION" when nothing is stored.
        channel = SharePreferences.getString("device_appkey", channel);
        env = SharePreferences.getString("device_env", env);
        tvDebug = (TextView) findViewById(R.id.tv_debug);
        optionView = (OptionView) findViewById(R.id.debug_option_view);
        // 初始化各种选项数据
        initData();
        // 构建数据并传到optionView
        List<ItemModel> itemDataList = buildItemDataList();
        // Passing this registers the activity as the receiver of onItemClick and onItemSelected.
        optionView.setData(itemDataList, this);
        // Focus goes to the option list so that key navigation starts there.
        optionView.requestFocus();

        tvDebug.setText(getTipDebug());
    }

    /**
     * Example: when logged out the text reads "未登录 设备id:" followed by the cloud UUID.
     */
    private String getTipDebug() {
        StringBuilder tip = new StringBuilder();
        if (User.isLogined()) {
            tip.append("userId: " + User.getUserId());
        } else {
            tip.append("未登录");
        }
        tip.append(" 设备id:" + CloudUUIDWrapper.getCloudUUID());
        return tip.toString();
    }

    /**
     * It only appends, so calling it again would duplicate every entry.
     */
    private void initData() {
        // 环境数据
        environmentList.add("DAILY");
        environmentList.add("PREDEPLOY");
        environmentList.add("PRODUCTION");

        // 容灾测试
        rzcsList.add("空指针容灾");
        rzcsList.add("类型转换容灾");
        rzcsList.add("主线程大循环制定容灾");
        rzcsList.add("其他容灾");
        // 渠道数据
        channelList.add("142857");
        channelList.add("701229");
        channelList.add("10003226");

        memDegradeOptions.add("不降级");
        memDegradeOptions.add("降级");
    }

    /**
     * 构建数据
     */
    public List<ItemModel> buildItemDataList() {
        // The stored value is used as an index into the two-entry memDegradeOptions: 0 gives "不降级"
        // and 1 gives "降级".
        int memDegradeSelect = SharePreferences.getInt("degrade_test",0);
        // The row order here is the position order in OptionView; the channel row must stay at
        // index 1, because onItemSelected updates position 1.
        return Arrays.asList(
                // easymock
                new ItemModel(ITEM_NAME_MCOK)
                        .setInputHint("请输入工号")
                        .setTip("输入自己工号开启easymock（类似WB01234567）")
                        .setInputValue(SharePreferences.getString("job_id", "WB")),
                // 渠道
                new ItemModel(ITEM_NAME_CHANNEL)
                        .setInputHint("请输入渠道号")
                        .setSelectList(channelList)
                        .setTip("点击后自动重启(App重启后生效)")
                        .setSelectValue(SharePreferences.getString("device_appkey", "142857"))
                        .setInputValue(SharePreferences.getString("device_appkey", "142857")),
                // 测试降级
                new ItemModel(ITEM_MEMTEST)
                        .setSelectList(memDegradeOptions)
                        .setNoButton(true)
                        .setSelectValue(memDegradeOptions.get(memDegradeSelect)),
                // 环境
                new ItemModel(ITEM_NAME_ENV)
                        .setNoButton(true)
                        .setSelectList(environmentList)
                        .setSelectValue(SharePreferences.getString("device_env", "PRODUCTION"))
                        .setTip("切换后自动重启：" + "\n\t"
                                + "DAILY" + "日常、" + "\t"
                                + "PREDEPLOY" + "预发、" + "\t"
                                + "PRODUCTION" + "线上"),
                new ItemModel(ITEM_NAME_MCOK_CASE),
                // 容灾测试
                new ItemModel(ITEM_NAME_RZCS)
                        .setNoButton(true)
                        .setSelectList(rzcsList)
                        .setSelectValue(rzcsList.indexOf("空指针容灾"))
                        .setTip("测试容灾能力:" + "\n"),
                // 降级配置
                new ItemModel(ITEM_NAME_DEGRADE),

                // 设置代理
                new ItemModel(ITEM_NAME_PROXY).setInputHint("请输入代理IP")
                        .setInputValue(SharePreferences.getString("debug_proxy", ""))
                        .setTip("设置后自动重启(App重启后生效):" + "\n\t" + "1、" +
                                "代理IP不为空则开启并设置代理，端口默认8888;" + "\n\t" +
                                "2、" + "为空则清空并关闭代理"),

                // 直播场景
                new ItemModel(ITEM_NAME_ZHIBO)
                        .setInputHint("请输入直播场景码"),
                // 配置UT上报
                new ItemModel(ITEM_NAME_UT).setInputHint("请输入A+验证页面的aplus_track_debug_id")
                        .setTip("请输入A+验证页面的aplus_track_debug_id"),

                new ItemModel(ITEM_NAME_DEVICE_RUN_STATUS),
                // 重启App
                new ItemModel(ITEM_NAME_RESTART),

                new ItemModel(ITEM_NAME_MONITER),

                new ItemModel(ITEM_NAME_NET_TIME),
                new ItemModel(ITEM_NO_AD),
                new ItemModel(ITEM_NAME_LOAD_PLUGIN)
        );
    }

    @Override
    public void onItemClick(int position, ItemModel item) {
        // A String switch compares by equals. Rows without a case here do nothing on click, and
        // ENV, MEMTEST and RZCS are handled in onItemSelected.
        switch (item.getName()) {
            case ITEM_NAME_ZHIBO:
                toLive(item);
                break;
            case ITEM_NAME_PROXY:
                // The proxy input is used untrimmed. setProxy already writes its own preferences,
                // so restart(false) skips the general save.
                proxyIp = item.getInputValue();
                setProxy();
                restart(false);
                break;
            case ITEM_NAME_CHANNEL:
                // Trimmed so that stray spaces are not stored as part of the channel key.
                channel = item.getInputValue().trim();
                setChannel();
                restart(false);
                break;
            case ITEM_NAME_UT:
                ut = item.getInputValue();
                // Only turns on real-time tracking for this process; setUt stores the value only
                // when a later restart(true) runs.
                windvaneLoadUrl();
                Toast.makeText(this, "埋点验证已开启，请刷新网页进行埋点验证", Toast.LENGTH_LONG).show();
                break;
            case ITEM_NAME_DEGRADE:
                // Closing the earlier dialog first keeps at most one degrade dialog open.
                if (debugDegradeDialog != null) {
                    debugDegradeDialog.dismiss();
                    debugDegradeDialog = null;
                }
                debugDegradeDialog = new DebugDegradeDialog(this);
                debugDegradeDialog.show();
                break;
            case ITEM_NAME_LOAD_PLUGIN:
                loadPlugin();
                break;
            case ITEM_NAME_RESTART:
                restart(true);
                break;
            case ITEM_NAME_MONITER:
                openMoniter();
                break;
            case ITEM_NAME_DEVICE_RUN_STATUS:
                Toast.makeText(this, "以其他方式实现", Toast.LENGTH_SHORT).show();
                break;
            case ITEM_NAME_NET_TIME:
                // An in-memory switch only: nothing is stored and no restart follows, so it lasts
                // until the process ends.
                TVANetDebugLog.getInstance().setEnable(true);
                break;
            case ITEM_NO_AD:
                // Flips the stored flag, for example false to true. restart(true) then also saves
                // the current channel, env and ut.
                SharePreferences.put("debug_no_ad", !SharePreferences.getBoolean("debug_no_ad", false));
                restart(true);
                break;
        }
    }

    private void openMoniter() {
        PerformanceMonitor.get().setDebug(true);
        // Turns on PerformanceMonitor debug mode with a max loss time of 5, in this process only.
        PerformanceMonitor.get().setMaxLossTime(5);
    }

    private void setChannel() {
        SharePreferences.put("device_appkey", channel);
    }

    /**
     * With save true, the current channel, env and ut fields are written first. ut is written only
     * when non-empty, and the value "shutdown" removes it.
     */
    private void restart(boolean save) {
        if (save) {
            setChannel();
            setEnv();
            setUt();
        }
        // Activities are finished before the process ends; the stored values are read again on the
        // next launch.
        TVActivityManager.get().finishAllActivity();
        System.exit(0);
    }

    private void windvaneLoadUrl() {
        // An empty ut does nothing. Any exception from the tracking call is only printed, so the
        // success toast still shows.
        if (!TextUtils.isEmpty(ut)) {
            try {
                HashMap<String, String> map = new HashMap<String, String>();//init参数HashMap
                map.put("debug_api_url", "https://usertrack.example/upload_records_from_client");
                map.put("debug_key", ut);
                map.put("debug_sampling_option", "true");
                UTTeamWork.getInstance().turnOnRealTimeDebug(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setUt() {
        if (!TextUtils.isEmpty(ut)) {
            // "shutdown" is a reserved input that clears the stored value instead of saving it.
            if ("shutdown".equals(ut)) {
                SharePreferences.rmv("debug_ut_immediately");
            } else {
                SharePreferences.put("debug_ut_immediately", ut);
            }
        }
    }

    private void setProxy() {
        // A non-empty IP turns the proxy on through JVM system properties with a fixed port of
        // 8888, and stores "debug_proxy" plus "debug_proxy_on"="1".
        if (!TextUtils.isEmpty(proxyIp)) {
            try {
                System.setProperty("http.proxyHost", proxyIp);
                System.setProperty("http.proxyPort", "8888");
            } catch (Throwable t) {
                t.printStackTrace();
            }

            SharePreferences.put("debug_proxy", proxyIp);
            SharePreferences.put("debug_proxy_on", "1");
            Config.setProxyOn(true);
            // With the proxy on, SPDY, SSL and HTTPS validation are turned off in the network
            // settings; the else branch turns them back on.
            SwitchConfig.getInstance().setGlobalSpdySwitchOpen(false);
            NetworkConfigCenter.setSSLEnabled(false);
            NetworkConfigCenter.setSpdyEnabled(false);
            NetworkConfigCenter.setHttpsValidationEnabled(false);
        } else {
            try {
                System.clearProperty("http.proxyHost");
                System.clearProperty("http.proxyPort");
            } catch (Throwable t) {
                t.printStackTrace();
            }

            SwitchConfig.getInstance().setGlobalSpdySwitchOpen(true);
            NetworkConfigCenter.setSSLEnabled(true);
            NetworkConfigCenter.setSpdyEnabled(true);
            NetworkConfigCenter.setHttpsValidationEnabled(true);
            if (TextUtils.isEmpty(proxyIp)) {
                SharePreferences.rmv("debug_proxy");
            } else {
                SharePreferences.put("debug_proxy", proxyIp);
            }
            SharePreferences.rmv("debug_proxy_on");
            Config.setProxyOn(false);
        }
    }

    private void toLive(ItemModel item) {
        String liveCode = item.getInputValue();
        Intent intent = new Intent();
        // The code is appended as typed, so input 123 gives configId=123. An empty input still
        // starts the intent with an empty configId.
        intent.setData(Uri.parse("zalriria://home?module=taobaolive&configId=" + liveCode + "&desktop_type=test1"));
        startActivity(intent);
    }

    @Override
    public void onItemSelected(int position, ItemModel item, int selectPos, String selectValue) {
        switch (item.getName()) {
            case ITEM_NAME_CHANNEL:
                // Copies the chosen channel into the input field of row 1, so a later click
                // persists it. For example, choosing "701229" fills the input, then a click saves
                // it and restarts.
                optionView.updateItemOptionView(1, item.setInputValue(item.getSelectValue()));
                break;
            case ITEM_NAME_ENV: // 切换环境
                // Picking an environment stores it and restarts at once, with no confirm click.
                env = item.getSelectValue();
                setEnv();
                restart(false);
                break;
            case ITEM_NAME_RZCS: // 容灾测试
                disasterTest(item);
                break;
            case ITEM_MEMTEST:
                // selectPos 0 or 1 is written to VenueProtocolConfig.DEGRADE in memory only; the
                // "degrade_test" preference is not changed here.
                setMemTestVal(selectPos);
                break;
        }
    }

    private void setMemTestVal(int selectPos) {
        VenueProtocolConfig.DEGRADE = selectPos;
    }

    /**
     * Maps env to a RunMode by its position in environmentList (0 is DAILY, 1 is PREDEPLOY, 2 is
     * PRODUCTION) and stores RunMode.toString().
     */
    private void setEnv() {
        RunMode runMode = null;
        if (environmentList.get(0).equals(env)) {
            runMode = RunMode.DAILY;
        } else if (environmentList.get(1).equals(env)) {
            runMode = RunMode.PREDEPLOY;
        } else if (environmentList.get(2).equals(env)) {
            runMode = RunMode.PRODUCTION;
        }
        SharePreferences.put("device_env", runMode.toString());
    }

    /**
     * Each case posts to the main looper, so the exception is thrown in a later message instead of
     * inside onItemSelected's call stack.
     */
    private void disasterTest(ItemModel item) {
        String val = item.getSelectValue();
        if (rzcsList.get(0).equals(val)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    throw new NullPointerException("NullPointerException");
                }
            });
        } else if (rzcsList.get(1).equals(val)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    throw new ClassCastException("ClassCastException");
                }
            });
        } else if (rzcsList.get(2).equals(val)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // This option does not throw; it passes a Throwable straight to
                    // DisasterTolerance.
                    DisasterTolerance.getInstance().catchRequestDoneException(new Throwable("test"));
                }
            });
        } else {
            // The fourth option, or any value that matches none of the first three, throws
            // NumberFormatException.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    throw new NumberFormatException("NumberFormatException");
                }
            });
        }
    }

    private void showLoading() {
        if (null != dialogUtil && !isLoading) {
            isLoading = true;
            dialogUtil.onTextProgressDialog("加载中", true);
        }
    }

    private void hideLoading() {
        if (null != dialogUtil && isLoading) {
            isLoading = false;
            dialogUtil.onTextProgressDialog("加载中", false);
        }
    }

    private void loadPlugin() {
        Log.i("DDDD", "loadPlugin start");

        // Only the first call per activity instance proceeds; later calls only show a toast.
        if (hasLoaded) {
            TVToast.buildToast(this).title("已经加载过").build();
            return;
        }

        showLoading();
        hasLoaded = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("DDDD", "OneDebugActivity onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("DDDD", "OneDebugActivity onStop");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event goes to SoundPoolUtil before normal dispatch, and super's result is
        // returned unchanged.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }
}
